/*
 * Resizes a bitmap to an exact width and height with filtering on, without keeping the aspect
 * ratio.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.graphics.Bitmap;

/**
 * 位图缩放
 */
public class BitmapScaler {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
