/*
 * Converts an Android bitmap into TSPL BITMAP row data by thresholding each pixel's luminance.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * TSPL BITMAP 点阵数据：每行 (width + 7) / 8 字节，高位在前；位为 0 打印（黑），为 1 不打印（白）。
 */
public final class TSCBitmapUtil {

    private TSCBitmapUtil() {
    }

    public static byte[] processing(Bitmap bitmap, int width, int height) {
        int bytesWidth = (width + 7) / 8;
        byte[] data = new byte[bytesWidth * height];
        // Starting all white leaves padding bits and any area beyond the bitmap unprinted; for
        // example, width 100 gives 13 bytes per row.
        java.util.Arrays.fill(data, (byte) 0xFF);
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int pixel = row[x];
                int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                // 透明或浅色为白
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    // For example, x = 10 clears bit 0x20 of the row's second byte.
                    data[y * bytesWidth + x / 8] &= (byte) ~(0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
