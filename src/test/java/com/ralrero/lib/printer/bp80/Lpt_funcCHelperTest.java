/*
 * Checks the BP80 printer driver against a Bp80Printer object wired to it through host streams.
 * Each test builds a new printer and points the Lpt_funcCHelper singleton at its streams. The
 * singleton is freed afterwards so the next test starts fresh. Commands return a boolean at once
 * and answer later through callbacks, which the tests turn into queue entries and read in order
 * with a 20-second limit.
 */
package com.ralrero.lib.printer.bp80;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bp80printer.Bp80Printer;
import com.ralrero.lib.Callback;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The BP80 printer driver over SOH frames, against the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Lpt_funcCHelperTest {
    private Bp80Printer printer;
    private Lpt_funcCHelper lpt;

    @Before public void connect() throws Exception {
        // A new printer for each test, so pages, flash and paper state never carry over.
        printer = new Bp80Printer();
        lpt = Lpt_funcCHelper.getInstance();
        lpt.setIO(printer.hostInput(), printer.hostOutput());
    }

    @After public void disconnect() {
        // Frees the singleton so the next getInstance binds to the next test's printer.
        Lpt_funcCHelper.freeInstance();
    }

    /** A callback that hands what it is given to the queue. */
    private static Callback<Object> into(BlockingQueue<Object> queue) {
        return new Callback<Object>() {
            @Override public Object call() {
                // getParameter is what the driver handed to this callback; the return value is not
                // used.
                queue.add(getParameter());
                return null;
            }
        };
    }

    private static Object next(BlockingQueue<Object> queue) throws InterruptedException {
        // poll gives null after 20 seconds without an entry, and the assertion turns that into a
        // "no answer" failure.
        Object o = queue.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer", o);
        return o;
    }

    private boolean sendPage(byte[] page, BlockingQueue<Object> read, BlockingQueue<Object> status, BlockingQueue<Object> errors) {
        // The 4096-byte buffer is passed with its size. page_pack_mem returns the room left, for
        // example 4096 - 3120 = 976 for the long page. page_pack_end sends the page with its read,
        // status and error callbacks.
        assertTrue(lpt.page_pack_start(new byte[4096], 4096));
        assertEquals(4096 - page.length, lpt.page_pack_mem(page, page.length));
        return lpt.page_pack_end(into(read), into(status), into(errors));
    }

    @Test public void pagePrintsInSegmentsAndThePrinterStatusIsPolledUntilFinished() throws Exception {
        StringBuilder text = new StringBuilder();
        // Each line is 26 bytes, newline included, so 120 lines give 3120 bytes.
        for (int i = 0; i < 120; i++) text.append(String.format("LINE %03d  TOTAL SAR 12.50\n", i));
        byte[] page = text.toString().getBytes(StandardCharsets.US_ASCII); // 3120 bytes: three segments
        BlockingQueue<Object> read = new LinkedBlockingQueue<>(), status = new LinkedBlockingQueue<>(), errors = new LinkedBlockingQueue<>();
        assertTrue(sendPage(page, read, status, errors));

        assertArrayEquals(new byte[]{0, 1, 1}, (byte[]) next(read));
        assertArrayEquals(new byte[]{0x10, 0}, (byte[]) next(status)); // finished
        // The printer holds exactly one page, equal byte for byte to what was packed, so the
        // segments were joined in order.
        assertEquals(1, printer.pages().size());
        assertArrayEquals(page, printer.pages().get(0));
        assertTrue(errors.isEmpty());
    }

    @Test public void paperOutEndsThePrintWithThePrinterError() throws Exception {
        printer.setPaperOut(true);
        BlockingQueue<Object> read = new LinkedBlockingQueue<>(), status = new LinkedBlockingQueue<>(), errors = new LinkedBlockingQueue<>();
        assertTrue(sendPage("RECEIPT\n".getBytes(StandardCharsets.US_ASCII), read, status, errors));

        byte[] word = (byte[]) next(status);
        assertArrayEquals(new byte[]{0x02, 0x03}, word);
        // The two status bytes make one word, high byte first: (0x02 << 8) | 0x03 = 0x0203;
        // masking with 0xFF keeps a byte of 0x80 or more from turning negative.
        assertEquals("PaperOut, InstantPaperOut",
                Lpt_funcCHelper.getErrorCode_printer_description(((word[0] & 0xFF) << 8) | (word[1] & 0xFF)));
        // Something must arrive on the error queue, and the printer keeps no page.
        next(errors);
        assertTrue(printer.pages().isEmpty());
    }

    @Test public void serialNumberInfoAndFlashCommandsReachThePrinter() throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        byte[] serial = "BP80A123".getBytes(StandardCharsets.US_ASCII);
        byte[] font = new byte[1500]; // two flash blocks
        // i * 7 is cast to a byte, so the pattern wraps around and differs from a plain index.
        for (int i = 0; i < font.length; i++) font[i] = (byte) (i * 7);

        // Each command returns true when sent; the answers below are expected one per command, in
        // the order sent.
        assertTrue(lpt.btlpt_set_sno(serial, into(answers)));
        assertTrue(lpt.getInfo(into(answers)));
        assertTrue(lpt.unlockFlash_fontImage(into(answers)));
        assertTrue(lpt.writeFlash(new ByteArrayInputStream(font), into(answers)));
        assertTrue(lpt.lockFlash_fontImage(into(answers)));
        assertTrue(lpt.btlpt_get_sno(into(answers)));

        // The answer carries the serial's length, 8, before its eight ASCII bytes.
        byte[] serialAnswer = {0, 14, 8, 'B', 'P', '8', '0', 'A', '1', '2', '3'};
        assertArrayEquals(serialAnswer, (byte[]) next(answers));
        assertArrayEquals(new byte[]{0, 0, 1}, (byte[]) next(answers));
        assertArrayEquals(new byte[]{0, 5, 1}, (byte[]) next(answers));
        assertArrayEquals(new byte[]{0, 6, 1}, (byte[]) next(answers));
        // Locking gives the same answer as unlocking.
        assertArrayEquals(new byte[]{0, 5, 1}, (byte[]) next(answers));
        assertArrayEquals(serialAnswer, (byte[]) next(answers)); // read back from the printer
        // The 1500 bytes must be in flash at the given address, unchanged across the two blocks.
        assertArrayEquals(font, printer.flash(0x10000000));
    }
}
