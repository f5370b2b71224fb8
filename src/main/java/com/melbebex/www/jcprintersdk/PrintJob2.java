package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.command.PacketExchange;
import com.melbebex.www.jcprintersdk.command.PrinterResponseParser;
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
 * Renders label drawing calls into a dot canvas and streams it to the printer as raster rows. The
 * flag stopRequested is set by encodeStream and cleared by setMargins or by a failed
 * decodeStream. While it is true, the send paths end quietly: they mark sendDone and idle and skip
 * the error callback.
 */
public class PrintJob2 implements PrintRenderer {
    public static PrintJob2 instance = null;
    public Bitmap bitmap;
    public int canvasWidth = 0, canvasHeight = 0;

    public List<Bitmap> pages = new ArrayList<>();
    /**
     * idle and sendDone start true and are cleared by setMargins or printBitmapData; the print
     * paths set them true again as sending stops, which is what encodeStream waits for. finished
     * true means no end-of-job command is needed, so encodeStream returns without calling
     * decodeStream.
     */
    public volatile boolean stopRequested, idle, finished, sendDone;
    /**
     * labelWidth, labelHeight, marginLeft and marginTop hold dot values from setMargins. The
     * progress number is pagesDone - pageBytesDone + copiesDone: pagesDone sums copies over every
     * printBitmapData call since setMargins, pageBytesDone holds this call's copies, and
     * copiesDone counts sends in this call. With two calls of 3 copies, the second reports 6 - 3 +
     * 1 = 4 on its first send.
     */
    public int labelWidth, labelHeight, marginLeft, marginTop, copiesDone, pagesDone, pageBytesDone;
    public PrintThread printThread;

    public PrintJob2() {
        idle = true;
        sendDone = true;
    }

    public static PrintJob2 getInstance() {
        if (instance == null) {
            synchronized (PrintJob2.class) {
                if (instance == null) {
                    instance = new PrintJob2();
                }
            }
        }
        return instance;
    }

