/*
 * Copies a page bitmap onto a new white ARGB_8888 bitmap of the given width and height, drawn at
 * the given offset in dots.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 把页面位图按打印方向给出的宽、高与偏移（点）放到新的位图上
 */
public class BitmapRotator {

    public static Bitmap rotate(Bitmap source, int width, int height, int offsetX, int offsetY, int dotsPerMm) {
        // A null source or a non-positive size returns the source itself, not a copy.
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.WHITE);
        // Parts of the source past the edge are clipped and uncovered area stays white; a 10-wide
        // source at offsetX 5 on a 12-wide result fills columns 5 to 11.
        new Canvas(result).drawBitmap(source, offsetX, offsetY, null);
        return result;
    }
}
