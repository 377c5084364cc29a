/*
 * Turns a colour bitmap into a black-and-white bitmap sized for a printer. convert2PrinterBmp runs
 * the steps in order: greyscale by luma, scale to the target size, threshold and pack one bit per
 * pixel into a Data_binaryImageBitPadded, then expand the bits back into an opaque bitmap. Pixels
 * are numbered row by row, and in both packing and unpacking pixel n lives in byte n/8 at bit n%8,
 * least significant bit first.
 */
package com.ralrero.lib;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralrero.lib.data.Data_binaryImageBitPadded;

public class ImageHelper {
    private static final String m_className = "ImageHelper";
    private static ImageHelper m_inst;

    public static ImageHelper getInstance() {
        if (m_inst == null) {
            m_inst = new ImageHelper();
        }

        return m_inst;
    }

    protected ImageHelper() {

    }

    /**
     * Width over height, or -1 when either side is not positive; 384 by 48 gives 8.0.
     */
    public float getAspectRatio(Bitmap srcBmp) {
        float ratio = -1;
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();

        do {
            if (width <= 0) {
                break;
            } else if (height <= 0) {
                break;
            }

            ratio = (float)width / (float)height;
        } while (false);

        return ratio;
    }

    public Bitmap convert2PrinterBP80Bmp(Bitmap srcBmp, int threshhold) {
        // Fixed output of 384 by 48 pixels, whatever the source aspect ratio.
        int w_80_mm = 384;
        int h_80_mm = 48;

        return convert2PrinterBmp(srcBmp, w_80_mm, h_80_mm, threshhold);
    }

    public Bitmap convert2PrinterBmp(Bitmap srcBmp, int w_80_mm, int h_80_mm) {
        return convert2PrinterBmp(srcBmp, w_80_mm, h_80_mm, 127);
    }

    public Bitmap convert2PrinterBmp(Bitmap srcBmp, int w_80_mm, int h_80_mm, int threshhold) {
        Bitmap gryBmp, forUsePad, padedBiDataBmp;
        Data_binaryImageBitPadded padedBiData;

        // Packing and unpacking both pass invert true, so the two flips cancel. With threshold
        // 127, grey 100 packs as 0, flips to bit 1, unpacks to 255, flips to 0 and ends black,
        // while grey 200 ends white.
        gryBmp = this.color2greyscale(srcBmp);
        forUsePad = this.createScaledBitmap(gryBmp, w_80_mm, h_80_mm, true);
        padedBiData = this.padToBinaryBitData(forUsePad, true, threshhold);
        padedBiDataBmp = this.unpadBinaryBitDataToBmp(padedBiData, true);

        return padedBiDataBmp;
    }

    public Bitmap createScaledBitmap(Bitmap bmp, int targetWidth, int targetHeight, boolean filter) {
        return Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, filter);
    }

    public Bitmap color2greyscale(Bitmap bmp) {
        int width, height, pixel, alpha, red, green, blue, gray, x, y;
        Bitmap bmpRtn = null;

        width = bmp.getWidth();
        height = bmp.getHeight();
        bmpRtn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                pixel = bmp.getPixel(x, y);

                alpha = Color.alpha(pixel);
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);

                // Luma weights, with alpha kept; pure red 255 gives grey 76.
                gray = (int)((double)red * 0.299 + (double)green * 0.587 + (double)blue * 0.114);

                int new_pixel = Color.argb(alpha, gray, gray, gray);
                bmpRtn.setPixel(x, y, new_pixel);
            }
        }

        return bmpRtn;
    }

    /**
     * Expands the packed bits into pixels using bwData.m_width and m_height, so m_data must hold
     * at least ceil(width*height/8) bytes. A new byte is fetched each time the bit position wraps
     * to 0.
     */
    public Bitmap unpadBinaryBitDataToBmp(Data_binaryImageBitPadded bwData, boolean invert) {
        byte data = 0;
        byte byteSrc;
        int index, i, x, y;
        int width, height;

        width = bwData.m_width;
        height = bwData.m_height;

        Bitmap bmpRtn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        byteSrc = 0;
        index = 0;
        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                i = (int)Math.floor(index / 8.0);
                byteSrc = (byte)(index % 8);
                if (byteSrc == 0) {
                    data = bwData.m_data[i];
                }

                byte shifted = (byte) ((data >> byteSrc) & 1);
                byteSrc = (shifted != 0) ? (byte)255 : (byte)0;
                if (invert) {
                    byteSrc = (byte)(byteSrc ^ 0xff);
                }

                // byteSrc is a signed byte, so 255 is -1 and the shifts sign-extend to all ones,
                // which still gives white 0xFFFFFFFF; 0 gives opaque black.
                int new_pixel = 0xff000000 | (byteSrc << 16) | (byteSrc << 8) | (byteSrc);
                bmpRtn.setPixel(x, y, new_pixel);
                index += 1;
            }
        }

        return bmpRtn;
    }

    public Data_binaryImageBitPadded padToBinaryBitData(Bitmap bmp, boolean invert) {
        return this.padToBinaryBitData(bmp, invert, 127);
    }

    public Data_binaryImageBitPadded padToBinaryBitData(Bitmap bmp, boolean invert, int threshold) {
        int i, x, y;
        int index, height, width, pixel;
        byte shifted;

        height = bmp.getHeight();
        width = bmp.getWidth();

        // One bit per pixel, rounded up: 384 by 48 needs 2304 bytes.
        byte[] padedDataArray = new byte[(int)Math.ceil(width * height / 8.0)];

        index = 0;
        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                i = (int)Math.floor(index/8.0);
                shifted = (byte)(index % 8);

                pixel = bmp.getPixel(x, y);
                // Only red is tested, which equals the grey level after color2greyscale.
                int red = Color.red(pixel);

                int new_pixel = 1;
                // Red at or below the threshold becomes 0 and above it 1. A threshold of 255 or
                // more makes every pixel 0, and 0 or less leaves every pixel 1.
                if (threshold > 0) {
                    if ((threshold >= 255) || (red <= threshold)) {
                        new_pixel = 0;
                    }
                }

                if (invert) {
                    new_pixel ^= 0x01;
                }

                shifted = (byte)(new_pixel << shifted);
                // OR is enough here because the array starts zeroed and each bit is written once.
                padedDataArray[i] |= shifted;

                index++;
            }
        }

        Data_binaryImageBitPadded bwData = new Data_binaryImageBitPadded();
        bwData.m_width = width;
        bwData.m_height = height;
        bwData.m_data = padedDataArray;

        return bwData;
    }
}
