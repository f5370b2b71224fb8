/*
 * Turns barcode and QR content into Android Bitmaps using ZXing: black modules on a transparent
 * background, optionally with a human-readable label. createBarcodeWithText first formats the
 * content through BarcodeFormatter and encodes it to a BitMatrix at a width chosen by
 * needsPadding. It then copies the dark modules into an ARGB pixel array, rescales horizontally
 * when padding was used, and hands the result to drawEan13Label or drawTextLabel, with
 * formatContent supplying the label text. createQrCode follows the same matrix-to-pixels path and
 * may center a logo with overlayBitmap. getEncodedLength, getPaddedLength and getQrCodeWidth let
 * callers predict sizes without building a bitmap; every member is static and no mutable state is
 * shared between calls.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melbebex.www.jcprintersdk.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods for generating barcode and QR Code Bitmaps
 */
public class BarcodeBitmaps {



    /**
     * Digit counts without the check digit: formatContent appends a computed check digit only when
     * the formatted content has exactly this length, e.g. 12 EAN-13 digits become 13 on the label.
     */
    public static final int UPC_A_LENGTH = 11;
    public static final int UPC_E_LENGTH = 7;
    public static final int EAN_13_LENGTH = 12;
    public static final int EAN_8_LENGTH = 7;

    /*===========================
         条码类型定义
    ===========================*/
    public static final int TYPE_CODE_128 = 20;  //序列码（Code 128）
    /**
     * Type codes 20 to 28 select the ZXing format in createBarcodeWithText and getEncodedLength;
     * any other value falls back to Code 128 in both.
     */
    public static final int TYPE_UPC_A = 21;  //UPC-A （Universal Product Code）
    public static final int TYPE_UPC_E = 22;  //UPC-E （Universal Product Code）
    public static final int TYPE_EAN_13 = 23;  //EAN-13 （European Article Number）
    public static final int TYPE_EAN_8 = 24;  //EAN-8 （European Article Number）
    public static final int TYPE_CODE_39 = 25;  //Code 39
    public static final int TYPE_CODE_93 = 26;  //Code 93
    public static final int TYPE_CODABAR = 27;  //Codabar
    public static final int TYPE_ITF = 28;   //ITF (Interleaved 2 of 5)

    /**
     * Same as createBarcodeWithText with an empty custom text, so the label shows the formatted
     * content, with its check digit where formatContent adds one.
     */
    public static Bitmap createBarcode(String content, int type, int barcodeWidth, int barcodeHeight, int textHeight, int encodeHeight, int textAlign) {
        return createBarcodeWithText(content, "", type, barcodeWidth, barcodeHeight, textHeight, encodeHeight, textAlign);
    }

    /**
     * Returns null when the width or height is 0, or when encoding throws WriterException.
     * textAlign 0 puts the text below, 1 above, and 2 draws no text. encodeHeight is the height
     * reserved for the text row.
     */
    public static Bitmap createBarcodeWithText(String content, String text, int type, int barcodeWidth, int barcodeHeight, int textHeight, int encodeHeight, int textAlign) {
        int internalHeight;
        try {

            //格式化配置
            String finalContent = BarcodeFormatter.formatBarcode(type, content);

            //参数检测
            if (barcodeHeight == 0 || barcodeWidth == 0) return null;

            //生成二维结构
            BitMatrix bm = null;
            // MARGIN 0 stops ZXing from adding a quiet zone, so the matrix holds only the symbol's
            // modules; the same three hints are passed to every format.
            Map<EncodeHintType, Object> hints = new HashMap<>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);

            //去除文字区域后的高度
            float numberHeight;


            // textAlign 2 draws no label, so the bars take the full height; otherwise encodeHeight
            // is reserved for text, e.g. barcodeHeight 100 and encodeHeight 24 leave 76 px of
            // bars, and a reservation that leaves nothing (numberHeight of 0 or less) falls back
            // to the full height.
            if (textAlign == 2) {
                numberHeight = barcodeHeight;
            } else {
                numberHeight = barcodeHeight - encodeHeight;
            }

            //编码部分高度
            internalHeight = (numberHeight > 0) ? (int) numberHeight : barcodeHeight;
            // EAN-13 is always encoded at full height because drawEan13Label later cuts the text
            // strip out of the bars themselves, leaving the guard bars long.
            if (type == 23) {
                internalHeight = barcodeHeight;
            }

            //填充后的条码需要缩放
            boolean needsScale = false;

            // Each branch measures the symbol's module count with the format's own writer, then
            // asks MultiFormatWriter for a width that is a whole multiple of it whenever
            // needsPadding says the requested width is not one; needsScale tells the code below to
            // squeeze the result back to the requested width.
            switch (type) {
                case TYPE_CODE_128: {

                    int contentLength = new Code128Writer().encode(finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        // Example: width 300 and 68 modules give 300/68+1 = 5 px per module, so
                        // the symbol is rendered 340 px wide with whole-pixel modules before being
                        // scaled down to 300.
                        int finalLength = barcodeLength / contentLength + 1;
                        int finalBarcodeLength = contentLength * finalLength;
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODE_128, finalBarcodeLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODE_128, barcodeWidth, internalHeight, hints);
                    }

                    break;
                }
                case TYPE_UPC_A: {

                    // UPC-A is measured as EAN-13 with a leading zero, which has the same module
                    // count as the UPC-A symbol.
                    int contentLength = new EAN13Writer().encode("0" + finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.UPC_A, finalLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.UPC_A, barcodeWidth, barcodeHeight, hints);
                    }

                    break;
                }
                case TYPE_UPC_E: {

                    int contentLength = new UPCEWriter().encode(finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.UPC_E, finalLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.UPC_E, barcodeWidth, internalHeight, hints);
                    }

