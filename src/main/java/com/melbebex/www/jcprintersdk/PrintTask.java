/*
 * Renders a label into one bitmap in printer dots and streams it to the printer over
 * caller-supplied streams. setMargins must come first: it resets the run flags and fixes the label
 * size and margins. setPrintDensity then allocates the page bitmap that the draw methods paint
 * onto; each draw method converts millimetres to dots and delegates to CanvasDraw. printBitmapData
 * starts a PrintThread that runs sendAreaData, which checks bounds and printer status, then
 * sendPages turns each bitmap into byte packets with generateImg and sends every copy through
 * printPage and writeRows. The volatile flags cancelled, idle, finished and jobEnded are shared
 * between that thread and encodeStream, which cancels by setting cancelled and polling finished
 * before ending the job through decodeStream.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.melbebex.www.jcprintersdk.command.ProtocolUtils;
import com.melbebex.www.jcprintersdk.command.StatusQuery;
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
 * Implements PrintRenderer for a printer at 8 dots per millimetre whose label cross dimension is
 * capped at 48 mm, that is 384 dots.
 */
public class PrintTask implements PrintRenderer {

    /**
     * Created lazily by getInstance under the class lock.
     */
    public static PrintTask instance;
    /**
     * Label size in dots as set by setMargins; the canvas bitmap, the drawing calls and the packet
     * encoding all use these two values.
     */
    public int widthDots = 0;
    public int heightDots = 0;
    /**
     * Cleared by setMargins and printBitmapData and set back on the print thread's exit paths;
     * encodeStream waits for it to become true before ending the job.
     */
    public volatile boolean finished = true;
    /**
     * Pages to print; setPrintDensity replaces the list with the one bitmap it creates, so it
     * stays empty until that method first runs.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public int topMargin;
    public PrintThread printThread;
    /**
     * Set by encodeStream or by a failed decodeStream; the print thread checks it between stages
     * and then stops without reporting an error.
     */
    public volatile boolean cancelled;
    /**
     * False while a run is active; encodeStream sleeps between its polls only while this is false.
     */
    public volatile boolean idle = true;
    /**
     * When true at the end of a cancel, encodeStream skips decodeStream; it is set by a successful
     * decodeStream and by sendAreaData after a failed status check or session results -4, -3 and
     * -2.
     */
    public volatile boolean jobEnded;
    public int leftMargin;
    public int rightMargin;
    public int bottomMargin;
    /**
     * Sum of copies over all runs since setMargins; with lastCopies and progressCount it lets
     * onProgress keep counting across runs. Example: runs of 2 then 3 copies give progressBase 5
     * and lastCopies 3, so the second run reports 3, 4, 5.
     */
    public int progressBase;
    public int progressCount,lastCopies;
    /**
     * The page bitmap last created by setPrintDensity, also held as the single entry of bitmaps.
     */
    public Bitmap bitmap;

    public static PrintTask getInstance() {
        if(instance==null) {
            synchronized (PrintTask.class){
                if (instance==null) {
                    instance = new PrintTask();
                }
            }
        }

        return instance;
    }
    /**
     * Starts a new label by clearing cancelled, the alternate status check and the progress
     * counters, then converts the four margins to dots. For angle 90 or 270, mh sets the width and
     * mw the height capped at 48 mm; otherwise mh sets the width capped at 48 mm and mw the
     * height. Example: angle 0, mh 60, mw 40 gives widthDots 384 and heightDots 320.
     */
    @Override
    public void setMargins(double mh, double mw,int angle, double mat, double mbt,double mlt,
                  double mrt){
        finished = false;
        cancelled = false;
        StatusQuery.useAltCheck = false;
        idle = false;
        progressBase = 0;
        lastCopies = 0;
        this.leftMargin = mmToDots(mlt);
        this.topMargin = mmToDots(mat);
        this.rightMargin = mmToDots(mrt);
        this.bottomMargin = mmToDots(mbt);
        //标签画幅

        if(angle==90||angle==270) {//横向
            this.widthDots = mmToDots(mh);
            if(mw>=48){
                this.heightDots = mmToDots(48);
            }else {
                this.heightDots = mmToDots(mw);
            }

        }else {
            if(mh>=48){
                this.widthDots = mmToDots(48);
            }else {
                this.widthDots = mmToDots(mh);
            }
            this.heightDots = mmToDots(mw);
        }

    }

