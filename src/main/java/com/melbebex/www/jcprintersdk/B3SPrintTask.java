/*
 * Renders a label page onto a bitmap and sends it to a B3S printer over a pair of byte streams.
 * setMargins resets the job state and converts the page size to dots. setPrintDensity then
 * allocates the page bitmap, and the draw methods paint onto it through CanvasDraw.
 * printBitmapData starts a PrintThread, which runs status checks, thresholds and encodes each
 * bitmap in processImage, and sends it in 200-row slices through printPage. The volatile flags
 * cancelled, printDone, threadIdle and finished are shared between that thread and the caller's
 * thread, where encodeStream cancels and waits and decodeStream ends the job.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.command.StatusQuery;
import com.melbebex.www.jcprintersdk.command.ProtocolUtils;
import com.melbebex.www.jcprintersdk.barcode.BitmapUtil2;
import com.melbebex.www.jcprintersdk.barcode.CanvasDraw;
import com.melbebex.www.jcprintersdk.barcode.Log2;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * B3S打印任务类
 */
public class B3SPrintTask implements PrintRenderer {
    /**
     * Single shared task, created lazily by getInstance; volatile so the double-checked lock there
     * publishes a fully built object.
     */
    public static volatile B3SPrintTask instance = null;
    /**
     * Margins in dots, set by setMargins and copied into each PrintThread when printBitmapData
     * starts it.
     */
    public int marginTop;
    public int marginLeft;
    public int marginBottom;
    public int marginRight;
    public PrintThread printThread;
    // 标签宽度
    public int paperWidth = 0;
    // 标签长度
    public int paperHeight = 0;
    // 存储生成的图片
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Bitmap made by setPrintDensity; that method also leaves it as the only entry in bitmaps.
     */
    public Bitmap pageBitmap;

    /**
     * Both flags are false while a print is running and are set back to true wherever printing
     * stops; encodeStream polls them from another thread.
     */
    public volatile boolean printDone = true;
    public volatile boolean threadIdle = true;

    /**
     * pageProgress counts pages sent in the current PrintThread run, printedCount sums copies over
     * all runs since setMargins, and pageCountBase holds the current run's copies. The reported
     * progress, pageProgress + printedCount - pageCountBase, therefore continues from earlier
     * runs: runs of 2 and then 3 copies report 1, 2, then 3, 4, 5.
     */
    public int pageProgress;
    public int printedCount;
    public int pageCountBase;
    /**
     * Set by decodeStream on success and by the PrintThread status check for codes -3 and -2;
     * encodeStream then returns true without ending the job again.
     */
    public volatile boolean finished;
    // 是否已取消打印
    public volatile boolean cancelled;

