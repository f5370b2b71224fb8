/*
 * Converts an NV21 preview frame to an ARGB_8888 bitmap pixel by pixel in Java, using integer
 * fixed-point arithmetic.
 */
package me.domain.smartcamera.base.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 相机预览帧（NV21）转 Bitmap
 */
public class YuvToBitmapConverter {

    private final Context context;

    public YuvToBitmapConverter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param nv21 预览数据：Y 平面之后是交错的 V、U
     * @return ARGB_8888 图像，数据长度不足时为 null
     */
    public Bitmap yuvToBitmap(byte[] nv21, int width, int height) {
        // NV21 needs width*height luma bytes plus half as many chroma bytes, so a 4x2 frame needs
        // 12.
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // Each chroma row serves two luma rows and holds width bytes of V,U pairs, hence the
            // j>>1 row index.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (0xff & nv21[j * width + i]) - 16);
                // A V,U pair is read at each even column and reused by the odd column after it.
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                // Products carry 10 fractional bits; clamp keeps each channel within 0..262143, an
                // 8-bit value shifted left by 10, and the masked shifts below move those 8 bits
                // into place. Luma 235 with neutral chroma gives 261048 per channel, which packs
                // to 0xFFFEFEFE.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(262143, v);
    }
}