    /**
     * Converts position and sizes to dots and passes the label size to
     * CanvasDraw.drawGeneratedBitmap; qrSize, left and top pass through unconverted.
     */
    @Override
    public void drawBarcodeText(Canvas canvas, final String qrContent, final int qrSize, final double x , final double y , final double qrcodeLineWidth, final double qrcodeHeight, final double qrCodeWidth, final double barWidth, final int left, final int top) {
        CanvasDraw.drawGeneratedBitmap(canvas, qrContent, qrSize, mmToDots(x), mmToDots(y), mmToDots(qrcodeLineWidth), mmToDots(qrcodeHeight), mmToDots(qrCodeWidth), mmToDots(barWidth), left, top, this.widthDots, this.heightDots);
    }

    /**
     * Ends the job and succeeds when ProtocolUtils.runSelfTest with 3 and 0x02 returns true,
     * recording jobEnded. On failure it marks the task cancelled and switches StatusQuery to its
     * alternate check, which also makes later encodeStream calls return at once.
     */
    @Override
    public boolean decodeStream(OutputStream os, InputStream is, PrintCallback callback) {
        boolean endJobResult = ProtocolUtils.runSelfTest(3, 0x02, os, is, callback,cancelled );
        if (endJobResult) {
            this.jobEnded = true;
            Log2.log("B21PrintTask",  "SDK-功能测试-进入endJob方法-是否结束成功：true");
            return jobEnded;
        }

        this.cancelled = true;
        StatusQuery.useAltCheck = true;
        Log2.log("B21PrintTask",  "SDK-功能测试-进入打印endJob方法-是否结束成功：false");
        return false;
    }

    /**
     * Must follow setMargins, since the bitmap is sized from widthDots and heightDots; clearing
     * first leaves exactly one page, so sendPages prints only this bitmap.
     */
    @Override
    public void setPrintDensity(int dpi) {
        bitmap = CanvasDraw.createRotatedCachedBitmap(this.widthDots, this.heightDots, dpi);
        bitmaps.clear();
        bitmaps.add(bitmap);
    }

    @Override
    public void fillBackground(Canvas canvas, int color) {
        // Prepares the canvas over the full label size with the given background color.
        CanvasDraw.initCanvasBitmap(canvas, this.widthDots, this.heightDots, color);
    }

    @Override
    public void drawTypefaceText(Canvas canvas, final String qrContent, final double x, final double y, final double rx, final double ry, final double rw, final double rh, final float textSize, final byte align, final int angle, final int textSpacing, final boolean isItalic, final Typeface tf) {
        // Text anchor and box are converted to dots; textSize, alignment, angle and spacing pass
        // through as given.
        CanvasDraw.drawFontTextBox(canvas, qrContent, mmToDots(x), mmToDots(y), mmToDots(rx), mmToDots(ry), mmToDots(rw), mmToDots(rh), textSize, align, angle, textSpacing, isItalic, tf);
    }

    @Override
    public void drawStyledText(Canvas canvas, final String qrContent, final double x, final double y, final double rx, final double ry, final double rw, final double rh, final float textSize, final byte align, final int angle, final int textSpacing, final boolean isItalic, final String fontName){
        // Same conversion as drawTypefaceText, but the font is named by fontName and drawn through
        // drawFileFontTextBox.
        CanvasDraw.drawFileFontTextBox(canvas, qrContent, mmToDots(x), mmToDots(y), mmToDots(rx), mmToDots(ry), mmToDots(rw), mmToDots(rh), textSize, align, angle, textSpacing, isItalic, fontName);
    }

    @Override
    public void drawDottedLine(Canvas canvas, double sx, double sy,  double ex, double ey, double line, final int color) {
        // Converts both end points and the stroke width to dots for CanvasDraw.drawLine; color is
        // passed unchanged.
        CanvasDraw.drawLine(canvas, mmToDots(sx), mmToDots(sy), mmToDots(ex), mmToDots(ey), mmToDots(line), color);
    }

    @Override
    public void drawText(Canvas canvas, String text, double w,  double x, double y, final int color) {
        CanvasDraw.drawTextBitmap(canvas, text, mmToDots(w),  mmToDots(x), mmToDots(y), color);
    }

