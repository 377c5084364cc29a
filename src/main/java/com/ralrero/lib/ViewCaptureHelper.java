/*
 * Renders a view into a bitmap off-screen by measuring it against given sizes, laying it out at
 * the origin and drawing it, then either writes it to a file or returns it. Public overloads only
 * pick the MeasureSpec modes: EXACTLY for both sides, or EXACTLY width with UNSPECIFIED height so
 * the view sets its own height. The drawing cache is switched on for the capture and off once the
 * bitmap is copied, and hasAlpha picks PNG over JPEG when saving. A shared instance is created
 * lazily.
 */
package com.ralrero.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * ViewCaptureHelper
 */

public class ViewCaptureHelper
{
    private static final String m_className = "ViewCaptureHelper";

    private static ViewCaptureHelper m_inst = null;

    /**
     * @brief 	getInstance
     * @param	forceNew	discard the existing instance first
     * @return 	ViewCaptureHelper
     */
    public static ViewCaptureHelper getInstance(boolean forceNew)
    {
        // Dropping the instance makes the following getInstance build a new one.
        if ( forceNew )
            m_inst = null;

        return ViewCaptureHelper.getInstance();
    }

    public static ViewCaptureHelper getInstance()
    {
        if ( m_inst == null )
        {
            m_inst = new ViewCaptureHelper();
        }

        return m_inst;
    }

    /**
     * @brief 	ViewCaptureHelper
     */
    private ViewCaptureHelper() { init(); }

    public boolean captureImageWithExactlyDimension(Context context, View view, int width, int height, String filePath)	{
        return this.captureImageWithExactlyDimension(context, view, width, height, filePath, false);
    }

    public boolean captureImageWithExactlyDimension(Context context, View view, int width, int height, String filePath, boolean hasAlpha)	{
        return this.captureImageKernel(context, view, width, height, filePath, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY, hasAlpha);
    }

    public boolean captureImageWithWidthHasExactlyDimension(Context context, View view, int width, String filePath)	{
        return this.captureImageWithWidthHasExactlyDimension(context, view, width, filePath, false);
    }

    public boolean captureImageWithWidthHasExactlyDimension(Context context, View view, int width, String filePath, boolean hasAlpha)	{
        // Height -1 goes with UNSPECIFIED mode, so the measured height of the content decides the
        // bitmap height.
        return this.captureImageKernel(context, view, width, -1, filePath, View.MeasureSpec.EXACTLY, View.MeasureSpec.UNSPECIFIED, hasAlpha);
    }

    private boolean captureImageKernel(Context context, View view, int width, int height, String filePath, int widthMeasurement, int heightMeasurement, boolean hasAlpha)	{
        Bitmap temp = null;

        view.setDrawingCacheEnabled(true);

        // Measuring and laying out here lets a view be drawn even if it has never been laid out on
        // screen; the result is sized to the measured width and height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMeasurement), View.MeasureSpec.makeMeasureSpec(height, heightMeasurement));
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        view.layout(0, 0, viewWidth, viewHeight);
        view.buildDrawingCache(true);

        temp = view.getDrawingCache();
        // getDrawingCache may return null, for example when the view is too large for the cache,
        // so the view is then drawn straight into a new ARGB_8888 bitmap; createBitmap throws if
        // either measured size is zero.
        if ( temp == null ) {
            temp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(temp);
            view.draw(c);
        }

        if ( temp == null ) {
            return false;
        }
        // Copying before the cache is switched off keeps the result independent of the cache
        // bitmap, which disabling lets the view drop.
        Bitmap b = Bitmap.createBitmap(temp);

        view.setDrawingCacheEnabled(false);

        // Save bitmap to local file
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        // PNG keeps the alpha channel while JPEG has none; the quality of 100 matters only for
        // JPEG.
        if ( hasAlpha ) {
            b.setHasAlpha(true);
            b.compress(Bitmap.CompressFormat.PNG, 100, outstr);
        } else {
            b.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
        }

        File file = new File(filePath);
        // False means that no bitmap was produced or that it could not be written to the file.
        try {
            // createNewFile leaves an existing file alone and the stream then overwrites it; a
            // missing parent directory ends in the catch and false.
            file.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(outstr.toByteArray());
            }
        } catch (Exception ex) {
            Logger.e(m_className, "captureImageKernel, ex: " + ex.toString());
            return false;
        }

        return true;
    }

    public Bitmap getBmpImageWithExactlyDimension(Context context, View view, int width, int height)	{
        return this.getBmpImageWithExactlyDimension(context, view, width, height, false);
    }

    public Bitmap getBmpImageWithExactlyDimension(Context context, View view, int width, int height, boolean hasAlpha)	{
        return this.getBmpImageKernel(context, view, width, height, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY, hasAlpha);
    }

    /**
     * Same rendering as captureImageKernel, but it returns the copied bitmap, or null, without
     * saving it.
     */
    public Bitmap getBmpImageKernel(Context context, View view, int width, int height, int widthMeasurement, int heightMeasurement, boolean hasAlpha)	{
        Bitmap temp = null;

        view.setDrawingCacheEnabled(true);

        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMeasurement), View.MeasureSpec.makeMeasureSpec(height, heightMeasurement));
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        view.layout(0, 0, viewWidth, viewHeight);
        view.buildDrawingCache(true);

        temp = view.getDrawingCache();
        if ( temp == null ) {
            temp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(temp);
            view.draw(c);
        }

        if ( temp == null ) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(temp);

        view.setDrawingCacheEnabled(false);

        return b;
    }

    /**
     * @brief 	init
     */
    private void init()
    {
    }
}
