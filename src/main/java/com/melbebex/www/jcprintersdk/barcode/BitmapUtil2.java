/*
 * Serialises a bitmap into one flat byte array: two ints for the size, then every pixel row by
 * row.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * 位图转字节：宽、高（各4字节）后接每个像素的ARGB（4字节）
 */
public class BitmapUtil2 {

    public static byte[] toBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // ByteBuffer writes big-endian by default; a 2x1 bitmap gives 8 + 2*4 = 16 bytes, with
        // pixels in the row-major order getPixels produced.
        ByteBuffer buffer = ByteBuffer.allocate(8 + pixels.length * 4);
        buffer.putInt(width);
        buffer.putInt(height);
        for (int pixel : pixels) {
            buffer.putInt(pixel);
        }
        return buffer.array();
    }
}
