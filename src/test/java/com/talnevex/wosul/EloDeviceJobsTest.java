/*
 * Runs Home with the DeviceType setting at 2 and checks what it does to the Elo peripherals taken
 * from DeviceManager: the customer display, the barcode reader, the printer and the cash drawer.
 * The fields take the peripherals when each test object is built. onAnEloUnit then puts every
 * peripheral into a known state before Home opens. Each test signs in through AndroidHost and
 * reads the printer's printed list, the drawer and reader state, the display lines and the toasts.
 */
package com.talnevex.wosul;

import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import com.elo.device.DeviceManager;
import com.elo.device.enums.EloPlatform;
import com.elo.device.peripherals.BarCodeReader;
import com.elo.device.peripherals.CashDrawer;
import com.elo.device.peripherals.Printer;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.PrefKeys;
import com.talnevex.wosul.fragments.PointOfSaleFragment;
import com.talnevex.wosul.paypoint.register.cfd.CFD;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home on an Elo unit (DeviceType 2): customer display, barcode reader, printer and cash drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // a counter terminal's screen: room for the cart beside the grid
public class EloDeviceJobsTest extends WithStandInServer {
    /**
     * The printer, drawer and reader fields below are all read from this unit.
     */
    private final DeviceManager unit = DeviceManager.getInstance(EloPlatform.UNKNOWN, RuntimeEnvironment.getApplication());
    private final Printer printer = unit.getPrinter();
    private final CashDrawer drawer = unit.getCashDrawer();
    private final BarCodeReader reader = unit.getBarCodeReader();
    private final CFD display = new CFD();

    /** The app on an Elo unit with paper in, the drawer shut, the reader off and the display dark. */
    @Before public void onAnEloUnit() throws Exception {
        // Saved before any test opens Home, so every Home in this class starts as an Elo unit.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).save(PrefKeys.DeviceType, 2);
        printer.setPaper(true);
        drawer.close();
        reader.setEnabled(false);
        // Removes any read callback, so none is carried in from before this test.
        reader.setBarcodeReadCallback(null);
        display.setBacklight(false);
        display.clearDisplay();
    }

    @Test public void startUpGreetsOnTheCustomerDisplayAndSwitchesTheReaderOn() throws Exception {
        AndroidHost.openHome();
        // Waits for the greeting's second line, then checks the first line and the backlight.
        waitFor("greeting", () -> "PAYPOINT".equals(display.getLine2()));
        assertEquals("ELO TOUCH", display.getLine1());
        assertTrue(display.isBacklightOn());
        assertTrue(reader.isEnabled());
        // With paper in, start-up shows no paper-out toast.
        assertFalse(ShadowToast.showedToast("PaperStatus: Out"));
    }

    @Test public void readerIsOffWhileHomeIsStoppedAndOnAgainWhenResumed() throws Exception {
        ActivityController<HomeActivity> home = AndroidHost.startHome();
        // Pausing and stopping Home switches the reader off; restarting and resuming switches it
        // back on.
        home.pause().stop();
        assertFalse(reader.isEnabled());
        // scan returns false while the reader is disabled and true once it is enabled again.
        assertFalse(reader.scan("6281000000042"));
        home.restart().resume();
        assertTrue(reader.isEnabled());
        assertTrue(reader.scan("6281000000042"));
    }

    @Test public void receiptPrintsWithItsBarcodeThenIsCutAndTheDrawerOpens() throws Exception {
        PointOfSaleFragment pos = AndroidHost.openPointOfSale(AndroidHost.openHome());
        View page = pos.requireView();
        click(page.findViewById(R.id.imgPrint));
        ((EditText) page.findViewById(R.id.edtTxtInvoiceNo)).setText("1");
        // Searches for invoice 1, typed into the invoice number field after the print icon opened
        // the search.
        click(page.findViewById(R.id.btnSearch));
        waitFor("receipt", () -> page.findViewById(R.id.llInvoiceView).getVisibility() == View.VISIBLE);
        // Earlier jobs are counted, so only the entries from this print are compared.
        int before = printer.getPrinted().size();
        click(page.findViewById(R.id.btnPrintInvoice));
        View receipt = page.findViewById(R.id.svInvoiceLayout_P);
        List<String> printed = printer.getPrinted();
        // Expected order: the receipt image at the measured size of the receipt view, then invoice
        // 1 as a barcode, then the cut.
        assertEquals(Arrays.asList("image " + receipt.getMeasuredWidth() + "x" + receipt.getMeasuredHeight(), "barcode 1", "cut"),
                printed.subList(before, printed.size()));
        assertTrue(drawer.isOpen());
    }

    @Test public void paperOutIsToldAtStartUpAndAFailedPrintStillOpensTheDrawer() throws Exception {
        // Paper runs out before Home starts, so the start-up check shows the toast.
        printer.setPaper(false);
        HomeActivity home = AndroidHost.openHome();
        assertTrue(ShadowToast.showedToast("PaperStatus: Out"));
        int before = printer.getPrinted().size();
        // An 8x8 bitmap printed for invoice 7 fails with a toast on the main looper; nothing is
        // added to the printed list and the drawer still opens.
        home.printReceiptImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "7");
        waitFor("message", () -> "Exception : Out of paper".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, printer.getPrinted().size());
        assertTrue(drawer.isOpen());
    }
}