    /**
     * Sends one page copy: a handshake via exchangeAltDefaults, the row count via
     * sendLengthPrefixed, then the rows in chunks acknowledged through PrinterResponseParser, and
     * a closing exchangeByMode(3, 1). Returns true only when that closing exchange succeeds. A -3
     * result sets debugEnabled and returns false with no callback; -1 reports error 16 unless a
     * stop was requested, in which case it just stops. data must hold one row list per chunk.
     */
    public final boolean sendPageData(int rowCount, List<List<List<Byte>>> data, OutputStream os, InputStream is, PrintCallback cb) {
        int exitCode = PacketExchange.exchangeAltDefaults(os, is, cb);
        if (exitCode == -3) {
            PrinterConstants.debugEnabled = true;
            return false;
        } else if (exitCode == -1) {
            if (stopRequested) {
                sendDone = true;
                idle = true;
                AppState.getInstance().jobStopped = true;
                return false;
            } else {
                cb.onError(16);
                AppState.getInstance().jobStopped = true;
                return false;
            }
        }
        exitCode = PacketExchange.sendLengthPrefixed(rowCount, os, is, cb);
        if (exitCode == -3) {
            PrinterConstants.debugEnabled = true;
            return false;
        } else if (exitCode == -1) {
            if (stopRequested) {
                sendDone = true;
                idle = true;
                AppState.getInstance().jobStopped = true;
                return false;
            } else {
                cb.onError(16);
                AppState.getInstance().jobStopped = true;
                return false;
            }
        }

        // rows are sent in chunks of 200
        boolean isLast = rowCount % 200 == 0;
        // Chunks hold up to 200 rows. 450 rows give 3 chunks with a partial last one; 400 rows set
        // isLast (an exact multiple) and give 2. On an exact multiple the final chunk gets its own
        // acknowledgement before the closing exchange, while a partial last chunk goes straight to
        // exchangeByMode(3, 1).
        int numChunks = isLast ? rowCount / 200 : rowCount / 200 + 1;
        try {
            if (numChunks == 1){
                List<List<Byte>> singleChunk = data.get(0);
                writeRows(singleChunk, os);
                if (cb != null) {
                    // Progress is reported once per call, right after the first chunk is written,
                    // and only when a callback exists.
                    copiesDone++;
                    cb.onProgress(pagesDone - pageBytesDone + copiesDone);
                }

                if (isLast) {
                    // A page of exactly 200 rows is acknowledged as chunk 1 before the closing
                    // exchange.
                    if (PrinterResponseParser.exchangeWithRetries(os, is, cb, 1, this.stopRequested)) {
                        if (PrinterResponseParser.exchangeByMode(3, 1, os, is, cb, this.stopRequested))
                            return true;
                        if (stopRequested) {
                            sendDone = true;
                            idle = true;
                        }
                    }
                    return false;
                }
                if (PrinterResponseParser.exchangeByMode(3, 1, os, is, cb, this.stopRequested))
                    return true;
                if (stopRequested) {
                    sendDone = true;
                    idle = true;
                }
                return false;
            }
            // dataChunkPos is the 1-based chunk number passed to exchangeWithRetries; every chunk
            // but the last is acknowledged here, and a failed acknowledgement aborts the page.
            for (int i = 0, dataChunkPos = 1; i < numChunks - 1; i++, dataChunkPos++) {
                List<List<Byte>> chunk = data.get(i);
                writeRows(chunk, os);
                if (i == 0) {
                    if (cb != null) {
                        copiesDone++;
                        cb.onProgress(pagesDone - pageBytesDone + copiesDone);
                    }
                }

                if (!PrinterResponseParser.exchangeWithRetries(os, is, cb, dataChunkPos, this.stopRequested)) {
                    if (stopRequested) {
                        sendDone = true;
                        idle = true;
                    }
                    return false;
                }
            }
            List<List<Byte>> lastChunk = data.get(numChunks - 1);
            writeRows(lastChunk, os);

            if (isLast) {
                if (PrinterResponseParser.exchangeWithRetries(os, is, cb, numChunks, this.stopRequested)) {
                    if (PrinterResponseParser.exchangeByMode(3, 1, os, is, cb, this.stopRequested))
                        return true;
                }
                if (stopRequested) {
                    sendDone = true;
                    idle = true;
                }
                return false;
            }
            if (PrinterResponseParser.exchangeByMode(3, 1, os, is, cb, this.stopRequested))
                return true;
            if (stopRequested) {
                sendDone = true;
                idle = true;
            }
            return false;
        } catch (IOException e) {
            if (stopRequested) {
                sendDone = true;
                idle = true;
                return false;
            } else {
                if (cb != null) {
                    Log2.log("B21WiFiPrintTask", "SDK-功能测试-打印发送数据io异常-打印机断开连接");
                    cb.onError(19);
                    AppState.getInstance().jobStopped = true;
                }
                return false;
            }
        }
    }