    @Override
    public void setBackgroundLevel(int depth) {
        // 该机型不使用此参数
    }

    @Override
    public void drawHorizontalLine(Canvas canvas, double radius, double cx, double cy, double width, final int color) {
        // Converts radius, centre and stroke width to dots and draws through
        // CanvasDraw.drawCircle.
        CanvasDraw.drawCircle(canvas, mmToDots(radius), mmToDots(cx), mmToDots(cy), mmToDots(width), color);
    }

    @Override
    public void drawLine(Canvas canvas, double sx, double sy,  double ex, double ey, double line, int angle, int color) {
        // Converts corners and stroke width to dots and draws through CanvasDraw.drawRect with the
        // angle unchanged.
        CanvasDraw.drawRect(canvas, mmToDots(sx), mmToDots(sy), mmToDots(ex), mmToDots(ey), mmToDots(line), angle, color);
    }

    @Override
    public void drawArc(Canvas canvas, double rw, double rh,  double x,  double y,  double sx,  double sy,  double ex,  double ey,  int line, int color) {
        // Every size and point goes through mmToDots except line, which is an int passed as given.
        CanvasDraw.drawDashedRoundRect(canvas, mmToDots(rw), mmToDots(rh), mmToDots(x), mmToDots(y), mmToDots(sx), mmToDots(sy), mmToDots(ex), mmToDots(ey), line, color);
    }

    @Override
    public void drawRectangle(Canvas canvas, double sx, double sy,  double ex,  double ey,  double line,  double radius, int angle, int color) {
        CanvasDraw.drawRoundRect(canvas, mmToDots(sx), mmToDots(sy), mmToDots(ex), mmToDots(ey), mmToDots(line), mmToDots(radius), angle, color);
    }

    @Override
    public void drawOval(Canvas canvas, double sx, double sy,  double ex,  double ey,  double line,  int angle, int color) {
        CanvasDraw.drawOval(canvas, mmToDots(sx), mmToDots(sy), mmToDots(ex), mmToDots(ey), mmToDots(line), angle, color);
    }

    @Override
    public void drawRoundedRect(Canvas canvas, double sx, double sy,  double ex, double ey, double dashIntervals, double phase, double line, int color, int angle) {
        // Dash interval and phase are converted to dots like the coordinates, and
        // CanvasDraw.drawDashedRect does the drawing.
        CanvasDraw.drawDashedRect(canvas, mmToDots(sx), mmToDots(sy), mmToDots(ex), mmToDots(ey), mmToDots(dashIntervals), mmToDots(phase), mmToDots(line), color, angle);
    }

    @Override
    public void drawFilledRect(Canvas canvas, double dashIntervals, double phase, double sx, double sy, double ex,  double ey,  double line,  int color, int angle) {
        // Draws through CanvasDraw.drawDashedOval with dash interval, phase, corners and stroke
        // all converted to dots.
        CanvasDraw.drawDashedOval(canvas, mmToDots(dashIntervals), mmToDots(phase), mmToDots(sx), mmToDots(sy), mmToDots(ex), mmToDots(ey), mmToDots(line), color, angle);
    }

    @Override
    public void drawPolyline(Canvas canvas, double dashIntervals, double phase, double radius,  double cx, double cy, double line, int color) {
        // Draws through CanvasDraw.drawDashedCircle with all lengths converted to dots.
        CanvasDraw.drawDashedCircle(canvas, mmToDots(dashIntervals), mmToDots(phase), mmToDots(radius), mmToDots(cx), mmToDots(cy), mmToDots(line), color);
    }

    @Override
    public void drawQrCode(Canvas canvas, double dashIntervals, double phase, double sx, double sy, double ex, double ey, double line, int color) {
        // Draws through CanvasDraw.drawDashedLine with all lengths converted to dots.
        CanvasDraw.drawDashedLine(canvas, mmToDots(dashIntervals), mmToDots(phase), mmToDots(sx), mmToDots(sy), mmToDots(ex), mmToDots(ey), mmToDots(line), color);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap image, double x, double y, double w, double h, int angle) {
        CanvasDraw.drawBitmap(canvas, image, mmToDots(x), mmToDots(y), mmToDots(w), mmToDots(h), angle);
    }

