/*
 * Renders the receipt views with Robolectric's native graphics, so measuring, text size and fonts
 * act as they do on a device. The receipt test builds a terminal response by hand, parses it into
 * a Data_trans_summary and reads the fields of the inflated receipt. The frame test checks that a
 * child is resized from the frame's size and a factor. The pad test draws a stroke, writes it to a
 * temp file and loads it into a half-size pad, and the font test checks the cached typeface and
 * shrinking text.
 */
package com.ralrero.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralrero.lib.FontCacheHelper;
import com.ralrero.lib.R;
import com.ralrero.lib.data.Data_line;
import com.ralrero.lib.data.Data_trans_summary;
import com.ralrero.lib.sp530.data.Data_AP_ONE;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The transaction receipt, the print-receipt frame, the signature pad and the text views in the bundled receipt font. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives the view an exact size, as a fixed-size parent would, then places it at the origin;
     * measure has to come before layout.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static String text(View parent, int id) {
        // Fails with ClassCastException when the id is not a TextView, and with
        // NullPointerException when the parent has no view with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test public void transactionReceiptShowsTheTerminalsSummary() {
        // TLV records in tag, length, value order, as the trailing comments name them; the field
        // values asserted below come from these records.
        byte[] tlvs = {0x5A, 8, 0x47, 0x61, 0x73, (byte) 0x90, 1, 1, 1, 0x19, // card number
                0x5F, 0x24, 3, 0x27, 0x12, 0x31, (byte) 0x9A, 3, 0x25, 3, 0x14, (byte) 0x9F, 0x21, 3, 0x10, 0x30, 0, // expiry, date, time
                (byte) 0x9F, 0x1C, 4, 0x12, 0x34, 0x56, 0x78, (byte) 0x9F, 0x41, 4, 0, 0, 1, 0x23, // terminal, trace number
                (byte) 0x9F, 0x02, 6, 0, 0, 0, 1, 0x23, 0x45, (byte) 0x9F, 0x03, 6, 0, 0, 0, 0, 0, 0x50}; // amount, other amount
        Data_AP_ONE response = new Data_AP_ONE();
        // The TLVs follow nine header bytes: 59 TLV bytes give a 68-byte array.
        response.m_dataArray = new byte[9 + tlvs.length];
        // Header byte 6 holds the TLV length plus 2, here 59 + 2 = 61.
        response.m_dataArray[6] = (byte) (tlvs.length + 2);
        response.m_dataArray[8] = (byte) 0x80; // complete, approved offline, no signature needed
        System.arraycopy(tlvs, 0, response.m_dataArray, 9, tlvs.length);
        Data_trans_summary summary = new Data_trans_summary(response);
        // The parse is checked before any view, so a parsing failure shows up here rather than as
        // wrong text on the receipt.
        assertTrue(summary.isSuccessLoadData());

        TransactionReceiptLinearLayout receipt =
                (TransactionReceiptLinearLayout) LayoutInflater.from(context).inflate(R.layout.transaction_receipt_blue, null);
        // initUIParams is called before setUI.
        receipt.initUIParams();
        receipt.setUI(summary);

        assertEquals("XXXXXXXXXXXX0119", text(receipt, R.id.val_cardnumber));
        assertEquals("12/27", text(receipt, R.id.val_expiry));
        assertEquals("25/03/14 10:30", text(receipt, R.id.val_datetime));
        assertEquals("12345678", text(receipt, R.id.val_terminalno));
        assertEquals("00000123", text(receipt, R.id.val_traceno));
        ViewGroup amounts = receipt.findViewById(R.id.container_amount);
        // There are eight rows: child 2 holds the amount, child 3 the offline mark and its rule,
        // and child 7 the approval line.
        assertEquals(8, amounts.getChildCount());
        assertEquals("HKD $123.95", text(amounts.getChildAt(2), R.id.element2));
        assertEquals("(OFFLINE)", text(amounts.getChildAt(3), R.id.element1));
        assertEquals("===========", text(amounts.getChildAt(3), R.id.element2));
        assertEquals("- APPROVE -", text(amounts.getChildAt(7), R.id.element1));
        // The approval row uses the double-height dimension, compared as the int that the float
        // dimension truncates to.
        assertEquals((int) context.getResources().getDimension(R.dimen.transaction_receipt_heighttwice_general_double),
                amounts.getChildAt(7).getLayoutParams().height);
        // With no signature needed, the signature view is hidden and the second row of the
        // signature container carries the notice.
        assertEquals(View.GONE, receipt.findViewById(R.id.transaction_receipt_signature).getVisibility());
        ViewGroup signature = receipt.findViewById(R.id.container_signature);
        assertEquals("NO SIGNATURE REQUIRED", text(signature.getChildAt(1), R.id.element1));
    }

    @Test public void printReceiptFrameSizesTheGivenViewToItsOwnSizeTimesTheFactor() {
        TransactionPrintReceiptLinearLayoutWithMeasureWH frame = new TransactionPrintReceiptLinearLayoutWithMeasureWH(context);
        View printed = new View(context);
        frame.addView(printed, new LinearLayout.LayoutParams(10, 10));
        // The child starts at 10x10; after a 384x601 layout, a factor of 0.5 sets it to 192 wide
        // and 300 high, because 300.5 truncates to 300.
        frame.setScaledLayoutView(printed, 0.5f);
        layOut(frame, 384, 601);
        // Runs pending main-looper tasks, so any work posted during layout is done before the
        // sizes are read.
        ShadowLooper.idleMainLooper();
        assertEquals(192, printed.getLayoutParams().width);
        assertEquals(300, printed.getLayoutParams().height);
    }

    @Test public void signaturePadSavesItsStrokesToAFileAndLoadsThemScaledToAnotherPad() throws Exception {
        DrawableLinearLayout pad = new DrawableLinearLayout(context);
        pad.setLayoutParams(new LinearLayout.LayoutParams(400, 200));
        // The pad has its params and an exact 400x200 layout before any touch reaches it.
        layOut(pad, 400, 200);
        // The whole gesture shares down time t; event i is stamped t + i.
        long t = SystemClock.uptimeMillis();
        float[][] stroke = {{10, 10}, {60, 10}, {62, 10}, {100, 50}}; // the 2 px move is below the tolerance
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < stroke.length; i++) {
            // Every event has to be consumed; the last argument is metaState 0.
            assertTrue(pad.onTouchEvent(MotionEvent.obtain(t, t + i, actions[i], stroke[i][0], stroke[i][1], 0)));
        }
        // The two lines are (10,10)-(60,10) and (60,10)-(100,50); the move to (62,10) adds no
        // point.
        assertEquals(2, pad.getLineSetSize());

        // The exported line set passes from one pad to the other through this temp file.
        File file = File.createTempFile("signature", ".bin");
        pad.exportLineset2DrawableLineset().write2file(file.getPath());
        DrawableLinearLayout small = new DrawableLinearLayout(context);
        // The second pad is half the size in both directions; before load it gets only layout
        // params and no layout.
        small.setLayoutParams(new LinearLayout.LayoutParams(200, 100));
        small.load(file.getPath());
        Data_line second = small.getLineSet().get(1); // (60,10)-(100,50) at half size, less the 5% margin
        // Each coordinate is scaled by 0.5 × 0.95: 60 → 30 → 28.5, 10 → 4.75, 100 → 47.5 and 50 →
        // 23.75.
        assertEquals(28.5f, second.startX, 0.001f);
        assertEquals(4.75f, second.startY, 0.001f);
        assertEquals(47.5f, second.stopX, 0.001f);
        assertEquals(23.75f, second.stopY, 0.001f);
    }

    @Test public void hkFontViewsUseTheBundledFontAndShrinkLongTextToOneLine() {
        HKFontSingleLineTextView amount = new HKFontSingleLineTextView(context);
        assertNotNull(FontCacheHelper.getInstance().get(context, "MHeiHK-Light.ttf"));
        // The helper caches the typeface, so the view holds the same instance the helper returns.
        assertSame(FontCacheHelper.getInstance().get(context, "MHeiHK-Light.ttf"), amount.getTypeface());

        // The size before any text, kept to compare with the size after layout.
        float defaultSize = amount.getTextSize();
        amount.setText("TOTAL SAR 1,234,567.89 APPROVED");
        // At 120 px wide the text does not fit at the default size, so the view has to shrink it
        // until the measured width is under 120.
        layOut(amount, 120, 60);
        assertTrue(amount.getTextSize() < defaultSize);
        assertTrue(amount.getPaint().measureText(amount.getText().toString()) < 120);
    }
}
