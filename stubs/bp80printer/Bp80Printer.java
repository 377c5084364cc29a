package bp80printer;

import com.ralrero.lib.ChecksumHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BP80 Bluetooth thermal printer, a device that can't be had here. It sits on the
 * other end of the byte streams the printer driver reads (hostInput) and writes (hostOutput) in
 * place of the Bluetooth link, and speaks the link as the driver expects it: SOH frames
 * (01 lenHi lenLo seq payload LRC), each acknowledged with 06 seq (a frame sent again with the same
 * seq is acknowledged again but not run), and its own answer in a frame with a new seq and the
 * end-of-message bit. Requests are 00 cmd ...: a page (00 01 lenHi lenLo data, continued by
 * segments that start 00 01 FF FF) is kept once all its bytes are in, unless the paper is out;
 * status (00 02 type) answers 00 02 hi lo: 0x1000 finished, 0x0800 while a page is still coming,
 * 0x0203 with the paper out; the serial number (00 0E 08 sno sets it, 00 0E 00 asks) is answered
 * 00 0E 08 sno; flash blocks (00 06 lenHi lenLo data) are kept under the address the flash command
 * (00 05 address magic, an all-zero magic locks) has opened, and refused (00 06 00) while none is;
 * reset drops a page half received; any other command is answered 00 cmd 01.
 */
public class Bp80Printer {
    private static final byte[] LOCK_MAGIC = new byte[16];

    private final PipedOutputStream toHost = new PipedOutputStream();
    private final PipedInputStream hostInput;
    private final PipedOutputStream hostOutput = new PipedOutputStream();
    private final PipedInputStream fromHost;

    private final List<byte[]> pages = new ArrayList<>();
    private final ByteArrayOutputStream page = new ByteArrayOutputStream();
    private int pageLength = -1; // length of the page being received, -1 with none
    private byte[] serial = "00000000".getBytes(StandardCharsets.US_ASCII);
    private final Map<Integer, ByteArrayOutputStream> flash = new LinkedHashMap<>();
    private Integer unlocked; // the flash address open for writing, or null
    private boolean paperOut;
    private int lastRxSeq = -1;
    private int txSeq;

    public Bp80Printer() throws IOException {
        hostInput = new PipedInputStream(toHost, 8192);
        fromHost = new PipedInputStream(hostOutput, 8192);
        Thread engine = new Thread(this::run, "bp80-printer");
        engine.setDaemon(true);
        engine.start();
    }

    /** What the driver reads: the printer's side of the link. */
    public InputStream hostInput() {
        return hostInput;
    }

    /** What the driver writes to. */
    public OutputStream hostOutput() {
        return hostOutput;
    }

    /** The pages printed, in order. */
    public synchronized List<byte[]> pages() {
        return new ArrayList<>(pages);
    }

    /** The bytes written to the flash at an address, or null. */
    public synchronized byte[] flash(int address) {
        ByteArrayOutputStream f = flash.get(address);
        return f == null ? null : f.toByteArray();
    }

    public synchronized void setPaperOut(boolean out) {
        paperOut = out;
    }

    /** Runs until the driver's end of the link goes away. */
    private void run() {
        DataInputStream in = new DataInputStream(fromHost);
        try {
            while (true) {
                int b = in.readUnsignedByte();
                if (b == 0x06 || b == 0x12 || b == 0x15) { // the driver's answer to a frame of ours
                    in.readUnsignedByte();
                    continue;
                }
                if (b != 0x01) continue;
                int len = in.readUnsignedShort();
                int seq = in.readUnsignedByte();
                byte[] payload = new byte[len];
                in.readFully(payload);
                int lrc = ChecksumHelper.getInstance().calculateLRC(payload, 0, len)
                        ^ (len >> 8) ^ len ^ seq ^ in.readUnsignedByte();
                if ((lrc & 0xFF) != 0) continue; // left unanswered, the driver sends it again
                send(new byte[]{0x06, (byte) seq});
                if (seq == lastRxSeq || len < 2) continue;
                lastRxSeq = seq;
                byte[] answer = answer(payload);
                txSeq = (txSeq + 4) & 0xFC;
                byte[] frame = new byte[answer.length + 5];
                frame[0] = 0x01;
                frame[1] = (byte) (answer.length >> 8);
                frame[2] = (byte) answer.length;
                frame[3] = (byte) (txSeq | 0x01);
                System.arraycopy(answer, 0, frame, 4, answer.length);
                frame[frame.length - 1] = (byte) ChecksumHelper.getInstance().calculateLRC(frame, 1, frame.length - 2);
                send(frame);
            }
        } catch (IOException ex) {
            // the link is closed
        }
    }

    private void send(byte[] bytes) throws IOException {
        toHost.write(bytes);
        toHost.flush();
    }

    private synchronized byte[] answer(byte[] p) {
        byte cmd = p[1];
        switch (cmd) {
            case 0x01:
                return new byte[]{0, cmd, (byte) (print(p) ? 1 : 0)};
            case 0x02: {
                int status = paperOut ? 0x0203 : pageLength >= 0 ? 0x0800 : 0x1000;
                return new byte[]{0, cmd, (byte) (status >> 8), (byte) status};
            }
            case 0x05: {
                boolean lock = p.length < 22 || Arrays.equals(Arrays.copyOfRange(p, 6, 22), LOCK_MAGIC);
                unlocked = lock ? null : number(p, 2, 4);
                return new byte[]{0, cmd, 1};
            }
            case 0x06: {
                int n = p.length < 4 ? -1 : number(p, 2, 2);
                if (unlocked == null || n < 0 || p.length < 4 + n) return new byte[]{0, cmd, 0};
                flash.computeIfAbsent(unlocked, a -> new ByteArrayOutputStream()).write(p, 4, n);
                return new byte[]{0, cmd, 1};
            }
            case 0x0E: {
                if (p.length >= 11 && p[2] == 8) serial = Arrays.copyOfRange(p, 3, 11);
                byte[] out = Arrays.copyOf(new byte[]{0, cmd, 8}, 3 + serial.length);
                System.arraycopy(serial, 0, out, 3, serial.length);
                return out;
            }
            case 0x0F:
                page.reset();
                pageLength = -1;
                return new byte[]{0, cmd, 1};
            default:
                return new byte[]{0, cmd, 1};
        }
    }

    /** Takes one segment of a page; false when it can't belong to one. */
    private boolean print(byte[] p) {
        if (p.length < 4) return false;
        if (number(p, 2, 2) != 0xFFFF) {
            page.reset();
            pageLength = number(p, 2, 2);
        } else if (pageLength < 0) {
            return false;
        }
        page.write(p, 4, p.length - 4);
        if (page.size() >= pageLength) {
            if (!paperOut) pages.add(page.toByteArray());
            pageLength = -1;
        }
        return true;
    }

    private static int number(byte[] p, int from, int n) {
        int v = 0;
        for (int i = from; i < from + n; i++) v = (v << 8) | (p[i] & 0xFF);
        return v;
    }
}
