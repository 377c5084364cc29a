package com.ralrero.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.ralrero.lib.FontCacheHelper;
import com.ralrero.lib.data.Data_line;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The print-receipt frame, the signature pad and the text views in the bundled receipt font. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptViewsTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private static void layOut(View view, int width, int height) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
  }

  @Test public void printReceiptFrameSizesTheGivenViewToItsOwnSizeTimesTheFactor() {
    TransactionPrintReceiptLinearLayoutWithMeasureWH frame = new TransactionPrintReceiptLinearLayoutWithMeasureWH(context);
    View printed = new View(context);
    frame.addView(printed, new LinearLayout.LayoutParams(10, 10));
    frame.setScaledLayoutView(printed, 0.5f);
    layOut(frame, 384, 601);
    ShadowLooper.idleMainLooper();
    assertEquals(192, printed.getLayoutParams().width);
    assertEquals(300, printed.getLayoutParams().height);
  }

  @Test public void signaturePadSavesItsStrokesToAFileAndLoadsThemScaledToAnotherPad() throws Exception {
    DrawableLinearLayout pad = new DrawableLinearLayout(context);
    pad.setLayoutParams(new LinearLayout.LayoutParams(400, 200));
    layOut(pad, 400, 200);
    long t = SystemClock.uptimeMillis();
    float[][] stroke = {{10, 10}, {60, 10}, {62, 10}, {100, 50}}; // the 2 px move is below the tolerance
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    for (int i = 0; i < stroke.length; i++) {
      assertTrue(pad.onTouchEvent(MotionEvent.obtain(t, t + i, actions[i], stroke[i][0], stroke[i][1], 0)));
    }
    assertEquals(2, pad.getLineSetSize());

    File file = File.createTempFile("signature", ".bin");
    pad.exportLineset2DrawableLineset().write2file(file.getPath());
    DrawableLinearLayout small = new DrawableLinearLayout(context);
    small.setLayoutParams(new LinearLayout.LayoutParams(200, 100));
    small.load(file.getPath());
    Data_line second = small.getLineSet().get(1); // (60,10)-(100,50) at half size, less the 5% margin
    assertEquals(28.5f, second.startX, 0.001f);
    assertEquals(4.75f, second.startY, 0.001f);
    assertEquals(47.5f, second.stopX, 0.001f);
    assertEquals(23.75f, second.stopY, 0.001f);
  }

  @Test public void hkFontViewsUseTheBundledFontAndShrinkLongTextToOneLine() {
    HKFontSingleLineTextView amount = new HKFontSingleLineTextView(context);
    assertNotNull(FontCacheHelper.getInstance().get(context, "MHeiHK-Light.ttf"));
    assertSame(FontCacheHelper.getInstance().get(context, "MHeiHK-Light.ttf"), amount.getTypeface());

    float defaultSize = amount.getTextSize();
    amount.setText("TOTAL SAR 1,234,567.89 APPROVED");
    layOut(amount, 120, 60);
    assertTrue(amount.getTextSize() < defaultSize);
    assertTrue(amount.getPaint().measureText(amount.getText().toString()) < 120);
  }
}