    @Override
    public void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, double strokeWidth, int penType, int penMode) {
        CanvasDraw.drawRect(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(strokeWidth), penType, penMode);
    }

    @Override
    public void drawArc(Canvas canvas, double x1, double y1, double x2, double y2, double startAngle, double sweepAngle, double strokeWidth, double yRatio, int penType, int penMode) {
        CanvasDraw.drawDashedRoundRect(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(startAngle), toDots(sweepAngle), toDots(strokeWidth), toDots(yRatio), penType, penMode);
    }

    @Override
    public void drawRectangle(Canvas canvas, double x1, double y1, double x2, double y2, double yRatio, double strokeWidth, int penType, int penMode) {
        CanvasDraw.drawRoundRect(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(yRatio), toDots(strokeWidth), penType, penMode);
    }

    /**
     * Cancels the job. If a stop or legacyMode is already set, it returns true at once. Otherwise
     * it sets both and polls up to 300 times, sleeping 10 ms on a pass only while sendDone is
     * false, so with a send running it waits up to about 3 seconds. Once idle is true, it returns
     * true if finished is set; otherwise it sends the end command through decodeStream and returns
     * that result. A timeout or an interruption returns false.
     */
    @Override
    public boolean encodeStream(OutputStream os, InputStream is, PrintCallback cb) {
        if (stopRequested || PacketExchange.legacyMode) {
            return true;
        } else {
            stopRequested = true;
            PacketExchange.legacyMode = true;
            int i = 0;
            while (i < 300) {
                try {
                    if (!sendDone) {
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }
                if (idle) {
                    if (finished) {
                        AppState.getInstance().jobStopped = true;
                        return true;
                    } else {
                        Log2.log("B21WiFiPrintTask", "SDK-功能测试-进入退出打印cancel方法-退出成功");
                        return decodeStream(os, is, cb);
                    }
                }
                ++i;
            }
        }
        return false;
    }

    @Override
    public void drawOval(Canvas canvas, double x1, double y1, double x2, double y2, double strokeWidth, int penType, int penMode) {
        CanvasDraw.drawOval(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(strokeWidth), penType, penMode);
    }

    @Override
    public void drawPolyline(Canvas canvas, double x, double y, double width, double height, double strokeWidth, double angle, int penMode) {
        CanvasDraw.drawDashedCircle(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(strokeWidth), toDots(angle), penMode);
    }

    @Override
    public void drawDottedLine(Canvas canvas, double x, double y, double width, double height, double strokeWidth, int color) {
        CanvasDraw.drawLine(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(strokeWidth), color);
    }

    @Override
    public boolean decodeStream(OutputStream os, InputStream is, PrintCallback cb) {
        // Command (3, 2) ends the job. On success finished stays true, and stopRequested and
        // legacyMode are left set.
        if (PrinterResponseParser.exchangeByMode(3, 2, os, is, cb, this.stopRequested)) {
            finished = true;
            Log2.log("B21WiFiPrintTask", "SDK-功能测试-进入endJob方法-是否结束成功：" + finished);
            return finished;
        } else {
            // Clearing both flags on failure lets a later encodeStream run its wait and end
            // attempt again instead of returning true at once.
            stopRequested = false;
            PacketExchange.legacyMode = false;
            Log2.log("B21WiFiPrintTask", "SDK-功能测试-进入打印endJob方法-是否结束成功：" + false);
            return false;
        }
    }

    /**
     * Fills the canvas using the dot size computed by setMargins, so setMargins must run first.
     */
    @Override
    public void fillBackground(Canvas canvas, int color) {
        CanvasDraw.initCanvasBitmap(canvas, canvasWidth, canvasHeight, color);
    }

    @Override
    public void drawFilledRect(Canvas canvas, double x, double y, double width, double height, double cornerRadiusX, double cornerRadiusY, double strokeWidth, int penMode, int fillStyle) {
        CanvasDraw.drawDashedOval(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(cornerRadiusX), toDots(cornerRadiusY), toDots(strokeWidth), penMode, fillStyle);
    }

    @Override
    public void drawText(Canvas canvas, String text, double fontSize, double scaleX, double scaleY, int fontStyle) {
        CanvasDraw.drawTextBitmap(canvas, text, toDots(fontSize), toDots(scaleX), toDots(scaleY), fontStyle);
    }

    @Override
    public void drawHorizontalLine(Canvas canvas, double startX, double startY, double endX, double endY, int lineColor) {
        CanvasDraw.drawCircle(canvas, toDots(startX), toDots(startY), toDots(endX), toDots(endY), lineColor);
    }

    @Override
    public void drawRoundedRect(Canvas canvas, double x, double y, double width, double height, double yRatio, double xRatio, double strokeWidth, int color, int lineStyle) {
        CanvasDraw.drawDashedRect(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(yRatio), toDots(xRatio), toDots(strokeWidth), color, lineStyle);
    }

    @Override
    public void drawQrCode(Canvas canvas, double x, double y, double width, double height, double strokeWidth, double yRatio, double xRatio, int strokeColor) {
        CanvasDraw.drawDashedLine(canvas, toDots(x), toDots(y), toDots(width), toDots(height), toDots(strokeWidth), toDots(yRatio), toDots(xRatio), strokeColor);
    }

    @Override
    public void drawBarcodeText(Canvas canvas, String text, int strokeColor, double x, double y, double xRatio, double d1, double ratio1, double ratio2, int start, int end) {
        CanvasDraw.drawGeneratedBitmap(canvas, text, strokeColor, toDots(x), toDots(y), toDots(xRatio), toDots(d1), toDots(ratio1), toDots(ratio2), start, end, canvasWidth, canvasHeight);
    }

    @Override
    public void drawStyledText(Canvas canvas, String text, double d0, double d1, double d2, double d3, double d4, double cornerRadiusX, float fontSize, byte fontStyle, int alignment, int lineHeight, boolean bold, String fontFileName) {
        CanvasDraw.drawFileFontTextBox(canvas, text, toDots(d0), toDots(d1), toDots(d2), toDots(d3), toDots(d4), toDots(cornerRadiusX), fontSize, fontStyle, alignment, lineHeight, bold, fontFileName);
    }

    /**
     * Starts a new job: it clears the stop and legacy flags so earlier cancels no longer
     * short-circuit, marks the job busy and zeroes the progress counters. Values are stored by
     * position, not by parameter name: width becomes labelWidth, xRatio becomes labelHeight,
     * yRatio becomes marginLeft and height becomes marginTop.
     */
    @Override
    public void setMargins(double x, double y, int rotation, double width, double height, double yRatio, double xRatio) {
        stopRequested = false;
        PacketExchange.legacyMode = false;
        idle = false;
        sendDone = false;
        pagesDone = 0;
        pageBytesDone = 0;
        labelWidth = toDots(width);
        labelHeight = toDots(xRatio);
        marginLeft = toDots(yRatio);
        marginTop = toDots(height);
        // One canvas side is capped at 48 units (384 dots): y for rotation 90 or 270, x otherwise.
        // For example, x = 50, y = 30 and rotation 0 give a canvas of 384 by 240 dots.
        if (rotation == 90 || rotation == 270) {
            canvasWidth = toDots(x);
            if (y >= 48) {
                canvasHeight = toDots(48);
            } else {
                canvasHeight = toDots(y);
            }
        } else {
            if (x >= 48) {
                canvasWidth = toDots(48);
            } else {
                canvasWidth = toDots(x);
            }
            canvasHeight = toDots(y);
        }
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double alpha, double width, int noDither) {
           CanvasDraw.drawBitmap(canvas, bitmap, toDots(x), toDots(y), toDots(alpha), toDots(width), noDither);
    }

    /**
     * Prints asynchronously on a PrintThread that gets b as the status-check switch, n as copies
     * and n2 as rotation, together with the current label and margin dots. If a stop is pending,
     * it starts nothing and only marks the job idle.
     */
    @Override
    public void printBitmapData(boolean b, int n, int n2, String text, OutputStream os, InputStream is, PrintCallback cb) {
        if (stopRequested) {
            sendDone = true;
            idle = true;
        } else {
            sendDone = false;
            idle = false;
            this.printThread = new PrintThread(b, n, n2, labelWidth, marginTop, marginLeft, labelHeight, os, is, cb);
            this.printThread.start();
        }
    }

    @Override
    public void drawTypefaceText(Canvas canvas, String text, double d0, double d1, double d2, double d3, double d4, double d6, float a, byte b, int n5, int n6, boolean bl, Typeface typeface) {
        CanvasDraw.drawFontTextBox(canvas, text, toDots(d0), toDots(d1), toDots(d2), toDots(d3), toDots(d4), toDots(d6), a, b, n5, n6, bl, typeface);
    }

    /**
     * Converts a length to dots at 8 per unit and rounds up any fractional part of at least 1e-10,
     * so tiny floating-point residue does not add a dot. For non-negative input, 2.5 gives 20,
     * 2.51 gives 20.08 and thus 21, and 48 gives 384.
     */
    public int toDots(double v) {
        double v2 = v * 8;
        double v3 = v2 - Math.floor(v2);
        int i;
        if (v3 >= 1.0E-10D) { //向上取整
            i = (int) v2;
            i += 1;
        } else {
            i = (int) v2;
        }
        return i;
    }


    /**
     * Turns a page bitmap into chunked raster rows. It converts the bitmap to bytes, thresholds
     * them with jcImageSdkApi, applies the label size and margins with imageMarginPro and splits
     * the result with ImagePacketEncoder. Each 90-degree step moves the four values one position
     * along imageMarginPro's arguments: label width, top margin, left margin and label height at 0
     * degrees, then label height, label width, top and left at 90. Rotation 90 or 270 also swaps
     * which canvas side sets the row width and which sets the row count.
     */
    public final List<List<List<Byte>>> renderBitmapRows(int rotation, int labelWidth, int marginTop, int marginLeft, int labelHeight, Bitmap bitmap) {
        List<List<List<Byte>>> rows;
        int widthBytes;
        byte[] pixelData = BitmapUtil2.toBytes(bitmap);
        byte[] thresholded = jcImageSdkApi.thresholdImageData(pixelData, true, 1.0, 127, 8);
        String imageData = new String(thresholded);
        switch (rotation) {
            case 90: {
                // Bytes per row is the dot width divided by 8, rounded up: 384 dots give 480, then
                // 48, while 100 dots give 1000 / 8 = 125, then 12.5, then 13.
                widthBytes = (int) Math.ceil((float) (canvasHeight * 10 / 8) / 10);
                byte[] marginData = jcImageSdkApi.imageMarginPro(imageData, labelHeight, labelWidth, marginTop, marginLeft, 8, false);
                rows = ImagePacketEncoder.encodeImageRows(marginData, widthBytes, canvasWidth);
                break;
            }
            case 180: {
                widthBytes = (int) Math.ceil((float) (canvasWidth * 10 / 8) / 10);
                byte[] marginData = jcImageSdkApi.imageMarginPro(imageData, marginLeft, labelHeight, labelWidth, marginTop, 8, false);
                rows = ImagePacketEncoder.encodeImageRows(marginData, widthBytes, canvasHeight);
                break;
            }
            case 270: {
                widthBytes = (int) Math.ceil((float) (canvasHeight * 10 / 8) / 10);
                byte[] marginData = jcImageSdkApi.imageMarginPro(imageData, marginTop, marginLeft, labelHeight, labelWidth, 8, false);
                rows = ImagePacketEncoder.encodeImageRows(marginData, widthBytes, canvasWidth);
                break;
            }
            default: {
                widthBytes = (int) Math.ceil((float) (canvasWidth * 10 / 8) / 10);
                byte[] marginData = jcImageSdkApi.imageMarginPro(imageData, labelWidth, marginTop, marginLeft, labelHeight, 8, false);
                rows = ImagePacketEncoder.encodeImageRows(marginData, widthBytes, canvasHeight);
                break;
            }
        }
        return rows;
    }

    /**
     * Sends every page in pages, rendering each once and then sending it retryCount times;
     * PrintThread passes the copy count here. The row count given to sendPageData matches the one
     * renderBitmapRows used: canvasWidth for 90 or 270, canvasHeight otherwise, which is the only
     * difference between the two branches. A failed send or a stop ends the loop over pages.
     */
    public final void printPages(int retryCount, int rotationAngle, int labelWidth, int marginTop,
                            int marginLeft, int labelHeight, OutputStream outputStream,
                            InputStream inputStream, PrintCallback callback, int pageCount) {
        if (rotationAngle == 90 || rotationAngle == 270) {
            for (int i = 0; i < pageCount; i++) {
                Bitmap pageBitmap = pages.get(i);
                List<List<List<Byte>>> renderedRows = renderBitmapRows(rotationAngle, labelWidth, marginTop, marginLeft, labelHeight, pageBitmap);
                boolean isPrinted = false;
                boolean stopped = false;

                for (int j = 0; j < retryCount; j++) {
                    isPrinted = sendPageData(canvasWidth, renderedRows, outputStream, inputStream, callback);
                    if (stopRequested || !isPrinted) {
                        stopped = true;
                        break;
                    }
                }

                // The job is marked idle after each page, even with pages still to come, so a
                // waiting encodeStream can act between pages.
                sendDone = true;
                idle = true;

                if (stopped) {
                    break;
                }

                // onPageComplete fires only when the last copy of the page was sent and no stop
                // was seen; it also re-enables PrinterResponseParser.
                if (isPrinted && callback != null) {
                    callback.onPageComplete();
                    PrinterResponseParser.enabled = true;
                }
            }
        } else {
            for (int i = 0; i < pageCount; i++) {
                Bitmap pageBitmap = pages.get(i);
                List<List<List<Byte>>> renderedRows = renderBitmapRows(rotationAngle, labelWidth, marginTop, marginLeft, labelHeight, pageBitmap);
                boolean isPrinted = false;
                boolean stopped = false;

                for (int j = 0; j < retryCount; j++) {
                    isPrinted = sendPageData(canvasHeight, renderedRows, outputStream, inputStream, callback);
                    if (stopRequested || !isPrinted) {
                        stopped = true;
                        break;
                    }
                }

                sendDone = true;
                idle = true;

                if (stopped) {
                    break;
                }

                if (isPrinted && callback != null) {
                    callback.onPageComplete();
                    PrinterResponseParser.enabled = true;
                }
            }
        }
    }

    /**
     * Copies each boxed row into a byte array, writes it and pauses 1 ms before the next row. An
     * interrupt ends the remaining rows without an exception, so the caller goes on to its
     * acknowledgement step.
     */
    public final void writeRows(List<List<Byte>> rows, OutputStream os) throws IOException {
        try {
            int rowCount = rows.size();
            for (int i = 0; i < rowCount; i++) {
                int rowLength = rows.get(i).size();
                byte[] rowData = new byte[rowLength];
                for (int j = 0; j < rowLength; j++) {
                    rowData[j] = rows.get(i).get(j);
                }
                os.write(rowData);
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the page bitmap at the current canvas size, so setMargins must run first, and
     * replaces pages with this single bitmap, which printPages later sends.
     */
    @Override
    public void setPrintDensity(int printDensity) {
        bitmap = CanvasDraw.createRotatedCachedBitmap(canvasWidth, canvasHeight, printDensity);
        pages.clear();
        pages.add(bitmap);
    }

    @Override
    public void setBackgroundLevel(int level) {

    }

    /**
     * Worker that carries one printBitmapData call's arguments, with the label and margin dots
     * captured when it is constructed; canvas sizes are still read from the outer job while it
     * runs.
     */
    public class PrintThread extends Thread {
        public boolean verify;
        public int copies, rotation;
        public OutputStream out;
        public InputStream in;
        public int labelWidth;
        public int marginLeft;
        public int marginTop;
        public int labelHeight;
        public PrintCallback callback;

        public PrintThread(boolean verify, int copies, int rotation, int labelWidth, int marginTop, int marginLeft, int labelHeight, OutputStream out, InputStream in, PrintCallback callback) {
            this.verify = verify;
            this.copies = copies;
            this.rotation = rotation;
            this.out = out;
            this.in = in;
            this.callback = callback;
            this.labelWidth = labelWidth;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.labelHeight = labelHeight;
        }

        @Override
        public void run() {
            super.run();
            final PrintJob2 printJob2 = PrintJob2.this;
            final boolean verify = this.verify;
            final int copies = this.copies;
            final int rotation = this.rotation;
            final int labelWidth = this.labelWidth;
            final int marginTop = this.marginTop;
            final int marginLeft = this.marginLeft;
            final int labelHeight = this.labelHeight;
            final OutputStream out = this.out;
            final InputStream in = this.in;
            final PrintCallback callback = this.callback;
            // The progress counters are set before any check: copiesDone restarts, pagesDone adds
            // this call's copies and pageBytesDone holds them.
            printJob2.copiesDone = 0;
            printJob2.pagesDone += copies;
            printJob2.pageBytesDone = copies;
            // A label that does not fit the canvas fails with error 24 and sets finished, so
            // encodeStream will not send the end command.
            if (CanvasDraw.isOutOfBounds(rotation, labelWidth, marginTop, marginLeft, labelHeight, printJob2.canvasWidth, printJob2.canvasHeight)) {
                callback.onError(24);
                printJob2.finished = true;
                printJob2.sendDone = true;
                printJob2.idle = true;
                AppState.getInstance().jobStopped = true;
                return;
            }
            AppState.getInstance().jobStopped = false;
            // With verify set, the printer status is checked first. Results -4, -3 and -2 set
            // finished and lead to error 22, to debugEnabled with no callback, and to error 8. A
            // result of -1 reports error 16 but leaves finished false, so a later encodeStream
            // still sends the end command. A stop requested during the check ends quietly.
            if (verify) {
                final int n3 = PacketExchange.printWithStatusMatch(out, in, callback);
                if (printJob2.stopRequested) {
                    printJob2.sendDone = true;
                    printJob2.idle = true;
                    AppState.getInstance().jobStopped = true;
                    return;
                }
                if (n3 == -4) {
                    printJob2.finished = true;
                    printJob2.sendDone = true;
                    printJob2.idle = true;
                    callback.onError(22);
                    AppState.getInstance().jobStopped = true;
                    return;
                }
                if (n3 == -3) {
                    printJob2.sendDone = true;
                    printJob2.finished = true;
                    printJob2.idle = true;
                    PrinterConstants.debugEnabled = true;
                    return;
                }
                if (n3 == -2) {
                    printJob2.sendDone = true;
                    printJob2.idle = true;
                    printJob2.finished = true;
                    callback.onError(8);
                    AppState.getInstance().jobStopped = true;
                    return;
                }
                if (n3 == -1) {
                    printJob2.sendDone = true;
                    printJob2.idle = true;
                    printJob2.finished = false;
                    callback.onError(16);
                    AppState.getInstance().jobStopped = true;
                    return;
                }
                // finished is cleared before printing so that a cancel during the job ends it
                // through decodeStream.
                printJob2.finished = false;
                final int size = printJob2.pages.size();
                AppState.getInstance().jobStopped = false;
                // With pages empty, error 5 is reported and nothing is sent.
                if (size != 0) {
                    printJob2.printPages(copies, rotation, labelWidth, marginTop, marginLeft, labelHeight, out, in, callback, size);
                } else {
                    printJob2.sendDone = true;
                    printJob2.idle = true;
                    callback.onError(5);
                    AppState.getInstance().jobStopped = true;
                }
            } else {
                // Without verify, the status check is skipped and finished keeps its previous
                // value.
                if (printJob2.stopRequested) {
                    printJob2.sendDone = true;
                    printJob2.idle = true;
                    AppState.getInstance().jobStopped = true;
                    return;
                }
                final int size2 = printJob2.pages.size();
                if (size2 != 0) {
                    printJob2.printPages(copies, rotation, labelWidth, marginTop, marginLeft, labelHeight, out, in, callback, size2);
                } else {
                    printJob2.sendDone = true;
                    printJob2.idle = true;
                    callback.onError(5);
                    AppState.getInstance().jobStopped = true;
                }
            }
        }
    }
}
