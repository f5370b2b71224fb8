/*
 * Draws a label onto a cached bitmap through CanvasDraw, converting each measurement with
 * toPixels. It then streams the thresholded image to a printer on a background thread and waits
 * for the printer's page-number reply. The expected order is: setMargins, which resets every job
 * flag and sizes the page in dots; setPrintDensity, which creates the bitmap; the draw calls; and
 * printBitmapData, which starts a PrintThread that runs printPage, printBitmaps, sendImageData and
 * readPageReply in turn. encodeStream cancels from another thread by setting cancelled, which the
 * print thread polls, and then waits for interrupted or a page status. Both threads share these
 * flags, pageCount and the singleton.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.barcode.BitmapUtil2;
import com.melbebex.www.jcprintersdk.barcode.CanvasDraw;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.barcode.Log2;
import com.melbebex.www.jcprintersdk.command.CommandBuilder;
import com.melbebex.www.jcprintersdk.command.StatusQuery;
import com.melbebex.www.jcprintersdk.command.ProtocolUtils;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class D11PrintTask implements PrintRenderer {
    /**
     * Always true, so every !assertionsOff && printCallback == null test in readPageReply is false
     * and none of those AssertionError lines can throw.
     */
    private static final boolean assertionsOff = true;
    public static D11PrintTask instance;
    /**
     * Set by printBitmaps once a page image has been sent. It is cleared by readPageReply when the
     * final page number arrives, by printPage when no full session runs, and by setMargins.
     * encodeStream reads it to choose between querying page status and sleeping.
     */
    public boolean awaitingReply;
    /**
     * Page images to print. setPrintDensity leaves exactly one here, and printBitmaps reports
     * onError(5) when the list is empty.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Cancel request: set by encodeStream, cleared by setMargins, polled by the print thread
     * between steps and passed into the ProtocolUtils calls.
     */
    public boolean cancelled;
    /**
     * Set by the print thread when it stops because it saw cancelled. encodeStream's wait loop
     * ends as soon as this is true, and encodeStream then returns true.
     */
    public boolean interrupted = false;
    /**
     * Set by encodeStream while it waits for the print thread to finish. It makes readPageReply
     * stop polling for input after one read and skip the onTimeout callback.
     */
    public boolean aborting;
    /**
     * Page size in dots, computed by setMargins. Depending on rotation, one side is capped at 120
     * dots (15 × 8).
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    /**
     * Number of the page whose reply ends the wait. printPage adds copies to it, setMargins resets
     * it to 0, and readPageReply keeps reading until the reported page equals it.
     */
    public int pageCount;
    /**
     * Margins in dots from setMargins. printBitmapData copies them into the PrintThread when it
     * starts.
     */
    public int marginTop;
    public int marginBottom;
    public int marginLeft;
    public int marginRight;
    /**
     * Thread started by printBitmapData. After a confirmed cancel, encodeStream polls isAlive on
     * it.
     */
    public PrintThread printThread;

    /**
     * Lazily creates one shared instance, so the print thread and a later cancel through
     * encodeStream see the same flag fields.
     */
    public static D11PrintTask getInstance() {
        if (instance == null) {
            synchronized (D11PrintTask.class) {
                if (instance == null) {
                    instance = new D11PrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * Writes each inner list as one byte array, in list order, pausing 1 ms after each write. An
     * IOException from the stream propagates to the caller. An InterruptedException during the
     * pause is printed and ends the loop, so the remaining rows are not written.
     */
    public final void writeRows(List<List<Byte>> list, OutputStream outputStream) throws IOException {
        try {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                byte[] row = new byte[list.get(i).size()];
                for (int j = 0; j < row.length; j++) {
                    row[j] = list.get(i).get(j).byteValue();
                }
                outputStream.write(row);
                Thread.sleep(1L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the PrintThread. It drains pending input, checks that the margins fit the page for
     * this rotation, adds copies to pageCount, optionally runs a full session, and then hands off
     * to printBitmaps. Each early exit either records interrupted when cancelled or reports an
     * error code through printCallback; a -3 session result only sets
     * PrinterConstants.debugEnabled and returns with no callback.
     */
    public final void printPage(boolean fullSession, int copies, int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, String firmwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        // The shared printing flag is cleared for the job, and each path below that reports
        // onError sets it back to true.
        AppState.getInstance().printing = false;
        try {
            // Discards whatever the printer has already sent, using a 40-byte buffer, so the
            // status and page replies read later start from fresh input.
            StatusQuery.drainInput(inputStream, new byte[40]);
        } catch (IOException e) {
            e.printStackTrace();
            if (this.cancelled) {
                this.interrupted = true;
            } else {
                printCallback.onError(19);
                AppState.getInstance().printing = true;
            }
            return;
        }
        // The bounds check runs before pageCount changes, so a rejected page does not raise the
        // page number readPageReply waits for.
        if (CanvasDraw.isOutOfBounds(rotation, marginLeft, marginTop, marginRight, marginBottom, this.pageWidth, this.pageHeight)) {
            printCallback.onError(24);
            AppState.getInstance().printing = true;
            return;
        }
        // Example: right after setMargins pageCount is 0, and copies = 3 makes it 3, so
        // readPageReply waits for a reply naming page 3.
        this.pageCount += copies;
        // When fullSession is true a full session runs first. Otherwise any leftover pending-reply
        // flag is cleared.
        if (fullSession) {
            int runFullSession = StatusQuery.runFullSession(outputStream, inputStream, printCallback);
            // Cancellation is checked before the result codes, so a cancel during the session is
            // recorded as interrupted even when the session also failed.
            if (this.cancelled) {
                this.interrupted = true;
                AppState.getInstance().printing = true;
                return;
            } else if (runFullSession == -3) {
                PrinterConstants.debugEnabled = true;
                return;
            } else if (runFullSession == -2) {
                printCallback.onError(8);
                AppState.getInstance().printing = true;
                return;
            } else if (runFullSession == -1) {
                printCallback.onError(16);
                AppState.getInstance().printing = true;
                return;
            }
        } else {
            this.awaitingReply = false;
        }
        printBitmaps(copies, rotation, marginLeft, marginTop, marginRight, marginBottom, firmwareVersion, outputStream, inputStream, printCallback);
    }

    /**
     * Sends one page in this order: a status query (firmware 3.0 and up only), the label session,
     * the line count, the copies setting, then the image in 200-line blocks. calibrate200Line
     * follows each full block, and a closing runSelfTest(2, 1, ...) ends the page. Each handshake
     * step treats -3 as a silent stop that sets debugEnabled, and -1 as onError(16) unless
     * cancelled; other codes continue. Returns true only when the closing runSelfTest succeeds.
     * blocks must hold at least one entry per block, and lineCount must be positive.
     */
    public final boolean sendImageData(int lineCount, List<List<List<Byte>>> blocks, int copies, String firmwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        if (this.cancelled) {
            this.interrupted = true;
            return false;
        }
        int status;
        // firmwareVersion must parse as a number. Versions below 3.0 skip the status query and
        // treat its result as 0, which continues.
        if (Double.parseDouble(firmwareVersion) >= 3.0d) {
            status = StatusQuery.queryStatus(outputStream, inputStream, printCallback);
        } else {
            status = 0;
        }
        // -3 stops silently: it sets debugEnabled and returns false without any callback or change
        // to the printing flag. The three steps below follow the same rule.
        if (status == -3) {
            PrinterConstants.debugEnabled = true;
            return false;
        } else if (status == -1) {
            if (this.cancelled) {
                AppState.getInstance().printing = true;
            } else {
                printCallback.onError(16);
                AppState.getInstance().printing = true;
            }
            return false;
        }
        status = StatusQuery.runLabelSession(outputStream, inputStream, printCallback);
        if (status == -3) {
            PrinterConstants.debugEnabled = true;
            return false;
        } else if (status == -1) {
            if (this.cancelled) {
                AppState.getInstance().printing = true;
            } else {
                printCallback.onError(16);
                AppState.getInstance().printing = true;
            }
            return false;
        }
        status = StatusQuery.sendLabelCommand(lineCount, outputStream, inputStream, printCallback);
        if (status == -3) {
            PrinterConstants.debugEnabled = true;
            return false;
        } else if (status == -1) {
            if (this.cancelled) {
                AppState.getInstance().printing = true;
            } else {
                printCallback.onError(16);
                AppState.getInstance().printing = true;
            }
            return false;
        }
        status = StatusQuery.sendSetting(copies, outputStream, inputStream, printCallback);
        if (status == -3) {
            PrinterConstants.debugEnabled = true;
            return false;
        } else if (status == -1) {
            if (this.cancelled) {
                AppState.getInstance().printing = true;
            } else {
                printCallback.onError(16);
                AppState.getInstance().printing = true;
            }
            return false;
        }
        // The image is sent in blocks of 200 lines
        boolean exact = lineCount % 200 == 0;
        // Example: lineCount 450 gives 450 % 200 = 50, so exact is false and blockCount = 2 + 1 =
        // 3. lineCount 400 is exact and gives blockCount 2.
        int blockCount;
        if (exact) {
            blockCount = lineCount / 200;
        } else {
            blockCount = lineCount / 200 + 1;
        }
        try {
            // With a single block, calibrate200Line runs only when that block is a full 200 lines.
            // A shorter page, such as 120 lines, goes straight to runSelfTest.
            if (blockCount == 1) {
                writeRows(blocks.get(0), outputStream);
                if (exact) {
                    // The index argument counts full blocks from 1, so the only block here is 1.
                    if (ProtocolUtils.calibrate200Line(outputStream, inputStream, printCallback, 1, this.cancelled)) {
                        if (ProtocolUtils.runSelfTest(2, 1, outputStream, inputStream, printCallback, this.cancelled)) {
                            return true;
                        }
                        if (this.cancelled) {
                            this.interrupted = true;
                            AppState.getInstance().printing = true;
                        }
                    }
                    return false;
                }
                if (ProtocolUtils.runSelfTest(2, 1, outputStream, inputStream, printCallback, this.cancelled)) {
                    return true;
                }
                if (this.cancelled) {
                    this.interrupted = true;
                    AppState.getInstance().printing = true;
                }
                return false;
            }
            // Every block but the last is a full 200 lines, so each is written and then confirmed
            // with calibrate200Line. index runs 1, 2, ... and ends one past the last confirmed
            // block.
            int last = blockCount - 1;
            int index = 1;
            for (int i = 0; i < last; i++) {
                writeRows(blocks.get(i), outputStream);
                if (!ProtocolUtils.calibrate200Line(outputStream, inputStream, printCallback, index, this.cancelled)) {
                    if (this.cancelled) {
                        this.interrupted = true;
                        AppState.getInstance().printing = true;
                    }
                    return false;
                }
                index++;
            }
            // The last block is confirmed only when it is full. Tracing 450 lines: blocks 0 and 1
            // are confirmed with indices 1 and 2, and block 2 (50 lines) goes straight to
            // runSelfTest. For 400 lines, block 1 is first confirmed with index 2.
            writeRows(blocks.get(last), outputStream);
            if (exact) {
                if (ProtocolUtils.calibrate200Line(outputStream, inputStream, printCallback, index, this.cancelled)) {
                    if (ProtocolUtils.runSelfTest(2, 1, outputStream, inputStream, printCallback, this.cancelled)) {
                        return true;
                    }
                    if (this.cancelled) {
                        this.interrupted = true;
                        AppState.getInstance().printing = true;
                    }
                    return false;
                }
                if (this.cancelled) {
                    this.interrupted = true;
                    AppState.getInstance().printing = true;
                }
                return false;
            }
            if (ProtocolUtils.runSelfTest(2, 1, outputStream, inputStream, printCallback, this.cancelled)) {
                return true;
            }
            if (this.cancelled) {
                this.interrupted = true;
                AppState.getInstance().printing = true;
            }
            return false;
        } catch (IOException e) {
            if (this.cancelled) {
                this.interrupted = true;
                AppState.getInstance().printing = true;
                return false;
            }
            e.printStackTrace();
            printCallback.onError(19);
            AppState.getInstance().printing = true;
            return false;
        }
    }

    /**
     * Requests cancellation and waits for it to take effect. Only the first call after setMargins
     * acts, because it sets both cancelled and StatusQuery.useAltCheck; later calls return false
     * at once. It then polls every 10 ms, up to 300 times (about 3 s), until the print thread sets
     * interrupted; if a page reply is pending it asks the printer for page status once instead.
     * Returns true when the print thread reported interrupted, and otherwise whether the status
     * read returned 0.
     */
    @Override
    public boolean encodeStream(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        boolean confirmed = false;
        if (!this.cancelled && !StatusQuery.useAltCheck) {
            this.cancelled = true;
            StatusQuery.useAltCheck = true;
            int polls = 0;
            while (true) {
                if (polls >= 300) {
                    break;
                }
                try {
                    // With awaitingReply set, the loop ends after this single status read,
                    // whatever it returns. polls counts only the sleeping branch.
                    if (this.awaitingReply) {
                        confirmed = StatusQuery.readPageStatus(outputStream, inputStream) == 0;
                        AppState.getInstance().printing = true;
                    } else {
                        Thread.sleep(10L);
                        // The loop ends early once the print thread sets interrupted. An exception
                        // from the status read or the sleep also ends it.
                        if (!this.interrupted) {
                            polls++;
                            continue;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            if (this.interrupted) {
                AppState.getInstance().printing = true;
                return true;
            }
            // After a confirmed status, this keeps cancelled and aborting set and sleeps in 10 ms
            // steps until the print thread has finished, so encodeStream returns only once that
            // thread has stopped. aborting makes readPageReply give up waiting without a timeout
            // callback.
            if (confirmed) {
                while (this.printThread.isAlive()) {
                    this.cancelled = true;
                    this.aborting = true;
                    AppState.getInstance().printing = true;
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return confirmed;
        }
        return confirmed;
    }

    /**
     * Calls the same ProtocolUtils.runSelfTest as the end of sendImageData, but with 2 as its
     * second argument instead of 1, passing the current cancelled flag.
     */
    @Override
    public boolean decodeStream(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        return ProtocolUtils.runSelfTest(2, 2, outputStream, inputStream, printCallback, this.cancelled);
    }

    /**
     * Starts a new job by clearing every cancel and reply flag and pageCount, so it must come
     * before printBitmapData. Margins and page size are converted with toPixels. For rotation 90
     * or 270 the height is capped at 15 (120 dots) and the width is not; for any other rotation
     * the width is capped and the height is not. Example: 40 × 30 at rotation 0 gives 120 × 240
     * dots, and at rotation 90 it gives 320 × 120.
     */
    @Override
    public void setMargins(double widthMm, double heightMm, int rotation, double leftMm, double topMm, double rightMm, double bottomMm) {
        this.cancelled = false;
        StatusQuery.useAltCheck = false;
        this.interrupted = false;
        this.awaitingReply = false;
        this.aborting = false;
        this.pageCount = 0;
        this.marginLeft = toPixels(leftMm);
        this.marginRight = toPixels(rightMm);
        this.marginTop = toPixels(topMm);
        this.marginBottom = toPixels(bottomMm);
        if (rotation != 0) {
            if (rotation == 90) {
                this.pageWidth = toPixels(widthMm);
                if (heightMm >= 15.0d) {
                    this.pageHeight = toPixels(15.0d);
                    return;
                } else {
                    this.pageHeight = toPixels(heightMm);
                    return;
                }
            } else if (rotation != 180) {
                if (rotation == 270) {
                    this.pageWidth = toPixels(widthMm);
                    if (heightMm >= 15.0d) {
                        this.pageHeight = toPixels(15.0d);
                    } else {
                        this.pageHeight = toPixels(heightMm);
                    }
                    return;
                }
                // Rotations other than 0, 90, 180 and 270 reach this branch and are treated like 0
                // and 180.
                if (widthMm >= 15.0d) {
                    this.pageWidth = toPixels(15.0d);
                } else {
                    this.pageWidth = toPixels(widthMm);
                }
            } else if (widthMm >= 15.0d) {
                this.pageWidth = toPixels(15.0d);
            } else {
                this.pageWidth = toPixels(widthMm);
            }
        } else if (widthMm >= 15.0d) {
            this.pageWidth = toPixels(15.0d);
        } else {
            this.pageWidth = toPixels(widthMm);
        }
        // Reached for every rotation except 90 and 270, which return earlier with a capped height.
        this.pageHeight = toPixels(heightMm);
    }

    /**
     * Prepares the canvas for the current pageWidth and pageHeight, so setMargins must have run
     * first.
     */
    @Override
    public void fillBackground(Canvas canvas, int rotation) {
        CanvasDraw.initCanvasBitmap(canvas, this.pageWidth, this.pageHeight, rotation);
    }

    /**
     * The draw methods from here down share one pattern: each double argument goes through
     * toPixels, and the other arguments pass unchanged to the CanvasDraw call shown. For several
     * of them the interface name and the CanvasDraw name differ (drawLine calls drawRect,
     * drawQrCode calls drawDashedLine), so the CanvasDraw call decides what is drawn.
     */
    @Override
    public void drawTypefaceText(Canvas canvas, String str, double d, double d2, double d3, double d4, double d5, double d6, float f, byte b, int i, int i2, boolean z, Typeface typeface) {
        CanvasDraw.drawFontTextBox(canvas, str, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), f, b, i, i2, z, typeface);
    }

    @Override
    public void drawStyledText(Canvas canvas, String str, double d, double d2, double d3, double d4, double d5, double d6, float f, byte b, int i, int i2, boolean z, String str2) {
        CanvasDraw.drawFileFontTextBox(canvas, str, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), f, b, i, i2, z, str2);
    }

    @Override
    public void drawText(Canvas canvas, String str, double d, double d2, double d3, int i) {
        CanvasDraw.drawTextBitmap(canvas, str, toPixels(d), toPixels(d2), toPixels(d3), i);
    }

    @Override
    public void drawLine(Canvas canvas, double d, double d2, double d3, double d4, double d5, int i, int i2) {
        CanvasDraw.drawRect(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), i, i2);
    }

    @Override
    public void drawHorizontalLine(Canvas canvas, double d, double d2, double d3, double d4, int i) {
        CanvasDraw.drawCircle(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), i);
    }

    @Override
    public void drawDottedLine(Canvas canvas, double d, double d2, double d3, double d4, double d5, int i) {
        CanvasDraw.drawLine(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), i);
    }

    @Override
    public void drawRectangle(Canvas canvas, double d, double d2, double d3, double d4, double d5, double d6, int i, int i2) {
        CanvasDraw.drawRoundRect(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), i, i2);
    }

    @Override
    public void drawRoundedRect(Canvas canvas, double d, double d2, double d3, double d4, double d5, double d6, double d7, int i, int i2) {
        CanvasDraw.drawDashedRect(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), toPixels(d7), i, i2);
    }

    @Override
    public void drawFilledRect(Canvas canvas, double d, double d2, double d3, double d4, double d5, double d6, double d7, int i, int i2) {
        CanvasDraw.drawDashedOval(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), toPixels(d7), i, i2);
    }

    @Override
    public void drawOval(Canvas canvas, double d, double d2, double d3, double d4, double d5, int i, int i2) {
        CanvasDraw.drawOval(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), i, i2);
    }

    @Override
    public void drawPolyline(Canvas canvas, double d, double d2, double d3, double d4, double d5, double d6, int i) {
        CanvasDraw.drawDashedCircle(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), i);
    }

    @Override
    public void drawArc(Canvas canvas, double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, int i, int i2) {
        CanvasDraw.drawDashedRoundRect(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), toPixels(d7), toPixels(d8), i, i2);
    }

    @Override
    public void drawQrCode(Canvas canvas, double d, double d2, double d3, double d4, double d5, double d6, double d7, int i) {
        CanvasDraw.drawDashedLine(canvas, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), toPixels(d7), i);
    }

    /**
     * Unlike the other draw methods, this one also passes pageWidth and pageHeight in dots. The
     * int i goes in before the converted coordinates, unchanged.
     */
    @Override
    public void drawBarcodeText(Canvas canvas, String str, int i, double d, double d2, double d3, double d4, double d5, double d6, int i2, int i3) {
        CanvasDraw.drawGeneratedBitmap(canvas, str, i, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), toPixels(d5), toPixels(d6), i2, i3, this.pageWidth, this.pageHeight);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double d, double d2, double d3, double d4, int i) {
        CanvasDraw.drawBitmap(canvas, bitmap, toPixels(d), toPixels(d2), toPixels(d3), toPixels(d4), i);
    }

    /**
     * Copies the margins stored by setMargins into a new PrintThread and starts it. The method
     * returns at once, and results arrive through printCallback. The thread is kept in printThread
     * for encodeStream.
     */
    @Override
    public void printBitmapData(boolean fullSession, int copies, int rotation, String firmwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        PrintThread printThread = new PrintThread(fullSession, copies, rotation, this.marginLeft, this.marginTop, this.marginRight, this.marginBottom, firmwareVersion, outputStream, inputStream, printCallback);
        this.printThread = printThread;
        printThread.start();
    }

    /**
     * Replaces any earlier page image with one new cached bitmap of the current page size and
     * rotation, so printBitmaps prints a single image per job.
     */
    @Override
    public void setPrintDensity(int rotation) {
        Bitmap page = CanvasDraw.createRotatedCachedBitmap(this.pageWidth, this.pageHeight, rotation);
        this.bitmaps.clear();
        this.bitmaps.add(page);
    }

    /**
     * Has no effect in this renderer.
     */
    @Override
    public void setBackgroundLevel(int i) {
    }

    // Scales by 8 and rounds up any fractional part
    public int toPixels(double mm) {
        double dots = mm * 8.0d;
        // Fractional parts below 1e-10 count as zero, so floating-point noise in an exact value
        // does not add a dot. Examples for non-negative input: 2.1 gives 16.8 and returns 17, 2.0
        // gives 16.0 and returns 16, and 15 returns 120.
        return dots - Math.floor(dots) >= 1.0E-10d ? ((int) dots) + 1 : (int) dots;
    }

    /**
     * Waits for the printer to report that page pageCount is done. Each pass polls for input and
     * reads up to 30 bytes. If the reply contains any sequence built by
     * CommandBuilder.buildSpeedCommand(0..7), it stops with onError; otherwise it parses the
     * page-number frames and reports each one through onProgress. A page number other than
     * pageCount starts another pass, and a timeout returns false. Returns true only when pageCount
     * is reached without a cancel, and returns false at once if cancelled is already set.
     */
    public final Boolean readPageReply(InputStream inputStream, PrintCallback printCallback) throws IOException {
        // Cleared when the page before the last is seen after a cancel, so a later final reply
        // still yields false.
        boolean allowSuccess = true;
        while (!this.cancelled) {
            boolean result = false;
            int available = 0;
            int polls = 0;
            // Polls available() every 10 ms until data arrives, for at most 501 reads (about 5 s).
            // When aborting is set it stops after the first read.
            while (available == 0) {
                available = inputStream.available();
                polls++;
                try {
                    if (!this.aborting && polls <= 500) {
                        Thread.sleep(10L);
                        continue;
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep ends the wait with false. Without a cancel it also
                    // reports onError(19).
                    if (this.cancelled) {
                        this.interrupted = true;
                        AppState.getInstance().printing = true;
                        return false;
                    }
                    if (printCallback != null) {
                        printCallback.onError(19);
                    }
                    AppState.getInstance().printing = true;
                    return false;
                }
                break;
            }
            // No data arrived in time. When aborting, this only logs; otherwise it reports
            // onTimeout. Either way the pass ends with result still false.
            if (available == 0) {
                if (!assertionsOff && printCallback == null) {
                    throw new AssertionError();
                }
                if (this.aborting) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SDK-功能测试-D11-等待页数据第一次-取消线程—无回调取消状态：");
                    sb.append(this.aborting);
                    Log2.debug("D11PrintTask", sb.toString());
                } else {
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11-等待页数据第一次-超时—调起超时回调");
                    printCallback.onTimeout();
                    AppState.getInstance().printing = true;
                }
            } else {
                byte[] reply = new byte[30];
                // Checks available() again before reading. If the bytes are gone, this is handled
                // as a second timeout.
                if (inputStream.available() == 0) {
                    if (!assertionsOff && printCallback == null) {
                        throw new AssertionError();
                    }
                    if (!this.aborting) {
                        printCallback.onTimeout();
                        AppState.getInstance().printing = true;
                        Log2.debug("D11PrintTask", "SDK-功能测试-D11-等待页数据第二次-超时—调起超时回调");
                    }
                } else {
                    // A single read of up to 30 bytes: bytes beyond that stay in the stream for
                    // the next pass, and unread positions in reply stay 0.
                    inputStream.read(reply);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(" SDK-功能测试-等待页码方法-心跳状态:");
                    sb2.append(AppState.getInstance().printing);
                    sb2.append("，收到的数据 :");
                    sb2.append(HexUtil.toHexString(reply));
                    Log2.info("D11PrintTask", sb2.toString());
                    // The reply is matched in order against the eight sequences from
                    // buildSpeedCommand(0) to (7). The first match reports its index as the error
                    // code and ends the wait with false. Every match except index 3 also sets
                    // PrinterConstants.debugEnabled.
                    if (ProtocolUtils.containsSequence(reply, CommandBuilder.buildSpeedCommand(0))) {
                        if (!assertionsOff && printCallback == null) {
                            throw new AssertionError();
                        }
                        printCallback.onError(0);
                        PrinterConstants.debugEnabled = true;
                        return false;
                    }
                    if (ProtocolUtils.containsSequence(reply, CommandBuilder.buildSpeedCommand(1))) {
                        if (!assertionsOff && printCallback == null) {
                            throw new AssertionError();
                        }
                        printCallback.onError(1);
                        PrinterConstants.debugEnabled = true;
                        return false;
                    }
                    if (ProtocolUtils.containsSequence(reply, CommandBuilder.buildSpeedCommand(2))) {
                        if (!assertionsOff && printCallback == null) {
                            throw new AssertionError();
                        }
                        printCallback.onError(2);
                        PrinterConstants.debugEnabled = true;
                        return false;
                    }
                    if (ProtocolUtils.containsSequence(reply, CommandBuilder.buildSpeedCommand(3))) {
                        if (!assertionsOff && printCallback == null) {
                            throw new AssertionError();
                        }
                        printCallback.onError(3);
                        return false;
                    }
                    if (ProtocolUtils.containsSequence(reply, CommandBuilder.buildSpeedCommand(4))) {
                        if (!assertionsOff && printCallback == null) {
                            throw new AssertionError();
                        }
                        printCallback.onError(4);
                        PrinterConstants.debugEnabled = true;
                        return false;
                    }
                    if (ProtocolUtils.containsSequence(reply, CommandBuilder.buildSpeedCommand(5))) {
                        if (!assertionsOff && printCallback == null) {
                            throw new AssertionError();
                        }
                        printCallback.onError(5);
                        PrinterConstants.debugEnabled = true;
                        return false;
                    }
                    if (ProtocolUtils.containsSequence(reply, CommandBuilder.buildSpeedCommand(6))) {
                        if (!assertionsOff && printCallback == null) {
                            throw new AssertionError();
                        }
                        printCallback.onError(6);
                        PrinterConstants.debugEnabled = true;
                        return false;
                    }
                    if (ProtocolUtils.containsSequence(reply, CommandBuilder.buildSpeedCommand(7))) {
                        if (!assertionsOff && printCallback == null) {
                            throw new AssertionError();
                        }
                        printCallback.onError(7);
                        PrinterConstants.debugEnabled = true;
                        return false;
                    }
                    Log2.info("D11PrintTask", "SDK-功能测试-解析页码数据-数据为:" + HexUtil.toHexString(reply));
                    // Frame 55 55 E0 02 hi lo xor AA AA carries the number of the finished page
                    int donePage = -1;
                    // The loop does not stop at a match, so when one read holds several valid
                    // frames the last one sets donePage. -1 means no frame was found.
                    for (int start = 0; start < 30; start++) {
                        // Bytes 85, -32 and -86 are 0x55, 0xE0 and 0xAA as signed Java bytes. The
                        // start + 9 <= 30 test keeps all nine frame bytes inside the 30-byte
                        // buffer.
                        if (reply[start] == 85 && start + 9 <= 30 && reply[start + 1] == 85 && reply[start + 2] == -32 && reply[start + 3] == 2) {
                            // The byte at start + 6 must equal the XOR of the four bytes from
                            // start + 2 to start + 5, and the frame must end with two 0xAA bytes.
                            if (reply[start + 6] == (reply[start + 2] ^ reply[start + 3] ^ reply[start + 4] ^ reply[start + 5]) && reply[start + 7] == -86 && reply[start + 8] == -86) {
                                // Example: the bytes 55 55 E0 02 00 03 E1 AA AA pass, since E0 ^
                                // 02 ^ 00 ^ 03 = E1, and give donePage 0 × 256 + 3 = 3. Sign
                                // extension affects both sides of the XOR test equally, so
                                // comparing signed bytes works.
                                donePage = (HexUtil.unsignedValue(reply[start + 4]) * 256) + HexUtil.unsignedValue(reply[start + 5]);
                            }
                        }
                    }
                    Log2.info("D11PrintTask", "SDK-功能测试-解析页码数据-解析完成页码为:" + donePage);
                    // Both branches apply the same rules. Only the onProgress call needs a
                    // non-null printCallback.
                    if (printCallback != null) {
                        if (donePage != -1) {
                            printCallback.onProgress(donePage);
                        }
                        // A cancel seen when the page before the last arrives marks the job
                        // interrupted and rules out success. Example: pageCount 3 and donePage 2
                        // with cancelled set clears allowSuccess.
                        if (donePage == this.pageCount - 1 && this.cancelled) {
                            this.interrupted = true;
                            allowSuccess = false;
                        }
                        // Any other page number, including -1 for no frame, loops back to wait
                        // again. The outer loop also exits with false if cancelled has been set in
                        // the meantime.
                        if (donePage != this.pageCount) {
                            continue;
                        }
                        // The final page has arrived, so the pending-reply flag is cleared for
                        // encodeStream.
                        this.awaitingReply = false;
                        if (this.cancelled) {
                            this.interrupted = true;
                        } else {
                            result = allowSuccess;
                        }
                    } else {
                        if (donePage == this.pageCount - 1 && this.cancelled) {
                            this.interrupted = true;
                            allowSuccess = false;
                        }
                        if (donePage != this.pageCount) {
                            continue;
                        }
                        this.awaitingReply = false;
                        if (this.cancelled) {
                            this.interrupted = true;
                        } else {
                            result = allowSuccess;
                        }
                    }
                }
            }
            // Reached on the final page or after a timeout. In the timeout case result is still
            // false.
            return result;
        }
        return false;
    }

    /**
     * Prints each bitmap in order. It thresholds the bitmap with jcImageSdkApi, applies the
     * margins with imageMarginPro in an order that depends on rotation, and splits the result into
     * rows with ImagePacketEncoder. It then sends the page with sendImageData and waits for the
     * page reply. A failed send ends the job, while a false page reply moves on to the next
     * bitmap. An empty list reports onError(5).
     */
    public final void printBitmaps(int copies, int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, String firmwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        int size = this.bitmaps.size();
        if (size != 0) {
            for (int index = 0; index < size; index++) {
                if (this.cancelled) {
                    this.interrupted = true;
                    AppState.getInstance().printing = true;
                    return;
                }
                Bitmap bitmap = this.bitmaps.get(index);
                long currentTimeMillis = System.currentTimeMillis();
                Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据开始时间:" + currentTimeMillis);
                // Before the next step, the thresholded bytes become a String using the platform
                // default charset, and imageMarginPro receives that text.
                byte[] imageData = jcImageSdkApi.thresholdImageData(BitmapUtil2.toBytes(bitmap), true, 1.0d, 127, 8);
                String imageText = new String(imageData);
                boolean sent;
                // The margin order rotates with the page: 0 passes (left, top, right, bottom), 90
                // passes (bottom, left, top, right), 180 passes (right, bottom, left, top) and 270
                // passes (top, right, bottom, left). Rotations 90 and 270 take row bytes from
                // pageHeight and use pageWidth as the line count; 0, 180 and any other value do
                // the reverse.
                if (rotation == 90) {
                    // Bytes per row at 8 dots per byte, rounded up. Example: pageHeight 120 gives
                    // 1200 / 8 = 150, then 15.0, so 15; pageHeight 100 gives 125, then 12.5, so
                    // 13. Because of the 120-dot cap from setMargins, a row never exceeds 15
                    // bytes.
                    int rowBytes = (int) Math.ceil(((this.pageHeight * 10) / 8) / 10.0f);
                    List<List<List<Byte>>> splitData = ImagePacketEncoder.encodeImageRows(jcImageSdkApi.imageMarginPro(imageText, marginBottom, marginLeft, marginTop, marginRight, 8, false), rowBytes, this.pageWidth);
                    long currentTimeMillis2 = System.currentTimeMillis();
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据结束时间:" + currentTimeMillis2);
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据使用时间:" + (currentTimeMillis2 - currentTimeMillis));
                    sent = sendImageData(this.pageWidth, splitData, copies, firmwareVersion, outputStream, inputStream, printCallback);
                } else if (rotation == 180) {
                    int rowBytes = (int) Math.ceil(((this.pageWidth * 10) / 8) / 10.0f);
                    List<List<List<Byte>>> splitData = ImagePacketEncoder.encodeImageRows(jcImageSdkApi.imageMarginPro(imageText, marginRight, marginBottom, marginLeft, marginTop, 8, false), rowBytes, this.pageHeight);
                    long currentTimeMillis2 = System.currentTimeMillis();
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据结束时间:" + currentTimeMillis2);
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据使用时间:" + (currentTimeMillis2 - currentTimeMillis));
                    sent = sendImageData(this.pageHeight, splitData, copies, firmwareVersion, outputStream, inputStream, printCallback);
                } else if (rotation == 270) {
                    int rowBytes = (int) Math.ceil(((this.pageHeight * 10) / 8) / 10.0f);
                    List<List<List<Byte>>> splitData = ImagePacketEncoder.encodeImageRows(jcImageSdkApi.imageMarginPro(imageText, marginTop, marginRight, marginBottom, marginLeft, 8, false), rowBytes, this.pageWidth);
                    long currentTimeMillis2 = System.currentTimeMillis();
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据结束时间:" + currentTimeMillis2);
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据使用时间:" + (currentTimeMillis2 - currentTimeMillis));
                    sent = sendImageData(this.pageWidth, splitData, copies, firmwareVersion, outputStream, inputStream, printCallback);
                } else {
                    List<List<List<Byte>>> splitData = ImagePacketEncoder.encodeImageRows(jcImageSdkApi.imageMarginPro(imageText, marginLeft, marginTop, marginRight, marginBottom, 8, false), (int) Math.ceil(((this.pageWidth * 10) / 8) / 10.0f), this.pageHeight);
                    long currentTimeMillis2 = System.currentTimeMillis();
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据结束时间:" + currentTimeMillis2);
                    Log2.debug("D11PrintTask", "SDK-功能测试-D11打印-生成数据使用时间:" + (currentTimeMillis2 - currentTimeMillis));
                    sent = sendImageData(this.pageHeight, splitData, copies, firmwareVersion, outputStream, inputStream, printCallback);
                }
                // A failed send ends the whole job without waiting for a page reply.
                if (!sent) {
                    AppState.getInstance().printing = true;
                    return;
                }
                // Marks a reply as pending before waiting, so a concurrent encodeStream queries
                // page status instead of just sleeping.
                this.awaitingReply = true;
                try {
                    // Only a true reply calls onPageComplete and sets ProtocolUtils.enabled.
                    if (readPageReply(inputStream, printCallback).booleanValue()) {
                        printCallback.onPageComplete();
                        ProtocolUtils.enabled = true;
                    }
                } catch (IOException e) {
                    // A read failure without a cancel reports onError(19) and ends the job. With a
                    // cancel it records interrupted, and the next pass returns at the cancelled
                    // check.
                    e.printStackTrace();
                    if (!this.cancelled) {
                        printCallback.onError(19);
                        AppState.getInstance().printing = true;
                        return;
                    }
                    this.interrupted = true;
                    AppState.getInstance().printing = true;
                }
            }
            return;
        }
        // Reached only when bitmaps is empty, which happens when setPrintDensity has never been
        // called on this instance.
        printCallback.onError(5);
        AppState.getInstance().printing = true;
    }

    /**
     * Static bridge that PrintThread.run uses to call printPage on the outer instance.
     */
    public static void runPrintPage(D11PrintTask task, boolean fullSession, int copies, int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, String firmwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        task.printPage(fullSession, copies, rotation, marginLeft, marginTop, marginRight, marginBottom, firmwareVersion, outputStream, inputStream, printCallback);
    }

    /**
     * Holds a copy of one print request's arguments. Because the margins are copied here, a
     * setMargins call after the thread starts does not change the margins of the running job.
     */
    public class PrintThread extends Thread {
        public PrintCallback callback;
        public int copies;
        public String firmwareVersion;
        public boolean fullSession;
        public InputStream in;
        public int rotation;
        public int marginTop;
        public int marginBottom;
        public int marginLeft;
        public int marginRight;
        public OutputStream out;

        public PrintThread(boolean fullSession, int copies, int rotation, int marginLeft, int marginTop, int marginRight, int marginBottom, String firmwareVersion, OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
            this.fullSession = fullSession;
            this.copies = copies;
            this.rotation = rotation;
            this.firmwareVersion = firmwareVersion;
            this.out = outputStream;
            this.in = inputStream;
            this.callback = printCallback;
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
        }

        @Override
        public void run() {
            // Thread.run does nothing for a thread built without a Runnable, as this one is, so
            // the only work is the printPage call below.
            super.run();
            D11PrintTask.runPrintPage(D11PrintTask.this, this.fullSession, this.copies, this.rotation, this.marginLeft, this.marginTop, this.marginRight, this.marginBottom, this.firmwareVersion, this.out, this.in, this.callback);
        }
    }
}
