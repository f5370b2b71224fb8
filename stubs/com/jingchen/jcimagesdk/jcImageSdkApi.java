// Stand-in for the JingChen image SDK (com.jingchen.jcimagesdk, a native library that is not served):
// thresholding a picture to 1 bit and blanking the page margins, as the printer renderers call it.
package com.jingchen.jcimagesdk;

import java.nio.ByteBuffer;
import java.util.Base64;

public class jcImageSdkApi {

    /**
     * data: width, height (4 bytes each), then ARGB per pixel (BitmapUtil2.toBytes).
     * Returns the text "width,height," followed by the Base64 of the packed rows (1 = black,
     * most significant bit first, each row padded to whole bytes).
     */
    public static byte[] thresholdImageData(byte[] data, boolean useAlpha, double scale, int threshold, int align) {
        ByteBuffer in = ByteBuffer.wrap(data);
        int width = in.getInt();
        int height = in.getInt();
        int rowBytes = (width + 7) / 8;
        byte[] packed = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = in.getInt();
                int alpha = useAlpha ? (argb >>> 24) : 255;
                int gray = (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
                // transparent pixels count as white paper
                gray = 255 - (255 - gray) * alpha / 255;
                if (gray * scale < threshold) {
                    packed[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return (width + "," + height + "," + Base64.getEncoder().encodeToString(packed)).getBytes();
    }

    /**
     * Clears the first/last rows and columns given by the margins (in dots) of a thresholdImageData
     * result and returns the packed rows.
     */
    public static byte[] imageMarginPro(String image, int left, int top, int right, int bottom, int align, boolean flag) {
        String[] parts = image.split(",", 3);
        int width = Integer.parseInt(parts[0]);
        int height = Integer.parseInt(parts[1]);
        byte[] packed = Base64.getDecoder().decode(parts[2]);
        int rowBytes = (width + 7) / 8;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x < left || x >= width - right || y < top || y >= height - bottom) {
                    packed[y * rowBytes + x / 8] &= (byte) ~(0x80 >> (x % 8));
                }
            }
        }
        return packed;
    }

    /**
     * The same for the P1 printer, whose rows are as wide as its head: widthMm millimetres at align dots
     * per millimetre (56 mm at 12 gives 84 bytes); each row of the image starts at the row's first dot.
     */
    public static byte[] P1marginPro(String image, int left, int top, int right, int bottom, int align, int widthMm) {
        int width = Integer.parseInt(image.substring(0, image.indexOf(',')));
        byte[] packed = imageMarginPro(image, left, top, right, bottom, align, false);
        int from = (width + 7) / 8;
        int to = widthMm * align / 8;
        byte[] rows = new byte[packed.length / from * to];
        for (int y = 0; y < packed.length / from; y++) {
            System.arraycopy(packed, y * from, rows, y * to, Math.min(from, to));
        }
        return rows;
    }
}
