/*
 * A Picasso transformation that repaints a bitmap with 10-pixel rounded corners on the top pair,
 * the bottom pair, or both. transform paints the source through a BitmapShader onto a new
 * ARGB_8888 bitmap of the same size, filling either a rounded rectangle or a path from
 * RoundedRect. key includes both flags, so Picasso caches each corner choice separately.
 */
package com.talnevex.wosul.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
    private final int radius = 10;
    private final int margin = 0;
    private boolean topCorners= true, bottomCorners= true;

    public RoundedTransformation(boolean topCorners,boolean bottomCorners){
        this.topCorners=topCorners;
        this.bottomCorners=bottomCorners;
    }
    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // With both flags set, the plain drawRoundRect is used. Otherwise RoundedRect rounds the
        // top pair when topCorners is set and the bottom pair when bottomCorners is set; with both
        // flags false, the path is a plain rectangle.
        if (topCorners && bottomCorners) {
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() + (margin), source.getHeight() + (margin)), radius, radius, paint);
        }else{
            canvas.drawPath(
                    RoundedRect(margin, margin,source.getWidth() + (margin), source.getHeight() + (margin),radius,radius,
                            topCorners, topCorners,
                            bottomCorners, bottomCorners),
                    paint);
        }

        // Picasso's Transformation contract expects the source to be recycled whenever a different
        // bitmap is returned. Output is always a new bitmap here, so the source is always
        // recycled.
        if (source != output) {
            source.recycle();
        }

        return output;
    }
    /**
     * Traces the outline with relative moves, starting on the right edge just below the top-right
     * corner and going top-right, top-left, bottom-left, bottom-right. Each corner is either a
     * quadratic curve spanning rx by ry or two straight segments meeting at the square corner. The
     * radii are clamped to at least 0 and to at most half the width or height; for example, width
     * 30 with rx 20 gives rx 15, which makes widthMinusCorners 0.
     */
    public static Path RoundedRect(float left, float top, float right, float bottom, float rx, float ry, boolean tl, boolean tr, boolean br, boolean bl) {
        Path path = new Path();
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;
        float width = right - left;
        float height = bottom - top;
        if (rx > width / 2) rx = width / 2;
        if (ry > height / 2) ry = height / 2;
        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        path.moveTo(right, top + ry);
        if (tr)
            path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
        else{
            path.rLineTo(0, -ry);
            path.rLineTo(-rx,0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (tl)
            path.rQuadTo(-rx, 0, -rx, ry); //top-left corner
        else{
            path.rLineTo(-rx, 0);
            path.rLineTo(0,ry);
        }
        path.rLineTo(0, heightMinusCorners);

        if (bl)
            path.rQuadTo(0, ry, rx, ry);//bottom-left corner
        else{
            path.rLineTo(0, ry);
            path.rLineTo(rx,0);
        }

        path.rLineTo(widthMinusCorners, 0);
        if (br)
            path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
        else{
            path.rLineTo(rx,0);
            path.rLineTo(0,-ry);
        }

        path.rLineTo(0, -heightMinusCorners);

        path.close();//Given close, last lineto can be removed.

        return path;
    }

    @Override
    public String key() {
        return "curved_edge_" + topCorners + "_" + bottomCorners;
    }
}
