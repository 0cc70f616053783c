/*
 * Picasso transformation that returns a copy of the bitmap with rounded corners. It paints the
 * whole rectangle with rounded corners through a shader of the source, then repaints square bands
 * over the ends that stay square, recycles the source and returns the copy.
 */
package com.calmelix.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the top corners, the bottom corners, or both.
 */
public class RoundedTransformation implements Transformation {
    boolean top;
    boolean bottom;
    float radius;

    public RoundedTransformation(boolean top, boolean bottom) {
        this.top = top;
        this.bottom = bottom;
        // 8dp
        this.radius = 8 * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // Bitmaps with no known config fall back to ARGB_8888, which keeps the alpha that the
        // transparent corners need.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Square corners are drawn back over the ends that stay unrounded.
        if (!top) {
            // With a 16 px radius on a 100x10 image, the band is clamped to rows 0 to 10, which is
            // the whole height.
            canvas.drawRect(0, 0, width, Math.min(radius, height), paint);
        }
        if (!bottom) {
            canvas.drawRect(0, Math.max(height - radius, 0), width, height, paint);
        }

        // Picasso's Transformation contract requires the source to be recycled when a different
        // bitmap is returned.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "rounded(top=" + top + ",bottom=" + bottom + ")";
    }
}