    /**
     * Converts millimetres to dots at 8 per mm, rounding up any fraction of at least 1e-10.
     * Example: 2.3 mm gives 18.4, so 19 dots; 48 mm gives exactly 384.
     */
    public int mmToDots(double mm) {
        double px = mm * 8;//每毫米8点
        return px - Math.floor(px)>=1E-10 ? (int)px + 1 : (int)px;
    }

    /**
     * After a cancel, only idle and finished are restored and nothing starts. Otherwise the run is
     * marked active before the thread starts, so an encodeStream arriving meanwhile waits; margins
     * come from the last setMargins.
     */
    @Override
    public void printBitmapData(boolean flag, int copies, int angle, String printModelName, OutputStream os, InputStream is, PrintCallback callback) {
        if (cancelled) {
            idle = true;
            finished = true;
            return;
        }
        idle = false;
        finished = false;
        printThread = new PrintThread(flag, copies, angle, topMargin, bottomMargin, leftMargin, rightMargin, os, is, callback);
        printThread.start();
    }

    /**
     * Cancels the current run, returning true at once if already cancelled or after a failed
     * end-job. Otherwise it polls finished up to 300 times, sleeping 10 ms per poll while idle is
     * false, which is about 3 s when busy. Once finished, it returns true if the job already
     * ended, else the result of decodeStream; it returns false on timeout or interrupt.
     */
    @Override
    public boolean encodeStream(OutputStream os, InputStream is, PrintCallback callback) {

        if (this.cancelled || StatusQuery.useAltCheck){
            return true;
        }

        this.cancelled = true;
        StatusQuery.useAltCheck = true;
        int i = 0;
        while (i < 300) {
            try {
                if (!idle) {
                    Thread.sleep(10);
                }
                Log2.log("B21PrintTask",  "SDK-功能测试-进入退出打印cancel方法-退出是否成功：" + finished);
                if (!finished) {
                    i++;
                    continue;
                }

                // A job that already ended needs no end-job call, so only the shared stopped flag
                // is set.
                if (this.jobEnded) {
                    AppState.getInstance().stopped = true;
                    return true;
                }
                Log2.log("B21PrintTask",  "SDK-功能测试-进入退出打印cancel方法-退出成功");
                // 调用 endJob
                return decodeStream(os, is, callback);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * Carries the arguments of one printBitmapData call, with margins copied when the thread is
     * created, onto a worker thread that runs sendAreaData.
     */
    public class PrintThread extends Thread {

        public boolean flag;
        public int copies;
        public int angle;
        public int top;
        public int left;
        public PrintCallback callback;
        public OutputStream os;
        public InputStream is;
        public int right;
        public int bottom;

        public PrintThread(boolean flag, int copies, int angle, int top, int bottom, int left, int right, OutputStream os, InputStream is, PrintCallback callback) {
            this.flag = flag;
            this.copies = copies;
            this.angle = angle;
            this.os = os;
            this.is = is;
            this.callback = callback;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void run() {
            super.run();
            PrintTask.this.sendAreaData(flag, copies, angle, top, bottom, left, right, os, is, callback);
        }
    }

    //area标签画幅，
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void sendAreaData(boolean flag, int copies, int angle, int top, int bottom, int left, int right, OutputStream os, InputStream is, PrintCallback callback) {

        // Progress counters are updated before any check, so even a run that fails early adds its
        // copies to progressBase.
        progressCount = 0;
        progressBase += copies;
        lastCopies = copies;

        // Margins that do not fit the label for this angle end the run with error 24 before any
        // printer traffic.
        if(CanvasDraw.isOutOfBounds(angle, top, bottom, left, right, widthDots, heightDots)){
            idle = true;
            finished = true;
            callback.onError(24);
            AppState.getInstance().stopped = true;
            return;
        }

        AppState.getInstance().stopped = false;
        //这个阶段没有esc指令打印时，需要确认状态
        if(flag) {
            // Only when flag is set is the printer status checked and a full session run; without
            // it, the only check is for a pending cancel.
            boolean checkStatusResult = StatusQuery.checkStatusFlag(os, is);
            if (!checkStatusResult) {
                idle = true;
                finished = true;
                AppState.getInstance().stopped = true;
                jobEnded = true;//已确认
                callback.onError(22);
                return;
            }

            AppState.getInstance().stopped = false;
            //开始打印
            int status = StatusQuery.runFullSession(os, is, callback);
            AppState.getInstance().stopped = false;

            // After a cancel during the session, the task is marked idle and finished.
            if (this.cancelled) {
                idle = true;
                finished = true;
                AppState.getInstance().stopped = true;
                return;
            }

            // Negative session results end the run: -4 reports 22, -2 reports 8 and -1 reports 16,
            // while -3 only sets PrinterConstants.debugEnabled. Only -1 leaves jobEnded false, so
            // a later cancel still calls decodeStream; any other value goes on to the pages.
            switch (status) {
                case -4:
                    jobEnded = true;
                    idle = true;
                    finished = true;
                    callback.onError(22);
                    AppState.getInstance().stopped = true;
                    return;
                case -3:
                    idle = true;
                    jobEnded = true;
                    finished = true;
                    PrinterConstants.debugEnabled = true;
                    return;
                case -2:
                    idle = true;
                    finished = true;
                    jobEnded = true;
                    callback.onError(8);
                    AppState.getInstance().stopped = true;
                    return;
                case -1:
                    idle = true;
                    finished = true;
                    jobEnded = false;
                    callback.onError(16);
                    AppState.getInstance().stopped = true;
                    return;
                default:
                    break;
            }

            // A run that reaches the pages has not ended its job, so a cancel will call
            // decodeStream.
            jobEnded = false;
            AppState.getInstance().stopped = false;
        }else {
            if (cancelled) {
                idle = true;
                finished = true;
                AppState.getInstance().stopped = true;
                return;
            }
        }

        int totalPages = bitmaps.size();
        // Error 5 when bitmaps is empty, which holds until setPrintDensity first runs.
        if (totalPages == 0) {
            idle = true;
            finished = true;
            callback.onError(5);
            AppState.getInstance().stopped = true;
            return;
        }else {
            sendPages(copies, angle, top, bottom, left, right, os, is, callback, totalPages);
        }

    }

    /**
     * Prints every page copies times, encoding each page once. For 90 and 270, widthDots is passed
     * to printPage as the row count, otherwise heightDots, matching generateImg. A cancel or
     * failed copy stops all later pages. idle and finished are set after each page, and
     * onPageComplete fires only for a page whose last copy succeeded. With copies of zero, nothing
     * is sent and no completion is reported.
     */
    public final void sendPages(int copies, int angle, int top, int bottom, int left, int right, OutputStream os, InputStream is, PrintCallback callback, final int totalPages) {
        boolean ok = false;
        if(angle == 90 || angle == 270) {//横向
            for (int pn = 0; pn < totalPages; pn++) {//页内容
                List<List<List<Byte>>> page = generateImg(angle, top, bottom, left, right, bitmaps.get(pn));
                boolean needBreak = false;
                for (int c = 0; c < copies; c++) {//页内容数量
                    ok = this.printPage(this.widthDots, page, os, is, callback);
                    if (this.cancelled || !ok) {
                        needBreak = true;
                        break;
                    }
                }

                idle = true;
                finished = true;
                if (needBreak) {
                    break;
                }

                if(ok) {
                    if(callback != null) {
                        callback.onPageComplete();
                        ProtocolUtils.enabled = true;
                    }

                }
            }
        }else {
            for (int pn = 0; pn < totalPages; pn++) {//页内容
                List<List<List<Byte>>> page = generateImg(angle, top, bottom, left, right, bitmaps.get(pn));
                boolean needBreak = false;
                for (int c = 0; c < copies; c++) {//页内容数量
                    ok = this.printPage(this.heightDots, page, os, is, callback);
                    if (this.cancelled || !ok) {
                        needBreak = true;
                        break;
                    }
                }

                idle = true;
                finished = true;
                if (needBreak) {
                    break;
                }

                if(ok) {
                    if(callback != null) {
                        callback.onPageComplete();
                        ProtocolUtils.enabled = true;
                    }

                }
            }
        }
    }
    /**
     * Turns one bitmap into packet groups. thresholdImageData makes a one-bit image,
     * imageMarginPro applies the margins in an order that depends on the angle, and
     * ImagePacketEncoder.encodeImageRows splits the rows into packets. Angles 90 and 270 encode
     * widthDots rows of heightDots bits; the others encode heightDots rows of widthDots bits.
     */
    public final List<List<List<Byte>>> generateImg( int angle, int top, int bottom, int left, int right, Bitmap bitmap) {
        /**
         * 生成黑白图的方法 Bitmap 转 List<List<List<Byte>>>
         */


        List<List<List<Byte>>> content;
        //每行字节数
        int prtBytesPerRow;

        byte[] bmpBuf = jcImageSdkApi.thresholdImageData(BitmapUtil2.toBytes(bitmap), true, 1.0, 127, 8);
        // The thresholded bytes are passed on as a String built with the platform default charset.
        String bmpStr = new String(bmpBuf);
        switch (angle) {
            case 90:
                // For 90, right, top, bottom and left fill the argument slots that the default
                // case fills with top, bottom, left and right.
                bmpBuf = jcImageSdkApi.imageMarginPro(bmpStr, right, top, bottom, left, 8, false);
                // Bytes per row equal the ceiling of dots over 8, one bit per dot. Example: 384
                // dots give 3840/8 = 480, then 48.0, so 48 bytes; 100 dots give 125, then 12.5, so
                // 13.
                prtBytesPerRow = (int) java.lang.Math.ceil(this.heightDots * 10 / 8 / 10f);
                content = ImagePacketEncoder.encodeImageRows(bmpBuf, prtBytesPerRow, this.widthDots);
                break;
            case 180:
                // For 180, the margin order is left, right, top, bottom.
                bmpBuf = jcImageSdkApi.imageMarginPro(bmpStr, left, right, top, bottom, 8, false);
                prtBytesPerRow = (int) java.lang.Math.ceil(this.widthDots * 10 / 8 / 10f);
                content = ImagePacketEncoder.encodeImageRows(bmpBuf, prtBytesPerRow, this.heightDots);
                break;
            case 270:
                // For 270, the margin order is bottom, left, right, top.
                bmpBuf = jcImageSdkApi.imageMarginPro(bmpStr, bottom, left, right, top, 8, false);
                prtBytesPerRow = (int) java.lang.Math.ceil(this.heightDots * 10 / 8 / 10f);
                content = ImagePacketEncoder.encodeImageRows(bmpBuf, prtBytesPerRow, this.widthDots);
                break;
            default:
                bmpBuf = jcImageSdkApi.imageMarginPro(bmpStr, top, bottom, left, right, 8, false);
                prtBytesPerRow = (int) java.lang.Math.ceil(this.widthDots * 10 / 8 / 10f);
                content = ImagePacketEncoder.encodeImageRows(bmpBuf, prtBytesPerRow, this.heightDots);

        }


        return content;
    }

    /**
     * Sends one copy: runLabelSession, then sendLabelCommand with the row count, then the packet
     * groups, ending with runSelfTest(3, 1). A result of -3 from either setup call sets
     * debugEnabled and fails silently. A result of -1 fails with error 16 unless the run was
     * cancelled, in which case the task is only marked finished.
     */
    public final boolean printPage(int heightDots, List<List<List<Byte>>> content, OutputStream os, InputStream is, PrintCallback callback) {

        // 准备打印任务（开始打印）
        int startResult = StatusQuery.runLabelSession(os, is, callback);
        if (startResult == -3) {
            PrinterConstants.debugEnabled = true;
            return false;
        }

        if (startResult == -1)
        {
            if (cancelled) {
                idle = true;
                finished = true;
                AppState.getInstance().stopped = true;
            } else {
                callback.onError(16);
                AppState.getInstance().stopped = true;
            }
            return false;
        }

        int labelStatusResult = StatusQuery.sendLabelCommand(heightDots, os, is, callback);
        if(labelStatusResult==-3) {
            PrinterConstants.debugEnabled = true;
            return false;
        }

        if(labelStatusResult==-1){
            if (cancelled) {
                idle = true;
                finished = true;
                AppState.getInstance().stopped = true;
            } else {
                callback.onError(16);
                AppState.getInstance().stopped = true;
            }
            return false;
        }

        try {
            int j;

            int outputHeight,groupIndex;
            // Rows go out in blocks of 200: group is the block count rounded up, and evenGroups
            // marks an exact multiple. Example: 384 rows give 2 groups with a last block of 184;
            // 150 rows give 1. content must hold at least group entries.
            int evenGroups = heightDots % 200 == 0 ? 1 : 0;
            final int group = evenGroups != 0 ? heightDots/200 : heightDots/200 + 1;
            // With a single block, progress is reported first, and calibrate200Line follows only
            // if the block is a full 200 rows.
            if (group == 1) {
                // 发送打印数据
                writeRows(content.get(0), os);
                if (callback != null) {
                    callback.onProgress(++progressCount + progressBase - lastCopies);
                }
                if (evenGroups != 0) {
                    boolean saveResult1 =ProtocolUtils.calibrate200Line(os, is, callback, 1,cancelled);
                    if (!saveResult1) {
                        return false;
                    }
                    boolean endJobResult =ProtocolUtils.runSelfTest(3, 1, os, is, callback,cancelled);
                    if (endJobResult)
                        return true;
                    if(cancelled){
                        idle = true;
                        finished = true;
                    }
                    return false;
                } else {
                    boolean endJobResult = ProtocolUtils.runSelfTest(3, 1, os, is, callback,cancelled);
                    if (endJobResult)
                        return true;
                    if(cancelled){
                        idle = true;
                        finished = true;
                    }
                    return false;
                }
            }

            outputHeight = group - 1; //输出行
            groupIndex=1;
            // Every block but the last is followed by calibrate200Line with a 1-based index;
            // progress is reported once per copy, after the first block.
            for (j = 0; j < outputHeight; j++) {
                writeRows(content.get(j),os);
                if(j==0){
                    if(callback!=null) {
                        callback.onProgress(++progressCount + progressBase - lastCopies);
                    }
                }
                boolean saveResult =ProtocolUtils.calibrate200Line(os,is,callback,groupIndex,cancelled);
                if(!saveResult) {
                    if(cancelled){
                        idle = true;
                        finished = true;
                    }
                    return false;
                }
                groupIndex++;

            }
            // 发送打印数据
            writeRows(content.get(j),os);
            // The last block gets its own calibrate200Line, with index group, only when it is
            // full; a partial last block goes straight to runSelfTest. Example: 400 rows call it
            // with 1 and 2, while 384 rows call it with 1 only.
            if(evenGroups!=0) {
                boolean saveResult2 =ProtocolUtils.calibrate200Line(os,is,callback,groupIndex,cancelled);
                if(!saveResult2) {
                    if(cancelled){
                        idle = true;
                        finished = true;
                    }
                    return false;
                }

                boolean endJobResult2 = ProtocolUtils.runSelfTest(3,1,os,is,callback,cancelled);
                if (endJobResult2)
                    return true;
                if(cancelled){
                    idle = true;
                    finished = true;
                }
                return false;
            }

            boolean endJobResult = ProtocolUtils.runSelfTest(3,1,os,is,callback,cancelled);
            if (endJobResult)
                return true;
            if(cancelled){
                idle = true;
                finished = true;
            }
            return false;

        }catch (IOException e) {
            // An IOException during a cancel ends the copy quietly; otherwise it is reported as
            // error 19, and stopped is set only when a callback exists.
            if (cancelled)
            {
                idle = true;
                finished = true;
                return false;
            }
            if(callback!=null) {
                Log2.log("B21PrintTask",  "SDK-功能测试-打印发送数据io异常-打印机断开连接");
                callback.onError(19);
                AppState.getInstance().stopped = true;
            }
            return false;
        }

    }

    /**
     * Writes each packet of one group with its own os.write, unboxing the Byte list into an array,
     * with a 1 ms pause between packets. An interrupt stops the remaining packets of the group and
     * is logged rather than rethrown, so only IOException reaches printPage.
     */
    public final void writeRows(List<List<Byte>> content, OutputStream os) throws IOException {
        try {
            int nCount = content.size();
            for (int j = 0; j < nCount; j++) {
                byte[] bsData = new byte[content.get(j).size()];
                for (int i = 0; i < bsData.length; i++) {
                    bsData[i] = content.get(j).get(i);
                }
                os.write(bsData);
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
