/*
 * Contract for a renderer that draws label elements such as text, barcodes, QR codes, bitmaps and
 * shapes onto an Android Canvas. It also exposes encodeStream, decodeStream and printBitmapData,
 * which take stream pairs and report through a PrintCallback. Density, background level and
 * margins are set by separate calls, so these settings are kept by the implementation and not
 * passed to each method.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

public interface PrintRenderer {
    boolean encodeStream(java.io.OutputStream outputStream, java.io.InputStream inputStream,
                         PrintCallback printCallback);

    void setPrintDensity(int i);

    void setBackgroundLevel(int i);

    /**
     * Six of the seven arguments are doubles, with one int in third position; swapped doubles
     * still compile, so callers must keep the positional order.
     */
    void setMargins(double d, double d2, int i, double d3, double d4, double d5, double d6);

    //绘制条码文字
    void drawBarcodeText(Canvas canvas, String str, int i, double d, double d2, double d3,
                         double d4, double d5, double d6, int i2, int i3);
    //绘制二维码
    void drawQrCode(Canvas canvas, double d, double d2, double i, double i2,
                    double d5, double d6, double d7, int i3);
    //绘制图片
    void drawBitmap(Canvas canvas, Bitmap bitmap, double d, double d2, double d3, double d4, int i);

    void drawOval(Canvas canvas, double i, double i2, double i3, double i4, double d, int color, int i5);

    void drawLine(Canvas canvas, double i, double i2, double d3, double d4, double d5, int i5, int i6);

    void drawPolyline(Canvas canvas, double i, double i2, double d3, double x, double y, double d8, int i13);

    void drawDottedLine(Canvas canvas, double i, double i2, double d3, double d4, double d5, int i5);

    void fillBackground(Canvas canvas, int i);

    void drawHorizontalLine(Canvas canvas, double i, double i2, double d3, double d4, int i5);
    //绘制矩形
    void drawRectangle(Canvas canvas, double i, double i2, double d3, double d4, double d5, double d6, int i5, int i6);

    //绘制圆角矩形
    void drawRoundedRect(Canvas canvas, double i, double i2, double i_width, double d4, double d5,
                         double d6, double d7, int i5, int i6);

    //绘制填充矩形
    void drawFilledRect(Canvas canvas, double i, double i2, double i_width, double i_height,
                        double d_specifyW, double d_specifyH, double d7, int background, int i_direction);

    /**
     * The two angle parameters come before two more doubles and two ints; keep this order when
     * implementing or calling.
     */
    void drawArc(Canvas canvas, double x, double y, double i_width, double i_height,
                 double d_startAngle, double d_sweepAngle, double d7, double d8, int i_color, int i_direction);

    //绘制文字
    void drawStyledText(Canvas canvas, String text, double d2, double d3, double d4, double d5,
                        double i6, double d7, float f8, byte b9, int i8, int i9, boolean isBold,
                        String d_textWidth);
    //绘制字体文字
    void drawTypefaceText(Canvas canvas, String text, double d2, double d3, double d4, double d5,
                          double i6, double d7, float f8, byte b9, int i8, int i9, boolean isBold,
                          Typeface typeface);
    //绘制普通文字
    void drawText(Canvas canvas, String text, double x, double y, double i, int i2);
    //从流解码
    boolean decodeStream(java.io.OutputStream outputStream, java.io.InputStream inputStream,
                         PrintCallback printCallback);
    //打印图片
    void printBitmapData(boolean success, int length, int width, String status, java.io.OutputStream outputStream,
                         java.io.InputStream nAllDotCount, PrintCallback printCallback);
}