    public static B3SPrintTask getInstance() {
        if (instance == null) {
            synchronized (B3SPrintTask.class) {
                if (instance == null) {
                    instance = new B3SPrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels the job and waits for the print thread to stop. A second call, or a call made while
     * StatusQuery.useAltCheck is already set, returns false at once. It makes up to 1000 polls and
     * sleeps 10 ms on each one while threadIdle is false. Once printDone is true, it returns true
     * if the job is already finished, or else the result of decodeStream. An interrupt, or running
     * out of polls, returns false.
     */
    @Override
    public boolean encodeStream(OutputStream printerOutputStream, InputStream printerInputStream, PrintCallback listener) {
        if (cancelled || StatusQuery.useAltCheck) return false;
        // Set before polling, so that printPage and PrintThread see the cancel at their next
        // check.
        cancelled = true;
        StatusQuery.useAltCheck = true;
        for (int j = 0; j < 1000; j++)
            try {
                if (!threadIdle) Thread.sleep(10L);
                if (printDone) {
                    if (finished) return true;
                    Log2.debug("B3SPrintTask", "SDK-功能测试-进入退出打印cancel方法-退出成功");
                    return decodeStream(printerOutputStream, printerInputStream, listener);
                }
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
                return false;
            }
        return false;
    }

    /**
     * Sends one copy of one encoded page: two StatusQuery handshakes, then the slices, then a
     * closing ProtocolUtils.runSelfTest(1, 1, ...), whose success alone makes the result true.
     * printLength is the page length in dot rows, and slices must hold one entry for each started
     * 200-row block. On a failure after a cancel, it marks the task idle and done so that
     * encodeStream can stop waiting.
     */
    public final boolean printPage(int printLength, List<List<List<Byte>>> slices, OutputStream out, InputStream in, PrintCallback listener) {
        int retCode = StatusQuery.runLabelSession(out, in, listener);
        switch (retCode) {
            default:
                break;

            // During a cancel, -1 returns quietly; otherwise error 16 is reported and control
            // falls into the -3 case. Any other code continues to the next step.
            case -1:
                if (cancelled) {
                    printDone = true;
                    threadIdle = true;
                    return false;
                }
                listener.onError(16);
                // fall through

            case -3:
                return false;
        }

        retCode = StatusQuery.sendLabelCommand(printLength, out, in, listener);
        switch (retCode) {
            default:
                break;

            case -1:
                if (cancelled) {
                    printDone = true;
                    threadIdle = true;
                    return false;
                }
                listener.onError(16);
                // fall through

            case -3:
                return false;
        }

        // 判断是否是整数
        boolean isInteger = printLength % 200 == 0;
        int totalSegments;
        if (isInteger) {
            totalSegments = printLength / 200;
        } else {
            totalSegments = printLength / 200 + 1;
        }
        try {
            // With one slice, progress is reported after it is written, and calibrate200Line with
            // 1 runs only when that slice is a full 200 rows.
            if (totalSegments == 1) {
                writeBytes(slices.get(0), out);

                if (listener != null) {
                    pageProgress++;
                    listener.onProgress(pageProgress + printedCount - pageCountBase);
                }
                if (isInteger) {
                    if (ProtocolUtils.calibrate200Line(out, in, listener, 1, cancelled)) {
                        if (ProtocolUtils.runSelfTest(1, 1, out, in, listener, cancelled)) {
                            return true;
                        }
                        if (cancelled) {
                            threadIdle = true;
                            printDone = true;
                        }
                    }
                    return false;
                }
                if (ProtocolUtils.runSelfTest(1, 1, out, in, listener, cancelled)) {
                    return true;
                }
                if (cancelled) {
                    threadIdle = true;
                    printDone = true;
                }
                return false;
            } else {
                // cur numbers the slices from 1 for calibrate200Line, which follows every slice
                // but the last; progress is reported once, after the first slice. With 450 rows,
                // slices 0 and 1 are followed by calls with 1 and 2, and slice 2 by none.
                int cur = 1;
                int segmentsMinus1 = totalSegments - 1;
                for (int seg = 0; seg < segmentsMinus1; seg++) {
                    writeBytes(slices.get(seg), out);
                    if (seg == 0 && listener != null) {
                        pageProgress++;
                        listener.onProgress(pageProgress + printedCount - pageCountBase);
                    }
                    if (!ProtocolUtils.calibrate200Line(out, in, listener, cur, cancelled)) {
                        return false;
                    }
                    cur++;
                }
                writeBytes(slices.get(segmentsMinus1), out);
                // A full last slice gets its own calibrate200Line with the next number, e.g. 2 for
                // 400 rows, before runSelfTest.
                if (isInteger) {
                    if (ProtocolUtils.calibrate200Line(out, in, listener, cur, cancelled)) {
                        if (ProtocolUtils.runSelfTest(1, 1, out, in, listener, cancelled)) {
                            return true;
                        }
                        if (cancelled) {
                            threadIdle = true;
                            printDone = true;
                        }
                    }
                    return false;
                }
                if (ProtocolUtils.runSelfTest(1, 1, out, in, listener, cancelled)) {
                    return true;
                }
                if (cancelled) {
                    threadIdle = true;
                    printDone = true;
                }
                return false;
            }
        } catch (IOException ex) {
            if (cancelled) {
                return false;
            }
            if (listener != null) {
                listener.onError(19);
            }
        }
        return false;
    }

    @Override
    public void drawLine(Canvas canvas, double x, double y, double width, double height, double strokeWidth, int lineStyle, int opacity) {
        CanvasDraw.drawRect(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(strokeWidth), lineStyle, opacity);
    }

    @Override
    public void drawArc(Canvas canvas, double x, double y, double startAngle, double sweepAngle, double opacity, double dashLength, double lineStyle, double lineWidth, int lineType, int color) {
        CanvasDraw.drawDashedRoundRect(canvas, toDots(x), toDots(y), toDots(startAngle), toDots(sweepAngle), toDots(opacity), toDots(dashLength), toDots(lineStyle), toDots(lineWidth), lineType, color);
    }

    @Override
    public void drawRectangle(Canvas canvas, double left, double top, double width, double height, double cornerRadius, double strokeWidth, int alpha, int lineType) {
        CanvasDraw.drawRoundRect(canvas, toDots(left), toDots(top), toDots(width), toDots(height), toDots(cornerRadius), toDots(strokeWidth), alpha, lineType);
    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double width, double height, double strokeWidth, int lineStyle, int alpha) {
        CanvasDraw.drawOval(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(strokeWidth), lineStyle, alpha);
    }

    @Override
    public void drawPolyline(Canvas canvas, double x, double y, double width, double height, double angle, double lineLength, int segments) {
        CanvasDraw.drawDashedCircle(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(angle), toDots(lineLength), segments);
    }

    @Override
    public void drawDottedLine(Canvas canvas, double x, double y, double width, double height, double dashLength, int gapLength) {
        CanvasDraw.drawLine(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(dashLength), gapLength);
    }

    /**
     * Ends the job with ProtocolUtils.runSelfTest(1, 2, ...) and the current cancelled flag;
     * finished is set only when that call succeeds, and the method returns the same result.
     */
    @Override
    public boolean decodeStream(OutputStream out, InputStream in, PrintCallback listener) {
        if (ProtocolUtils.runSelfTest(1, 2, out, in, listener, cancelled)) {
            finished = true;
            StringBuilder sb = new StringBuilder();
            sb.append("SDK-功能测试-进入endJob方法-是否结束成功：");
            sb.append(finished);
            Log2.debug("B3SPrintTask", sb.toString());
            return finished;
        }
        Log2.debug("B3SPrintTask", "SDK-功能测试-进入打印endJob方法-是否结束成功：false");

        return false;
    }

    /**
     * Starts a job: clears the cancel and done flags and the copy counters, so it has to run
     * before printBitmapData, which otherwise returns at once after a cancel. The paddings map to
     * the margins in a shifted order: paddingTop to marginLeft, paddingRight to marginTop,
     * paddingBottom to marginRight, and paddingLeft to marginBottom.
     */
    @Override
    public void setMargins(double pageHeight, double pageWidth, int rotation, double paddingTop, double paddingRight, double paddingBottom, double paddingLeft) {
        cancelled = false;
        StatusQuery.useAltCheck = false;
        printDone = false;
        threadIdle = false;
        finished = false;

        printedCount = 0;
        pageCountBase = 0;

        marginLeft = toDots(paddingTop);
        marginTop = toDots(paddingRight);
        marginRight = toDots(paddingBottom);
        marginBottom = toDots(paddingLeft);

        // paperWidth always comes from pageHeight and paperHeight from pageWidth. The rotation
        // only picks which of them is capped at 72 units (576 dots): paperHeight at 90 and 270,
        // paperWidth otherwise. Example at rotation 0 with pageHeight 80 and pageWidth 40:
        // paperWidth 576, paperHeight 320.
        switch (rotation) {
            case 90:
            case 270:
                paperWidth = toDots(pageHeight);
                if (pageWidth >= 72) {
                    paperHeight = toDots(72);
                } else {
                    paperHeight = toDots(pageWidth);
                }
                break;
            case 0:
            default:
                if (pageHeight >= 72) {
                    paperWidth = toDots(72);
                } else {
                    paperWidth = toDots(pageHeight);
                }
                paperHeight = toDots(pageWidth);
                break;
        }
    }

    // 设置打印属性
    @Override
    public void setPrintDensity(int value) {
        // 创建打印图片
        pageBitmap = CanvasDraw.createRotatedCachedBitmap(paperWidth, paperHeight, value);
        // Needs paperWidth and paperHeight from setMargins; after clearing, this bitmap is the
        // only entry.
        bitmaps.clear();
        bitmaps.add(pageBitmap);
    }

    // 设置背景灰度
    @Override
    public void setBackgroundLevel(int value) {

    }

    @Override
    public void fillBackground(Canvas canvas, int value) {
        CanvasDraw.initCanvasBitmap(canvas, paperWidth, paperHeight, value);
    }

    @Override
    public void drawFilledRect(Canvas canvas, double x, double y, double width, double height, double angle, double cornerRadius, double radius, int segments, int color) {
        CanvasDraw.drawDashedOval(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(angle), toDots(cornerRadius), toDots(radius), segments, color);
    }

    @Override
    public void drawText(Canvas canvas, String text, double x, double y, double width, int lineSpacing) {
        CanvasDraw.drawTextBitmap(canvas, text, toDots(x), toDots(y), toDots(width), lineSpacing);
    }

    @Override
    public void drawTypefaceText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize, double angle, float letterSpacing, byte letterFormat, int alignment, int lineSpacing, boolean firstProperty, Typeface typeface) {
        CanvasDraw.drawFontTextBox(canvas, text, toDots(x), toDots(y), toDots(width), toDots(height), toDots(fontSize), toDots(angle), letterSpacing, letterFormat, alignment, lineSpacing, firstProperty, typeface);
    }

    @Override
    public void drawHorizontalLine(Canvas canvas, double x, double y, double width, double height, int color) {
        CanvasDraw.drawCircle(canvas, toDots(x), toDots(y), toDots(width), toDots(height), color);
    }

    @Override
    public void drawRoundedRect(Canvas canvas, double x, double y, double width, double height, double lineWidth, double cornerRadius, double dashGap, int lineType, int color) {
        CanvasDraw.drawDashedRect(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(lineWidth), toDots(cornerRadius), toDots(dashGap), lineType, color);
    }

    @Override
    public void drawQrCode(Canvas canvas, double x, double y, double width, double height, double dashLength, double lineWidth, double cornerRadius, int color) {
        CanvasDraw.drawDashedLine(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(dashLength), toDots(lineWidth), toDots(cornerRadius), color);
    }

    @Override
    public void drawBarcodeText(Canvas canvas, String text, int point, double x, double y, double width, double height, double cornerRadius, double textHeight, int textPosition, int color) {
        // Unlike the other drawing calls, this one also passes paperWidth and paperHeight.
        CanvasDraw.drawGeneratedBitmap(canvas, text, point, toDots(x), toDots(y), toDots(width), toDots(height), toDots(cornerRadius), toDots(textHeight), textPosition, color, paperWidth, paperHeight);
    }

    @Override
    public void drawStyledText(Canvas canvas, String text, double x, double y, double width, double height, double fontSize, double angle, float letterSpacing, byte letterFormat, int alignment, int lineSpacing, boolean firstProperty, String fontPath) {
        CanvasDraw.drawFileFontTextBox(canvas, text, toDots(x), toDots(y), toDots(width), toDots(height), toDots(fontSize), toDots(angle), letterSpacing, letterFormat, alignment, lineSpacing, firstProperty, fontPath);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int alpha) {
        CanvasDraw.drawBitmap(canvas, bitmap, toDots(x), toDots(y), toDots(width), toDots(height), alpha);
    }

    /**
     * Starts printing on a new thread and returns at once, with results arriving through listener;
     * after a cancel it only marks the task idle and done. PrintThread receives the margin values
     * the fields hold now. labelWidthMm becomes PrintThread.widthMm, which run passes to
     * printPages as its rotation.
     */
    @Override
    public void printBitmapData(boolean verifyPrint, int copiesPerLabel, int labelWidthMm, String outputFilename,
                                OutputStream printerOutputStream, InputStream printerInputStream,
                                PrintCallback listener) {
        if (cancelled) {
            threadIdle = true;
            printDone = true;
            return;
        }
        threadIdle = false;
        printDone = false;
        printThread = new PrintThread(verifyPrint, copiesPerLabel, labelWidthMm, this.marginLeft, this.marginTop, this.marginRight, this.marginBottom, printerOutputStream, printerInputStream, listener);
        printThread.start();
    }

    /**
     * Converts to dots at 8 per unit and rounds up any fractional part of at least 1e-10, so a
     * whole result is kept as it is. Examples: 72 gives 576; 10.01 gives 80.08, rounded up to 81.
     */
    public int toDots(double value) {
        double scaled = value * 8;
        return scaled - Math.floor(scaled) >= 1e-10D ? (int) scaled + 1 : (int) scaled;
    }

    /**
     * Thresholds the bitmap at level 127 and encodes it into slices for printPage. The thresholded
     * bytes become a String for imageMarginPro, with the margin order rotated: left, top, right,
     * bottom at 0, and starting instead from bottom at 90, right at 180 and top at 270.
     * encodeImageRows gets a row width and a row count: at 90 and 270 the width comes from
     * paperHeight and the count is paperWidth, otherwise the reverse.
     */
    public final List<List<List<Byte>>> processImage(int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, Bitmap bitmap) {
        Log2.debug("B3SPrintTask", StringUtil.newBuilder("SDK-功能测试-B3S图片处理开始时间：").append(System.currentTimeMillis()).toString());
        int brightness = 127;
        byte[] imageData = BitmapUtil2.toBytes(bitmap);

        // 算法
        byte[] data = jcImageSdkApi.thresholdImageData(imageData, true, 1.0, brightness, 8);
        String base64 = new String(data);
        switch (rotation) {
            case 90:
                // (w * 10 / 8) / 10f rounded up equals w / 8 rounded up, because the first
                // division is on integers: 576 gives 720, then 72.0, so 72; 100 gives 125, then
                // 12.5, so 13.
                return ImagePacketEncoder.encodeImageRows(
                        jcImageSdkApi.imageMarginPro(base64, marginBottom, marginLeft, marginTop, marginRight, 8, false),
                        (int) Math.ceil((paperHeight * 10 / 8) / 10f),
                        paperWidth);

            case 180:
                return ImagePacketEncoder.encodeImageRows(jcImageSdkApi.imageMarginPro(base64, marginRight, marginBottom, marginLeft, marginTop, 8, false),
                        (int) Math.ceil((paperWidth * 10 / 8) / 10f),
                        paperHeight);

            case 270:
                return ImagePacketEncoder.encodeImageRows(jcImageSdkApi.imageMarginPro(base64, marginTop, marginRight, marginBottom, marginLeft, 8, false),
                        (int) Math.ceil((paperHeight * 10 / 8) / 10f),
                        paperWidth);

            case 0:
            default:
                return ImagePacketEncoder.encodeImageRows(jcImageSdkApi.imageMarginPro(base64, marginLeft, marginTop, marginRight, marginBottom, 8, false),
                        (int) Math.ceil((paperWidth * 10 / 8) / 10f),
                        paperHeight);
        }
    }

    /**
     * Prints each of the first length bitmaps copies times. Each one is encoded once, and the same
     * slices are sent for every copy. The two branches differ only in the length given to
     * printPage: paperWidth at 90 and 270 and paperHeight otherwise, matching the row count
     * processImage used.
     */
    public final void printPages(int copies, int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, OutputStream out, InputStream in, PrintCallback listener, int length) {
        if (rotation != 90 && rotation != 270) {
            for (int i = 0; i < length; i++) {
                Bitmap bitmap = bitmaps.get(i);
                long start = System.currentTimeMillis();
                Log2.debug("B3SPrintTask", "SDK-功能测试-B3S图片处理开始时间：" + start);
                List<List<List<Byte>>> data = processImage(rotation, marginLeft, marginTop, marginRight, marginBottom, bitmap);
                long end = System.currentTimeMillis();
                Log2.debug("B3SPrintTask", "SDK-功能测试-B3S图片处理结束时间：" + end);
                Log2.debug("B3SPrintTask", "SDK-功能测试-B3S图片处理耗时：" + (end - start));
                boolean stopped = false;
                boolean ok = false;
                for (int j = 0; j < copies; j++) {
                    ok = printPage(paperHeight, data, out, in, listener);
                    if (cancelled || !ok) {
                        stopped = true;
                        break;
                    }
                }

                // The flags are set after every bitmap, not just the last, so a waiting
                // encodeStream can proceed between pages. A cancel or a failed copy ends the whole
                // job here without onPageComplete.
                threadIdle = true;
                printDone = true;
                if (stopped) {
                    return;
                }
                // ok holds the last copy's result, so with zero copies no page completes.
                // ProtocolUtils.enabled is set only when a listener exists.
                if (ok) {
                    if (listener != null) {
                        listener.onPageComplete();
                        ProtocolUtils.enabled = true;
                    }
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                Bitmap bitmap = bitmaps.get(i);
                long start = System.currentTimeMillis();
                Log2.debug("B3SPrintTask", "SDK-功能测试-B3S图片处理开始时间：" + start);
                List<List<List<Byte>>> data = processImage(rotation, marginLeft, marginTop, marginRight, marginBottom, bitmap);
                long end = System.currentTimeMillis();
                Log2.debug("B3SPrintTask", "SDK-功能测试-B3S图片处理结束时间：" + end);
                Log2.debug("B3SPrintTask", "SDK-功能测试-B3S图片处理耗时：" + (end - start));
                boolean stopped = false;
                boolean ok = false;
                for (int j = 0; j < copies; j++) {
                    ok = printPage(paperWidth, data, out, in, listener);
                    if (cancelled || !ok) {
                        stopped = true;
                        break;
                    }
                }

                threadIdle = true;
                printDone = true;
                if (stopped) {
                    return;
                }
                if (ok) {
                    if (listener != null) {
                        listener.onPageComplete();
                        ProtocolUtils.enabled = true;
                    }
                }
            }
        }
    }

    /**
     * Unboxes each row into a byte array, writes it in one call, and pauses 1 ms between rows. An
     * interrupt during a pause skips the remaining rows and returns normally; write failures
     * propagate as IOException.
     */
    public final void writeBytes(List<List<Byte>> data, OutputStream out) throws IOException {
        try {
            int lines = data.size();
            for (int i = 0; i < lines; i++) {
                int lineSize = data.get(i).size();
                byte[] lineData = new byte[lineSize];
                for (int j = 0; j < lineSize; j++) {
                    lineData[j] = data.get(i).get(j);
                }

                out.write(lineData);
                Thread.sleep(1L);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    // 异步线程打印
    public class PrintThread extends Thread {
        /**
         * Job settings copied when printBitmapData builds the thread: check selects the status
         * session, smallPage is the copy count, and widthMm is later used as the rotation.
         */
        public boolean check;
        public int smallPage;
        public int widthMm;
        public OutputStream outStream;
        public InputStream inStream;
        public PrintCallback listener;
        public int margLeft;
        public int margRight;
        public int margTop;
        public int margBottom;

        public PrintThread(boolean check, int copies, int widthMm, int marginLeft, int marginTop, int marginRight, int marginBottom, OutputStream out, InputStream in, PrintCallback listener) {
            this.check = check;
            this.smallPage = copies;
            this.widthMm = widthMm;
            this.outStream = out;
            this.inStream = in;
            this.listener = listener;
            margLeft = marginLeft;
            margRight = marginRight;
            margTop = marginTop;
            margBottom = marginBottom;
        }

        @Override
        public void run() {
            super.run();
            B3SPrintTask task = B3SPrintTask.this;
            task.pageProgress = 0;
            task.printedCount += smallPage;
            task.pageCountBase = smallPage;
            // Margin and size check comes first; on failure, error 24 is reported and nothing is
            // sent.
            if (CanvasDraw.isOutOfBounds(widthMm, margLeft, margTop, margRight, margBottom, task.paperWidth, task.paperHeight)) {
                task.threadIdle = true;
                task.printDone = true;
                listener.onError(24);
            } else if (check) {
                // With check set, the full status session runs first; a cancel during it stops
                // quietly whatever the result.
                int status = StatusQuery.runFullSession(outStream, inStream, listener);
                if (task.cancelled) {
                    task.threadIdle = true;
                    task.printDone = true;
                    return;
                }

                // -3 and -2 mark the job finished, so a later encodeStream returns true without
                // calling decodeStream; -2 also reports error 8. -1 reports error 16 and leaves
                // finished false. Any other code prints the bitmaps, unless the list is empty,
                // which is reported as error 5.
                switch (status) {
                    case -3:
                        task.threadIdle = true;
                        task.finished = true;
                        task.printDone = true;
                        break;
                    case -2:
                        task.threadIdle = true;
                        task.printDone = true;
                        task.finished = true;
                        listener.onError(8);
                        break;
                    case -1:
                        task.threadIdle = true;
                        task.printDone = true;
                        task.finished = false;
                        listener.onError(16);
                        break;
                    default:
                        task.finished = false;
                        int length = task.bitmaps.size();
                        if (length == 0) {
                            task.threadIdle = true;
                            task.printDone = true;
                            listener.onError(5);
                            return;
                        }

                        task.printPages(smallPage, widthMm, margLeft, margTop, margRight, margBottom, outStream, inStream, listener, length);
                        break;
                }
            } else if (task.cancelled) {
                task.threadIdle = true;
                task.printDone = true;
            } else {
                int length = task.bitmaps.size();
                if (length == 0) {
                    task.threadIdle = true;
                    task.printDone = true;
                    listener.onError(5);
                } else {
                    task.printPages(smallPage, widthMm, margLeft, margTop, margRight, margBottom, outStream, inStream, listener, length);
                }
            }
        }
    }
}