                    break;
                }
                case TYPE_EAN_13: {

                    int contentLength = new EAN13Writer().encode(finalContent).length;
                    // Example: barcodeWidth 424 gives 424*95/106 = 380 px of bars; the remaining
                    // 44 px become the left margin that drawEan13Label uses for the leading digit.
                    int barcodeLength = barcodeWidth * 95 / 106;
                    // The padding test and finalLength use the same 95/106 width that the
                    // scaling below targets.
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        // barcodeHeight is used here instead of internalHeight; the two are equal
                        // for this type because internalHeight was forced to full height above.
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.EAN_13, finalLength, barcodeHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.EAN_13, barcodeLength, barcodeHeight, hints);
                    }

                    break;
                }
                case TYPE_EAN_8: {

                    int contentLength = new EAN8Writer().encode(finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.EAN_8, finalLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.EAN_8, barcodeWidth, internalHeight, hints);
                    }

                    break;
                }
                case TYPE_CODE_39: {

                    int contentLength = new Code39Writer().encode(finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODE_39, finalLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODE_39, barcodeWidth, internalHeight, hints);
                    }

                    break;
                }
                case TYPE_CODE_93: {

                    int contentLength = new Code93Writer().encode(finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODE_93, finalLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODE_93, barcodeWidth, internalHeight, hints);
                    }

                    break;
                }
                case TYPE_CODABAR: {

                    int contentLength = new CodaBarWriter().encode(finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODABAR, finalLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODABAR, barcodeWidth, internalHeight, hints);
                    }

                    break;
                }
                case TYPE_ITF: {

                    int contentLength = new ITFWriter().encode(finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.ITF, finalLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.ITF, barcodeWidth, internalHeight, hints);
                    }

                    break;
                }
                // Unknown type codes are encoded as Code 128, exactly like the TYPE_CODE_128
                // branch.
                default: {
                    int contentLength = new Code128Writer().encode(finalContent).length;
                    int barcodeLength = barcodeWidth;
                    if (needsPadding(barcodeLength, contentLength)) {
                        int finalLength = contentLength * (barcodeLength / contentLength + 1);
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODE_128, finalLength, internalHeight, hints);
                        needsScale = true;
                    } else {
                        bm = new MultiFormatWriter().encode(finalContent, BarcodeFormat.CODE_128, barcodeWidth, internalHeight, hints);
                    }

                    break;
                }
            }

            //二维数组的宽度和高度
            int w = (bm != null) ? bm.getWidth() : 0;
            // Only the top internalHeight rows of the matrix are copied, the height that the
            // scaling and label steps below assume for the bar image.
            int h = internalHeight;

            //像素数组
            int[] pixels = new int[w * h];
            // Dark modules become opaque black; every other pixel keeps the array's default 0,
            // which in ARGB_8888 is fully transparent, so the barcode has no white background.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bm == null) return null;
                    if (bm.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    }
                }
            }

            //经过计算而得到的条码图片
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            //矩阵缩放尺寸
            int narrowBarWidth;

            //对条形码进行缩放处理
            if (needsScale) {
                //缩放
                Matrix matrix = new Matrix();
                //判断是否是EAN13
                narrowBarWidth = barcodeWidth;
                // The scale target is the width the padding branch aimed at, 95/106 of
                // barcodeWidth for EAN-13, so e.g. a 340-px render shrinks to 300 px (sX about
                // 0.88) while the height stays unchanged.
                if (type == TYPE_EAN_13) {
                    narrowBarWidth = barcodeWidth * 95 / 106;
                }
                float sX = ((float) narrowBarWidth / (float) w);
                float sY = 1.0f;
                matrix.postScale(sX, sY);
                // Filtering is on, so pixels at bar edges are interpolated rather than copied one
                // to one.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

            }

            //绘制文字
            String codeStr = formatContent(finalContent, type, finalContent.length());
            // EAN-13 always gets its split-digit label, regardless of textHeight and ignoring
            // custom text; other types are labelled only when textHeight is positive, and use the
            // custom text unless it is null or blank.
            if (type == TYPE_EAN_13) {
                bitmap = drawEan13Label(bitmap, codeStr, barcodeWidth, barcodeHeight, textHeight, encodeHeight);
            } else {
                if (textHeight > 0) {

                    if (text == null || "".equals(text.trim())) {
                        bitmap = drawTextLabel(type, bitmap, codeStr, barcodeHeight, textHeight, encodeHeight, textAlign);
                    } else {
                        //显示自定义文字
                        bitmap = drawTextLabel(type, bitmap, text, barcodeHeight, textHeight, encodeHeight, textAlign);
                    }

                }
            }
            return bitmap;

        }catch (WriterException e){}
        // Reached only after a WriterException from an encode call; any other exception thrown
        // while encoding propagates to the caller.
        return null;
    }

    /**
     * 生成QR码Bitmap
     *
     * @param content  需要生成二维码的文字、网址等
     * @param imageWidth QR码的图片的宽度(单位：像素)
     * @param mLogoBitmap QR码的logo图标
     * @return Bitmap
     */
    public static Bitmap createQrCode(final String content, int imageWidth, Bitmap mLogoBitmap) {
        try {

            // Null or empty content returns null before any encoding.
            if(content == null | "".equals(content))return null;

        //生成二维结构
        QRCodeWriter writer = new QRCodeWriter();
            Map<EncodeHintType, Object> hints = new HashMap<>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Error correction level L is used here, unlike the H passed in createBarcodeWithText
            // and getQrCodeWidth.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 0);
            //二维码填充
            BitMatrix bitMatrix4 = writer.encode(content, BarcodeFormat.QR_CODE, imageWidth, imageWidth, hints);

        //二维数组的宽度和高度
        int w = bitMatrix4.getWidth();
        int h = bitMatrix4.getHeight();

        //像素数组
        int[] pixels = new int[w * h];
        // Same conversion as for barcodes: set modules become opaque black and the rest stay
        // transparent.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bitMatrix4.get(x, y)) {
                    pixels[y * w + x] = 0xff000000;
                }
            }
        }

        //再次生成二维码图像
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        //对二维码进行缩放处理
        if (imageWidth > w) {
            // The bitmap is stretched to an imageWidth square only when ZXing returned a matrix
            // narrower than requested.
            bitmap = BitmapScaler.scaleBitmap(bitmap, imageWidth, imageWidth);
        }

        // A logo, when given, is centered at one fifth of the QR width by overlayBitmap, which
        // returns null if drawing fails.
        return (mLogoBitmap != null)?overlayBitmap(bitmap, mLogoBitmap):bitmap;

        }catch (WriterException e){
            e.printStackTrace();
        }

        // null also results from a WriterException during encoding.
        return null;
    }


    /**
     * 获取条码尺寸
     * @param content 条码内容
     * @param type 条码类型
     * @return 返回编码后的条码长度
     */
    public static int getEncodedLength(String content,int type){

        // Counts the modules of the raw content as given, without passing it through
        // BarcodeFormatter; null or empty content yields 0, and a writer can throw for content its
        // format cannot encode.
        int contentLength = 0;

        if(content != null && !TextUtils.isEmpty(content)){
            String finalContent;
            switch (type) {
                case TYPE_UPC_A: {

                    // UPC-A is counted as EAN-13 with a leading zero, as in createBarcodeWithText.
                    finalContent = "0" + content;
                    contentLength = new EAN13Writer().encode(finalContent).length;

                    break;
                }
                case TYPE_UPC_E: {

                    contentLength = new UPCEWriter().encode(content).length;

                    break;
                }
                case TYPE_EAN_13: {

                    contentLength = new EAN13Writer().encode(content).length;

                    break;
                }
                case TYPE_EAN_8: {

                    contentLength = new EAN8Writer().encode(content).length;

                    break;
                }
                case TYPE_CODE_39: {

                    contentLength = new Code39Writer().encode(content).length;

                    break;
                }
                case TYPE_CODE_93: {

                    contentLength = new Code93Writer().encode(content).length;
                    break;
                }
                case TYPE_CODABAR: {

                    contentLength = new CodaBarWriter().encode(content).length;

                    break;
                }
                case TYPE_ITF: {

                    contentLength = new ITFWriter().encode(content).length;

                    break;
                }
                // Code 128 and every unknown type share the Code 128 count.
                case TYPE_CODE_128:
                default: {

                    contentLength = new Code128Writer().encode(content).length;

                    break;
                }
            }
        }
        return contentLength;
    }

    public static int getPaddedLength(int barcodeLength, int contentLength) {
        // Gives the same width the padding branches of createBarcodeWithText use: the smallest
        // multiple of contentLength strictly above barcodeLength, e.g. 300 and 68 give 340;
        // contentLength must be non-zero.
        int finalLength = contentLength * (barcodeLength / contentLength + 1);
        return finalLength;
    }

    /**
     * 叠加Bitmap1,Bitmap2叠加图片
     * @param bitmap1 背景Bitmap
     * @param bitmap2 前景Bitmap
     * @return 叠加后的Bitmap,如果Bitmap为空则返回空
     */
    public static Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2) {

        Bitmap combineBitmap = null;

        // A null background gives null and a null logo returns the background unchanged; likewise
        // an empty background gives null and an empty logo returns the background.
        if(bitmap1 == null)return null;
        if(bitmap2 == null)return bitmap1;

        //bitmap1尺寸
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();

        //bitmap2尺寸
        int Ww = bitmap2.getWidth();
        int Wh = bitmap2.getHeight();

        //bitmap1,bitmap2尺寸
        if(w == 0 || h == 0)return null;
        if(Ww == 0 || Wh == 0)return bitmap1;

        //拉伸比例
        float multiple = w * 1.0f /5/ Ww;

        // 根据尺寸创建一个Bitmap图像, 并且是可修改的
        combineBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // The factor w/5/Ww makes the logo one fifth of the background width, e.g. 0.4 for a
        // 200-px QR and a 100-px logo, giving an 80-px logo. Scaling about the canvas center while
        // drawing the logo centered at its own size keeps it centered, and its height scales by
        // the same factor, so the aspect ratio is kept.
        try {

            // 生成合成后的图片
            Canvas canvas = new Canvas(combineBitmap);

            // 1 绘制背景图片back
            canvas.drawBitmap(bitmap1, 0, 0, null);

            //拉伸
            canvas.scale(multiple, multiple, w /2, h/2);

            // 2 叠加bitmap2
            canvas.drawBitmap(bitmap2, (w - Ww)/2, (h - Wh)/2, null);

        }catch (Exception e){
            e.getStackTrace();
            // Any drawing failure yields null rather than a partly drawn image.
            combineBitmap = null;
        }

        return combineBitmap;
    }

    /**
     * 获取二维码宽度尺寸
     * @param content 二维码内容
     * @return 返回二维码宽度尺寸
     */
    public static int getQrCodeWidth(String content){

        int w = 0;
        // Returns 0 for null or empty content and when encoding throws; otherwise the width of a
        // matrix requested at 200x200 with level H and no margin.
        if(content == null) return w;
        try {
            if( TextUtils.isEmpty(content)) return w;

            //生成二维结构
            Map<EncodeHintType, Object> hints = new HashMap<>(3);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            //二维码填充
            BitMatrix bitMatrix4 = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200,hints);
            w = bitMatrix4.getWidth();

        }catch (WriterException e){
            e.printStackTrace();
        }

        return w;
    }

    /**
     * 布尔值判断是否需要填充barcodeLength大小
     * @param barcodeLength 条码尺寸
     * @param contentLength 条码长度
     * @return 是否需要填充
     */
    public static boolean needsPadding(final int barcodeLength, final int contentLength) {
        // Padding is needed only when the width exceeds the module count and is not already a
        // whole multiple of it: 300 vs 68 needs it, while 340 vs 68 and 50 vs 68 do not. A
        // contentLength of 0 with a positive width makes the modulo throw ArithmeticException.
        return barcodeLength > contentLength && barcodeLength % contentLength != 0;
    }

    public static String formatContent(String content, int type, int length) {

        //UPC-A
        if (type == TYPE_UPC_A) {
            // length is the formatted content's length; when it equals the digit count without a
            // check digit, the digit from BarcodeFormatter.computeCheckDigit is appended so the
            // label shows the full number, e.g. 11 UPC-A digits become 12.
            if (length == UPC_A_LENGTH) {
                content = StringUtil.builderOf(content).append(BarcodeFormatter.computeCheckDigit(type, content)).toString();
            }
        }
        //UPC-E
        else if (type == TYPE_UPC_E) {
            if (length == UPC_E_LENGTH) {
                content = StringUtil.builderOf(content).append(BarcodeFormatter.computeCheckDigit(type, content)).toString();
            }
        }
        //EAN13
        else if (type == TYPE_EAN_13) {
            if (length == EAN_13_LENGTH) {
                content = StringUtil.builderOf(content).append(BarcodeFormatter.computeCheckDigit(type, content)).toString();
            }
        }
        //EAN8
        else if (type == TYPE_EAN_8) {
            if (length == EAN_8_LENGTH) {
                content = StringUtil.builderOf(content).append(BarcodeFormatter.computeCheckDigit(type, content)).toString();
            }
        }
        //CODE39
        else if (type == TYPE_CODE_39) {
            //内容保持不变
        }
        //CODABAR
        else if (type == TYPE_CODABAR) {
            // Codabar labels always end up with matching start and stop characters. A single
            // character, or ends that differ or are not start/stop characters, get wrapped in A,
            // e.g. 123 becomes A123A. Matching ends T, N, * or E map to A, B, C or D, e.g. T45T
            // becomes A45A, and matching ends A to D are kept.
            int upLength = content.length();
            if (upLength == 1) {
                content = "A" + content + "A";
            } else {
                String first = content.substring(0, 1);
                String last = content.substring(upLength - 1, upLength);
                if (first.equals(last) && first.matches("[ABCDTN*E]")) {
                    if (first.equals("T")) {
                        content = "A" + content.substring(1, upLength - 1) + "A";
                    } else if (first.equals("N")) {
                        content = "B" + content.substring(1, upLength - 1) + "B";
                    } else if (first.equals("*")) {
                        content = "C" + content.substring(1, upLength - 1) + "C";
                    } else if (first.equals("E")) {
                        content = "D" + content.substring(1, upLength - 1) + "D";
                    }
                } else {
                    content = "A" + content + "A";
                }
            }
        }

        // Code 39, Code 93, ITF, Code 128 and unknown types come back unchanged.
        return content;

    }

    /*绘制条码文字*/
    public static Bitmap drawTextLabel(int type, Bitmap bitmap, String text, int h, int fontSize, int encodeHeight, int labelPosition){

        // Returns null for empty text or a null bitmap, and createBarcodeWithText passes that null
        // on to its caller.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        if(bitmap == null){
            return null;
        }

        TextPaint txtPaint = new TextPaint();
        txtPaint.setColor(Color.BLACK);
        // Anti-aliasing and dithering are off so glyph edges stay hard instead of blending into
        // grey.
        txtPaint.setAntiAlias(false);
        txtPaint.setDither(false);
        txtPaint.setHinting(Paint.HINTING_ON);
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setTextSize(fontSize);

        int bitmapWidth = bitmap.getWidth();

        //EAN-8/UPC-E/UPC-A
        if(type == TYPE_EAN_8 || type == TYPE_UPC_E || type == TYPE_UPC_A){
            if (labelPosition == 1) {//这些类型不支持文字在上方
                labelPosition = 0;
            }
        }

        //计算文字大小
        Paint.FontMetrics fontMetrics = txtPaint.getFontMetrics();
        // top holds metrics.bottom and bottom holds the negative metrics.top, so top - bottom is
        // the full line height; the loop drops the size one unit at a time until that fits
        // encodeHeight.
        float top = fontMetrics.bottom;
        float bottom = fontMetrics.top;

        //当文字高度大于设定的高度时,需要重新计算字体大小
        while (top - bottom > encodeHeight) {
            fontSize--;
            txtPaint.setTextSize(fontSize);
            //计算文字大小
            fontMetrics = txtPaint.getFontMetrics();
            top = fontMetrics.bottom;
            bottom = fontMetrics.top;
        }

        //计算文字基线
        float baseline = 0;
        // A baseline at h minus the descent puts the text's descent on the bottom edge of the
        // h-tall output, inside the strip left below the bars.
        baseline = h - fontMetrics.descent;

        //当文字宽度大于条码宽度时，需要长度截断
        int textWidth = 0;//宽
        textWidth = (int)txtPaint.measureText(text);
        if(textWidth > bitmapWidth){
            //文字过长，则截断末尾并显示省略号
            text = TextUtils.ellipsize(text, txtPaint, bitmapWidth, TextUtils.TruncateAt.END).toString();
        }

        // 生成合成后的图片
        Bitmap bmp = Bitmap.createBitmap(bitmapWidth, h, Bitmap.Config.ARGB_8888);
        Canvas cans = new Canvas();
        cans.setBitmap(bmp);

        // Position 0 draws the bars from the top and the text in the bottom strip; position 1
        // draws the text first with its ascent at y=0 and shifts the bars down by encodeHeight;
        // position 2 copies the bars only. The output is always the bars' width by h, so any other
        // position value yields a fully transparent bitmap.
        if (labelPosition == 0) {
            // 1 绘制背景图片back
            cans.drawBitmap(bitmap, 0, 0, null);

            // 2 添加一段文字label
            txtPaint.setTextAlign(Paint.Align.CENTER);
            cans.drawText(text, bitmapWidth / 2.0f, baseline, txtPaint);
        }else if(labelPosition == 1) {
            txtPaint.setTextAlign(Paint.Align.CENTER);
            cans.drawText(text, bitmapWidth / 2.0f, 0 - fontMetrics.ascent, txtPaint);
            cans.drawBitmap(bitmap, 0, encodeHeight, null);
        }else if(labelPosition == 2){
            cans.drawBitmap(bitmap, 0, 0, null);
        }
        cans.save();
        cans.restore();
        return bmp;
    }

    /**
     *  EAN13标签绘制
     * @param bitmap 条码图片
     * @param text 文字
     * @param w 图片总宽度
     * @param h 图片总高度
     * @param fontSize 字体大小
     * @param encodeHeight 文字区域高度
     * @return 返回绘制好的Bitmap
     * */
    public static Bitmap drawEan13Label(Bitmap bitmap, String text, int w, int h, int fontSize, int encodeHeight) {

        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if(bitmap == null){
            return null;
        }

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setHinting(Paint.HINTING_ON);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);

        int bitmapWidth = bitmap.getWidth();
        // value is the room left of the bars for the leading digit, e.g. 424 - 380 = 44; if the
        // bars are wider than w, w is widened to bitmapWidth*100/95, e.g. 400-px bars give w 421
        // and 21 px of room.
        double value = w - bitmapWidth;
        if(value < 0){
            w = bitmapWidth  * 100 / 95;
            value = w - bitmapWidth;
        }

        //数字区块宽度
        double vlineLength = bitmapWidth * 42.00 / 95.00;
        //左侧边距
        double leftMargin = bitmapWidth * 3 / 95.00;
        //第一块空白区域终点位置
        double vlineRightMargin = leftMargin + vlineLength;
        //中间间距
        double middleMargin = bitmapWidth * 5 / 95.00;
        //第二块空白区域终点位置
        double vlineRightMargin2 = vlineRightMargin + middleMargin + vlineLength;
        //编码宽度
        double textWidth = bitmapWidth * 84.00 / 95.00;

        //设置原始文字大小
        paint.setTextSize(fontSize);
        //首位数字，绘制在左侧预留宽度内
        String primaryNumberText = text.substring(0, 1);
        // The widths above follow the 95-module EAN-13 layout: guard 3, left digits 42, center
        // guard 5, right digits 42, guard 3; with 380-px bars the left digit block spans 12 to 180
        // and the right one 200 to 368. This first loop shrinks the font until the leading digit
        // fits into value.
        int primaryNumberTextWidth = (int) paint.measureText(primaryNumberText);
        //如果首位数字超过预留宽度则减少字号;
        while (primaryNumberTextWidth > value) {
            fontSize--;
            paint.setTextSize(fontSize);
            primaryNumberTextWidth = (int) paint.measureText(primaryNumberText);
        }

        //字号高度;计算文字大小
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The second loop fits the line height into encodeHeight and the third fits the last 12
        // digits into 84/95 of the bars; each loop only shrinks the font, so earlier limits still
        // hold.
        float paintHeight = fm.bottom - fm.top;
        //字号高度大于预留高度减少字号;
        while (paintHeight > encodeHeight) {
            fontSize--;
            paint.setTextSize(fontSize);
            fm = paint.getFontMetrics();
            paintHeight = fm.bottom - fm.top;
        }

        //编码部分宽度;
        int contentWidth = (int) paint.measureText(text.substring(1));
        //如果编码内容超过预留宽度则减少字号;
        while (contentWidth > textWidth) {
            fontSize--;
            paint.setTextSize(fontSize);
            fm = paint.getFontMetrics();
            contentWidth = (int) paint.measureText(text.substring(1));
        }
        //计算文字基线
        float baseline = h - fm.descent;

        //文字高度
        paintHeight = (int) (fm.bottom - fm.top);

        // This draws on the passed bitmap itself, which therefore has to be mutable. DST_OUT with
        // an opaque paint clears each rectangle to transparent, cutting a text-height notch under
        // both digit blocks while the guard bars keep their full height.
        Canvas canvas = new Canvas(bitmap);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);

        //清空两块文字区域
        float left = (float) leftMargin;
        // The notch height is the final line height, measured up from the bars' bottom edge.
        float top = (float) (bitmap.getHeight() - paintHeight);
        float right = (float) vlineRightMargin;
        float bottom = bitmap.getHeight();
        canvas.drawRect(left, top, right, bottom, paint);

        left = (float) (vlineRightMargin + middleMargin);
        top = (float) (bitmap.getHeight() - paintHeight);
        right = (float) vlineRightMargin2;
        bottom = bitmap.getHeight();
        canvas.drawRect(left, top, right, bottom, paint);

        // 生成合成后的图片
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cans = new Canvas(bmp);

        //1 绘制第一个数字
        //设置画笔混合模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        //设置画笔颜色
        paint.setColor(Color.parseColor("#000000"));
        paint.setTextAlign(Paint.Align.CENTER);
        // The leading digit is centered in the left margin at value/2, and the bars are then drawn
        // shifted right by value so that margin sits to their left.
        cans.drawText(primaryNumberText, (float) (value / 2), baseline, paint);

        //2 绘制参数条码
        cans.drawBitmap(bitmap, (float) value, 0, null);

        //3 绘制两组数字
        //预存左侧空余宽
        double lAllRemainWidth = value;

        // From here value is reused as the left guard width, and lAllRemainWidth tracks the x of
        // each digit group's center: with value 44 and 380-px bars, the first group is centered at
        // 44+12+84 = 140 and the second at 140+84+20+84 = 328.
        value = leftMargin;//左侧宽度

        double lOneRemainWidth = vlineLength / 2.00;
        lAllRemainWidth = lAllRemainWidth + value + lOneRemainWidth;

        //绘制第一部分文字
        primaryNumberText = text.substring(1, 7);
        // The six characters after the leading digit go under the left block and the last six
        // under the right, so text needs at least 13 characters or substring throws.
        cans.drawText(primaryNumberText, (float) lAllRemainWidth, baseline, paint);
        //绘制第二部分文字，计算剩余区块宽
        lAllRemainWidth = lAllRemainWidth + lOneRemainWidth + middleMargin + lOneRemainWidth;
        primaryNumberText = text.substring(7, 13);
        cans.drawText(primaryNumberText, (float) lAllRemainWidth, baseline, paint);

        // The result is w by h; the notches cut earlier also remain in the bitmap passed in.
        return bmp;
    }
}
