/*
 * Checks the path a receipt view takes to the printer. ViewCaptureHelper renders a view into a
 * bitmap of a given size, BP80_imageHelper turns that bitmap to pure black and white at a grey
 * threshold, and ImageHelper packs it into a 1-bit raster and can unpack it again. A second path
 * renders a view at a fixed width into a PNG file, with the height taken from measuring the view.
 * Every test uses the view from receipt, so the expected colours fall on known rows. Robolectric's
 * native graphics mode makes pixel reads return real rendered colours.
 */
package com.ralrero.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralrero.lib.data.Data_binaryImageBitPadded;
import com.ralrero.lib.printer.bp80.BP80_imageHelper;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A view to a bitmap or an image file, and a bitmap to the BP80's 1-bit raster. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapHelpersTest {

    /** A receipt-like view: a black band over a white one. */
    private static LinearLayout receipt(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView band = new TextView(context);
        band.setBackgroundColor(Color.BLACK);
        // The band is 20 pixels high and spans the full width, so rows 0 to 19 are black and all
        // lower rows are white; the tests sample rows 5 and 10 for black and rows 30 and 40 for
        // white.
        layout.addView(band, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
        return layout;
    }

    @Test public void capturedReceiptBecomesAPrinterRaster() {
        Context context = RuntimeEnvironment.getApplication();
        // The capture is forced to 384 by 48 pixels; 384 pixels make 48 bytes per 1-bit row, and
        // the raster offsets below rely on that row length.
        Bitmap shot = ViewCaptureHelper.getInstance().getBmpImageWithExactlyDimension(context, receipt(context), 384, 48);
        assertEquals(384, shot.getWidth());
        assertEquals(48, shot.getHeight());
        assertEquals(Color.BLACK, shot.getPixel(10, 5));
        assertEquals(Color.WHITE, shot.getPixel(10, 40));

        // 127 is the grey threshold; pure black and pure white lie far on either side of it, so
        // both survive the conversion unchanged.
        Bitmap printed = BP80_imageHelper.getInstance().convert2PrinterBP80Bmp(shot, 127);
        assertEquals(Color.BLACK, printed.getPixel(200, 10));
        assertEquals(Color.WHITE, printed.getPixel(200, 30));
        // a dark pixel is a set bit, least significant bit first, rows packed without padding
        ImageHelper images = ImageHelper.getInstance();
        Data_binaryImageBitPadded raster = images.padToBinaryBitData(printed, true);
        // 384 * 48 / 8 = 2304 bytes, one bit per pixel; 384 is a multiple of 8, so no row needs
        // padding bits.
        assertEquals(384 * 48 / 8, raster.m_data.length);
        // Byte 0 holds pixels 0 to 7 of row 0, all inside the black band, so all eight bits are
        // set.
        assertEquals((byte) 0xFF, raster.m_data[0]);
        // 30 * 48 = 1440 is the first byte of row 30, below the band, so all of its bits are
        // clear.
        assertEquals(0, raster.m_data[30 * 48]);
        // in a 10-wide image pixel (2,1) is pixel 12: byte 1, bit 4; grey 100 is dark at 127, light at 99
        Bitmap grey = Bitmap.createBitmap(10, 3, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(200, 200, 200));
        grey.setPixel(2, 1, Color.rgb(100, 100, 100));
        Data_binaryImageBitPadded bits = images.padToBinaryBitData(grey, true, 127);
        // At threshold 127 the grey-100 pixel counts as dark and is the only set bit in byte 1, so
        // the byte is exactly 0x10; the grey-200 background is light.
        assertEquals(0x10, bits.m_data[1]);
        // At threshold 99 the same grey-100 pixel is light, so byte 1 has no bits set.
        assertEquals(0, images.padToBinaryBitData(grey, true, 99).m_data[1]);
        // Unpacking reverses the layout: bit 4 of byte 1 comes back as a black pixel at (2,1).
        assertEquals(Color.BLACK, images.unpadBinaryBitDataToBmp(bits, true).getPixel(2, 1));
        // red weighs 0.299: pure red is grey 76, dark
        assertEquals(Color.rgb(76, 76, 76), images.color2greyscale(Bitmap.createBitmap(new int[] {Color.RED}, 1, 1, Bitmap.Config.ARGB_8888)).getPixel(0, 0));
        // the test pattern: 16 strips of 8 rows, each 3 bytes shorter, the last 3 bytes wide
        Data_binaryImageBitPadded pyramid = BP80_imageHelper.getInstance().getPyramid();
        // 16 strips of 8 rows each give 128 rows.
        assertEquals(16 * 8, pyramid.m_height);
        // 15 * 8 * 48 = 5760 is the first byte of the last strip's first row; that strip is 3
        // bytes wide, so index 2 is its last filled byte and index 3 is blank.
        assertEquals((byte) 0xFF, pyramid.m_data[15 * 8 * 48 + 2]);
        assertEquals(0, pyramid.m_data[15 * 8 * 48 + 3]);
    }

    @Test public void captureToFileMeasuresTheHeightForTheWidth() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File png = new File(context.getCacheDir(), "receipt.png");
        // Only the width is given here; the call returns true once the PNG is written.
        assertTrue(ViewCaptureHelper.getInstance().captureImageWithWidthHasExactlyDimension(context, receipt(context), 100, png.getPath(), true));
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(saved);
        assertEquals(100, saved.getWidth());
        // The height is measured, not forced: at 100 pixels wide the layout wraps its single
        // 20-pixel band, so the file is 100 by 20.
        assertEquals(20, saved.getHeight());
        assertEquals(Color.BLACK, saved.getPixel(50, 10));
    }

    @Test public void captureToAMissingDirectoryIsNotSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // The parent folder named missing is never created, so the save fails and the call returns
        // false rather than throwing.
        File png = new File(new File(context.getCacheDir(), "missing"), "receipt.png");
        assertFalse(ViewCaptureHelper.getInstance().captureImageWithWidthHasExactlyDimension(context, receipt(context), 100, png.getPath(), true));
    }
}
