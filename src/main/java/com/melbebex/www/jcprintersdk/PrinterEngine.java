/*
 * Renders labels given in millimetres onto Android canvases as printer dots, then sends the cached
 * page image to a printer over an output and input stream pair. setMargins must run first: it
 * resets the job flags and fixes the margins and page size in dots, and setPrintDensity then
 * creates the single cached page from that size. printBitmapData starts a PrintWorker thread whose
 * work runs through runPrint, printPages, sendImageBlocks and writeRows, then waits in waitForAck.
 * encodeStream cancels from another thread through the shared volatile flags cancelled,
 * forceRelease, failed and awaitingAck, which the worker checks between its steps.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.barcode.BitmapUtil2;
import com.melbebex.www.jcprintersdk.barcode.CanvasDraw;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.command.CommandBuilder;
import com.melbebex.www.jcprintersdk.command.StatusQuery;
import com.melbebex.www.jcprintersdk.command.ProtocolUtils;

import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Print renderer that draws labels onto a canvas in printer dots (8 per mm)
 * and streams the thresholded page image to the printer in 200-row chunks.
 */
public class PrinterEngine implements PrintRenderer {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * engine.
     */
    public static volatile PrinterEngine instance;

    /**
     * Page size in printer dots, set by setMargins. printPages takes the row count and the bytes
     * per row from these two values, and swaps the axes for 90 and 270.
     */
    public int pageWidthPx = 0;
    public int pageHeightPx = 0;
    /**
     * Pages to print. setPrintDensity replaces the contents with one bitmap, and printPages
     * reports error 5 when the list is empty.
     */
    public List<Bitmap> pages;

    /**
     * Set by encodeStream while it waits for the worker to end. It makes waitForAck leave its
     * polling at once and skip onTimeout.
     */
    public volatile boolean forceRelease;
    /**
     * Adds up the pageIndex of each runPrint call and is reset to 0 by setMargins. waitForAck
     * accepts a progress frame only when its page number equals this value.
     */
    public int sentCount;
    /**
     * Set when a step stops because of a cancel. encodeStream then returns true, and setMargins
     * resets it.
     */
    public volatile boolean failed;
    /**
     * Cancel request raised by encodeStream and checked between the worker's steps. setMargins
     * clears it.
     */
    public volatile boolean cancelled;
    /**
     * Margins in dots from setMargins. printBitmapData copies them into each new worker.
     */
    public int marginLeft, marginTop, marginRight, marginBottom;
    public PrintWorker worker;
    /**
     * True from the end of a page send until waitForAck sees the matching ack. encodeStream
     * queries page status only while it is set.
     */
    public volatile boolean awaitingAck;

    public PrinterEngine() {
        pages = new ArrayList<>();
        failed = false;
    }

    /**
     * Runs one print job on its own thread with the arguments captured at construction, so
     * printBitmapData returns at once.
     */
    public class PrintWorker extends Thread {
        public boolean expectReply;
        public int pageIndex;
        public int density;
        public OutputStream output;
        public InputStream input;
        public PrintCallback listener;

        public int marginLeft, marginTop, marginRight, marginBottom;

        /**
         * Takes the rotation value (density) before the four margins. Note that marginRight comes
         * before marginTop, the same order printBitmapData uses.
         */
        public PrintWorker(boolean expectReply, int pageIndex, int density, int marginLeft,
                    int marginRight, int marginTop, int marginBottom,
                    OutputStream output, InputStream input, PrintCallback listener) {
            this.expectReply = expectReply;
            this.pageIndex = pageIndex;
            this.density = density;
            this.output = output;
            this.input = input;
            this.listener = listener;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
        }

        @Override
        public void run() {
            // Thread.run does nothing for a thread built without a Runnable, so all the work is in
            // the dispatchPrint call.
            super.run();
            // The rotation (density) goes first: runPrint and printPages read their first margin
            // slot as the rotation and the next four as the margins, as D11PrintTask does.
            dispatchPrint(PrinterEngine.this, expectReply, this.pageIndex, this.density, this.marginLeft, this.marginRight,
                    this.marginTop, this.marginBottom, this.output, this.input, this.listener);
        }
    }

    /**
     * Lazy double-checked singleton accessor.
     */
    public static PrinterEngine getInstance() {
        if (instance == null) {
            synchronized (PrinterEngine.class) {
                // The second check under the lock stops two racing threads from each creating an
                // engine.
                if (instance == null) {
                    instance = new PrinterEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Static hop into runPrint on the given engine. The arguments pass through in the same order,
     * so the shifted meaning set up by PrintWorker.run reaches runPrint and printPages unchanged.
     */
    public static void dispatchPrint(PrinterEngine instance, boolean expectReply, int pageIndex,
                               int marginLeft, int marginRight, int marginTop, int marginBottom,
                               int density, OutputStream output, InputStream inputStream,
                               PrintCallback listener) {
        instance.runPrint(expectReply, pageIndex, marginLeft, marginRight, marginTop, marginBottom,
                density, output, inputStream, listener);
    }

    /**
     * Converts millimetres to printer dots (8 per mm), rounding up any
     * fractional part of at least 1e-10.
     */
    public int mmToPx(double mm) {
        double geminiPx = mm * 8.0D;

        // Example: 2.5 mm gives 20.0 dots and stays 20, while 2.51 mm gives 20.08 and becomes 21.
        // For negative input the cast truncates toward zero before the +1, so -2.51 mm gives -19.
        if (geminiPx - Math.floor(geminiPx) >= 1.0E-10D) {
            geminiPx = (int) geminiPx + 1;
        }

        return (int) geminiPx;
    }

    /**
     * With this constant true, every "!assertionsOff && lis == null" test is false, so none of the
     * AssertionError throws in waitForAck can happen.
     */
    private static final boolean assertionsOff = true;

    /**
     * Wait for the printer's "page done" / status ack. Reads the inbound
     * stream until one of the status frames shows up or the timeout
     * expires.
     *
     * @return true once the printer indicates completion.
     * @throws IOException propagated on a hard I/O failure.
     */
    public final Boolean waitForAck(InputStream input, PrintCallback lis) throws IOException {
        // Each pass polls for data and reads one buffer. It then returns, or loops to poll again
        // when a progress frame names another page or no frame is found.
        while (true) {
            if (cancelled) {
                return false;
            }

            int bytesRead = 0;
            // Counts polls, not milliseconds. With a 10 ms sleep after each poll, the inner loop
            // gives up after about 500 polls, roughly 5 s.
            int waitedMs = 0;

            while (bytesRead == 0 && waitedMs <= 500) {
                bytesRead = input.available();
                ++waitedMs;

                try {
                    // forceRelease ends the wait at once so that encodeStream can get the thread
                    // to exit.
                    if (forceRelease || waitedMs > 500) {
                        break;
                    }

                    Thread.sleep(10L);
                } catch (InterruptedException ex) {
                    // An interrupt during a cancel ends quietly with failed set. Any other
                    // interrupt is reported as error 19.
                    if (cancelled) {
                        failed = true;
                        return false;
                    }

                    if (lis != null) {
                        lis.onError(19);
                    }

                    return false;
                }
            }

            // Nothing arrived in the poll window. A timeout is reported unless the wait was forced
            // to end, and the method then returns false below.
            if (bytesRead == 0) {
                if (!assertionsOff && lis == null) {
                    throw new AssertionError();
                }

                if (!forceRelease) {
                    lis.onTimeout();
                }
            } else {
                byte[] rxBuffer = new byte[20];
                // available() is checked again before reading. A zero here is handled like the
                // timeout above.
                bytesRead = input.available();
                if (bytesRead == 0) {
                    if (!assertionsOff && lis == null) {
                        throw new AssertionError();
                    }

                    if (!forceRelease) {
                        lis.onTimeout();
                    }
                } else {
                    // Reads at most 20 bytes, and only this one read is scanned. Bytes past the
                    // count read keep their zero start values.
                    bytesRead = input.read(rxBuffer);
                    // Each sequence built by buildSpeedCommand for 0 to 7 maps to onError with the
                    // same number. They are tested from 0 upward, so the lowest match wins, and
                    // the method then returns false.
                    if (ProtocolUtils.containsSequence(rxBuffer,
                            CommandBuilder.buildSpeedCommand(0))) {
                        if (!assertionsOff && lis == null) {
                            throw new AssertionError();
                        }

                        lis.onError(0);
                    } else if (ProtocolUtils.containsSequence(rxBuffer,
                            CommandBuilder.buildSpeedCommand(1))) {
                        if (!assertionsOff && lis == null) {
                            throw new AssertionError();
                        }

                        lis.onError(1);
                    } else if (ProtocolUtils.containsSequence(rxBuffer,
                            CommandBuilder.buildSpeedCommand(2))) {
                        if (!assertionsOff && lis == null) {
                            throw new AssertionError();
                        }

                        lis.onError(2);
                    } else if (ProtocolUtils.containsSequence(rxBuffer,
                            CommandBuilder.buildSpeedCommand(3))) {
                        if (!assertionsOff && lis == null) {
                            throw new AssertionError();
                        }

                        lis.onError(3);
                    } else if (ProtocolUtils.containsSequence(rxBuffer,
                            CommandBuilder.buildSpeedCommand(4))) {
                        if (!assertionsOff && lis == null) {
                            throw new AssertionError();
                        }

                        lis.onError(4);
                    } else if (ProtocolUtils.containsSequence(rxBuffer,
                            CommandBuilder.buildSpeedCommand(5))) {
                        if (!assertionsOff && lis == null) {
                            throw new AssertionError();
                        }

                        lis.onError(5);
                    } else if (ProtocolUtils.containsSequence(rxBuffer,
                            CommandBuilder.buildSpeedCommand(6))) {
                        if (!assertionsOff && lis == null) {
                            throw new AssertionError();
                        }

                        lis.onError(6);
                    } else if (ProtocolUtils.containsSequence(rxBuffer,
                            CommandBuilder.buildSpeedCommand(7))) {
                        if (!assertionsOff && lis == null) {
                            throw new AssertionError();
                        }

                        lis.onError(7);
                    } else {
                        // Stays -1 when no valid progress frame is found in this read.
                        int ackPage = -1;

                        // progress frame: 55 55 E0 02 hi lo xor AA AA; the last match wins
                        for (int i = 0; i < 20; ++i) {
                            // The test i + 9 <= 20 keeps the nine-byte frame inside the buffer, so
                            // a frame can start no later than index 11.
                            if (rxBuffer[i] == 85 && i + 9 <= 20 && rxBuffer[i + 1] == 85
                                    && rxBuffer[i + 2] == -32
                                    && rxBuffer[i + 3] == 2) {
                                // The XOR runs on sign-extended bytes and matches the signed
                                // checksum byte. Example: 55 55 E0 02 01 02 E1 AA AA passes
                                // because E0^02^01^02 = E1, and it gives page 256*1 + 2 = 258.
                                int checksum = rxBuffer[i + 2] ^ rxBuffer[i + 3];
                                checksum ^= rxBuffer[i + 4];
                                checksum ^= rxBuffer[i + 5];
                                if (rxBuffer[i + 6] == checksum && -86 == rxBuffer[i + 7]
                                        && -86 == rxBuffer[i + 8]) {
                                    int highByte = HexUtil.toUnsigned(rxBuffer[i + 4]);
                                    int lowByte = HexUtil.toUnsigned(rxBuffer[i + 5]);
                                    ackPage = 256 * highByte + lowByte;
                                }
                            }
                        }

                        // With a listener, progress is reported before the page match is tested.
                        // The branch below makes the same decisions without callbacks.
                        if (lis != null) {
                            if (ackPage != -1) {
                                lis.onProgress(ackPage);
                            }

                            // An ack for the page before sentCount during a cancel ends the wait
                            // as failed instead of polling on.
                            if (ackPage == sentCount - 1 && cancelled) {
                                failed = true;
                                return false;
                            }

                            // A frame for any other page, or no frame at all, goes back to
                            // polling. The 5 s window starts again on each pass.
                            if (ackPage != sentCount) {
                                continue;
                            }

                            // On a matching ack, awaitingAck is cleared so encodeStream stops
                            // querying page status. A cancel raised in the meantime still turns
                            // the result into a failure.
                            awaitingAck = false;
                            if (cancelled) {
                                failed = true;
                                return false;
                            }

                            return true;
                        }

                        if (ackPage == sentCount - 1 && cancelled) {
                            failed = true;
                            return false;
                        }

                        if (ackPage != sentCount) {
                            continue;
                        }

                        awaitingAck = false;
                        if (cancelled) {
                            failed = true;
                            return false;
                        }

                        return true;
                    }
                }
            }

            // Reached after a timeout or a status error frame.
            return false;
        }
    }

    /**
     * Sends the print session, label and setting commands, then writes the
     * encoded image in 200-row chunks with 1-ms-paced packets, confirming
     * each full chunk with the printer before finishing the page.
     *
     * @return true once the page has been sent and confirmed.
     */
    public final boolean sendImageBlocks(int pagePixelHeight, List<List<List<Byte>>> packets, int pageIndex, OutputStream output, InputStream input, PrintCallback lis) {
        // Each of the three setup steps works the same way. -3 stops silently, -1 reports error 16
        // unless cancelling, and any other value goes on to the next step.
        int execResult = StatusQuery.runLabelSession(output, input, lis);
        if(execResult != -3) {
            if(execResult == -1) {
                if(cancelled) {
                    return false;
                }

                lis.onError(16);
                return false;
            } else {
                // pagePixelHeight is the row count of the image as sent. For 90 and 270 that is
                // pageWidthPx.
                execResult = StatusQuery.sendLabelCommand(pagePixelHeight, output, input, lis);
                if(execResult != -3) {
                    if(execResult == -1) {
                        if(cancelled) {
                            return false;
                        }

                        lis.onError(16);
                        return false;
                    } else {
                        execResult = StatusQuery.sendSetting(pageIndex, output, input, lis);
                        if(execResult != -3) {
                            if(execResult == -1) {
                                if(cancelled) {
                                    return false;
                                }

                                lis.onError(16);
                                return false;
                            } else {
                                // True when the rows fill whole 200-row chunks. Only then is the
                                // last chunk confirmed with calibrate200Line.
                                boolean flagEqual2Two = !(pagePixelHeight % 200 != 0);
                                // Ceiling division: 400 rows give 2 chunks, and 450 rows give 3
                                // chunks with 50 rows in the last.
                                int blockCount = pagePixelHeight % 200 == 0?pagePixelHeight / 200:pagePixelHeight / 200 + 1;

                                try {
                                    int block;

                                    // Single chunk: it is written, confirmed as chunk 1 only if it
                                    // holds a full 200 rows, and the page is then finished with
                                    // runSelfTest(6, 1, ...).
                                    if(blockCount == 1) {
                                        writeRows(packets.get(0), output);
                                        boolean calResult = flagEqual2Two;
                                        if(flagEqual2Two) {
                                            calResult = ProtocolUtils.calibrate200Line(output, input, lis, 1, cancelled);
                                            if(!calResult) {
                                                if(cancelled) {
                                                    failed = true;
                                                }

                                                return false;
                                            }
                                        }

                                        if(ProtocolUtils.runSelfTest(6, 1, output, input, lis, cancelled)) {
                                            return true;
                                        } else {
                                            if(cancelled) {
                                                failed = true;
                                            }

                                            return false;
                                        }
                                    } else {
                                        boolean calResult;
                                        block = 1;

                                        // Every chunk but the last is full, so each is confirmed
                                        // under its 1-based number after it is written. For 450
                                        // rows, chunks 1 and 2 are confirmed and the 50-row third
                                        // is not.
                                        for(int chunk = 0; chunk < blockCount - 1; ++chunk) {
                                            writeRows(packets.get(chunk), output);
                                            calResult = ProtocolUtils.calibrate200Line(output, input, lis, block, cancelled);
                                            ++block;
                                            if(!calResult) {
                                                if(cancelled) {
                                                    failed = true;
                                                }

                                                return false;
                                            }
                                        }

                                        // The last chunk uses the next number held in block and is
                                        // confirmed only when full, for example chunk 2 of 400
                                        // rows.
                                        writeRows(packets.get(blockCount - 1), output);
                                        if(flagEqual2Two) {
                                            calResult = ProtocolUtils.calibrate200Line(output, input, lis, block, cancelled);
                                            if(!calResult) {
                                                if(cancelled) {
                                                    failed = true;
                                                }

                                                return false;
                                            }
                                        }

                                        // Same closing step as the single-chunk path. A failure
                                        // during a cancel marks failed.
                                        if(ProtocolUtils.runSelfTest(6, 1, output, input, lis, cancelled)) {
                                            return true;
                                        } else {
                                            if(cancelled) {
                                                failed = true;
                                            }

                                            return false;
                                        }
                                    }
                                } catch (IOException ex) {
                                    ex.getMessage();
                                    // An I/O failure from writeRows or the confirm steps is
                                    // reported as error 19 unless a cancel is under way.
                                    if(cancelled) {
                                        failed = true;
                                    } else {
                                        lis.onError(19);
                                    }

                                    return false;
                                }
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Thresholds each cached page, applies the margins in the order chosen
     * by the rotation value, splits the image into packets and sends it,
     * then waits for the printer's ack and fires callbacks.
     */
    public final void printPages(int pageIndex,
                            int marginLeft, int marginRight, int marginTop, int marginBottom,
                            int density, OutputStream output, InputStream input, PrintCallback lis) {
        // Pages are sent in turn. A cancel or a failed send stops the loop, but a page whose ack
        // wait returns false lets the loop go on.
        int pageCount = pages.size();
        if (pageCount != 0) {
            for (int pageNo = 0; pageNo < pageCount; ++pageNo) {
                if (cancelled) {
                    failed = true;
                    break;
                }

                Bitmap pageBitmap = pages.get(pageNo);
                // The thresholded bytes are wrapped in a String because imageMarginPro is called
                // with a String.
                byte[] bwBitmap = jcImageSdkApi.thresholdImageData(BitmapUtil2.toBytes(pageBitmap), true, 1.0, 127, 8);

                String bwImageString = new String(bwBitmap);

                boolean sendOk;
                byte[] resultImage;
                int packetBytesPerLine;
                List<List<List<Byte>>> packets;

                // 90/180/270 select the margin order and page axis for rotated output; marginLeft
                // carries the rotation here (see PrintWorker.run)
                switch (marginLeft) {
                    // Here marginRight, marginTop, marginBottom and density hold the left, right,
                    // top and bottom margins. The default case passes them in that order. Case 90
                    // starts from bottom, 180 from top and 270 from right, so each step turns the
                    // list by one place.
                    case 90:
                        // The row byte count is h*10/8 in integer math, then divided by 10.0 and
                        // rounded up. So 120 dots give 15 bytes, and 121 dots give 1210/8 = 151,
                        // then 15.1, then 16. For 90 and 270, rows run along pageHeightPx and
                        // pageWidthPx rows are sent.
                        packetBytesPerLine = (int) Math.ceil(pageHeightPx * 10 / 8 / 10.0F);
                        resultImage = jcImageSdkApi.imageMarginPro(bwImageString, density, marginRight, marginTop, marginBottom, 8, false);
                        packets = PacketEncoder.buildPackets(resultImage, packetBytesPerLine, pageWidthPx);
                        sendOk = sendImageBlocks(pageWidthPx, packets, pageIndex, output, input, lis);
                        break;
                    case 180:
                        // Uses the same formula on pageWidthPx. 180 keeps the page axes and
                        // changes only the margin order.
                        packetBytesPerLine = (int) Math.ceil(pageWidthPx * 10 / 8 / 10.0F);
                        resultImage = jcImageSdkApi.imageMarginPro(bwImageString, marginBottom, density, marginRight, marginTop, 8, false);
                        packets = PacketEncoder.buildPackets(resultImage, packetBytesPerLine, pageHeightPx);
                        sendOk = sendImageBlocks(pageHeightPx, packets, pageIndex, output, input, lis);
                        break;
                    case 270:
                        packetBytesPerLine = (int) Math.ceil(pageHeightPx * 10 / 8 / 10.0F);
                        resultImage = jcImageSdkApi.imageMarginPro(bwImageString, marginTop, marginBottom, density, marginRight, 8, false);
                        packets = PacketEncoder.buildPackets(resultImage, packetBytesPerLine, pageWidthPx);
                        sendOk = sendImageBlocks(pageWidthPx, packets, pageIndex, output, input, lis);
                        break;
                    default:
                        // Unrotated output. Any rotation value other than 90, 180 and 270 also
                        // lands here.
                        packetBytesPerLine = (int) Math.ceil(pageWidthPx * 10 / 8 / 10.0F);
                        resultImage = jcImageSdkApi.imageMarginPro(bwImageString, marginRight, marginTop, marginBottom, density, 8, false);
                        packets = PacketEncoder.buildPackets(resultImage, packetBytesPerLine, pageHeightPx);
                        sendOk = sendImageBlocks(pageHeightPx, packets, pageIndex, output, input, lis);
                }

                if (!sendOk) {
                    break;
                }

                // Opens the window in which encodeStream may query page status, until waitForAck
                // matches the ack.
                awaitingAck = true;

                try {
                    boolean finished = waitForAck(input, lis);
                    if (finished) {
                        lis.onPageComplete();
                        // This static flag is set only after a confirmed page.
                        ProtocolUtils.enabled = true;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (cancelled) {
                        failed = true;
                    } else {
                        lis.onError(19);
                    }
                }
            }
        } else {
            lis.onError(5);
        }
    }

    /**
     * Top-level print body. Called from the print thread.
     */
    public final void runPrint(boolean expectReply, int pageIndex,
                          int marginLeft, int marginRight, int marginTop, int marginBottom,
                          int density, OutputStream output, InputStream input, PrintCallback lis) {
        // drainInput reads pending bytes into this 40-byte scratch buffer before any command is
        // sent.
        byte[] inputBuffer = new byte[40];

        try {
            StatusQuery.drainInput(input, inputBuffer);
        } catch (IOException ex) {
            if (cancelled) {
                failed = true;
            } else {
                lis.onError(19);
            }

            return;
        }

        // Gets the rotation and then the four margins, in the same shifted order as printPages.
        // Error 24 stops the job before anything is sent.
        boolean outOfBounds = CanvasDraw.isOutOfBounds(marginLeft, marginRight, marginTop, marginBottom, density, pageWidthPx, pageHeightPx);
        if (outOfBounds) {
            lis.onError(24);
        } else {
            // Adds rather than assigns, so sentCount grows across jobs until setMargins resets it.
            // For example, two jobs with pageIndex 1 make the second one wait for ack page 2.
            sentCount += pageIndex;
            if (expectReply) {
                // The handshake result chooses the path: -1 gives error 16, -2 gives error 8, -3
                // stops silently, and any other value prints. A cancel during the handshake wins
                // over its result.
                int handshakeStatus = StatusQuery.runFullSession(output, input, lis);
                if (cancelled) {
                    failed = true;
                } else {
                    switch (handshakeStatus) {
                        case -1:
                            lis.onError(16);
                            break;

                        case -3:
                            break;

                        case -2:
                            lis.onError(8);
                            break;

                        default:
                            printPages(pageIndex, marginLeft, marginRight, marginTop, marginBottom, density, output, input, lis);
                    }
                }
            } else {
                // Without the handshake, awaitingAck is cleared first so encodeStream does not
                // query status before a page is sent.
                awaitingAck = false;
                printPages(pageIndex, marginLeft, marginRight, marginTop, marginBottom, density, output, input, lis);
            }
        }
    }

    /**
     * Resets every per-job flag so a new job can run after a cancel. This includes
     * StatusQuery.useAltCheck, which encodeStream uses to refuse a second cancel.
     */
    @Override
    public void setMargins(double pageWidthMm, double pageHeightMm, int rotationDegrees, double marginLeft, double marginRight, double marginTop, double marginBottom) {
        this.cancelled = false;
        StatusQuery.useAltCheck = false;
        this.failed = false;
        this.awaitingAck = false;
        this.forceRelease = false;
        this.sentCount = 0;

        this.marginLeft = mmToPx(marginLeft);
        this.marginTop = mmToPx(marginTop);
        this.marginRight = mmToPx(marginRight);
        this.marginBottom = mmToPx(marginBottom);

        // One axis is capped at 15 mm (120 dots): the height for 90 and 270, the width otherwise.
        // Example: 50 x 30 mm gives 120 x 240 dots at 0 degrees and 400 x 120 dots at 90 degrees.
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            this.pageWidthPx = mmToPx(pageWidthMm);
            if (pageHeightMm >= 15.0D) {
                this.pageHeightPx = mmToPx(15.0D);
            } else {
                this.pageHeightPx = mmToPx(pageHeightMm);
            }
        } else {
            if (pageWidthMm >= 15.0D) {
                this.pageWidthPx = mmToPx(15.0D);
            } else {
                this.pageWidthPx = mmToPx(pageWidthMm);
            }

            this.pageHeightPx = mmToPx(pageHeightMm);
        }
    }


    /**
     * The coordinates and radius are converted to dots for CanvasDraw.drawLine. The int lineWidth
     * passes through unchanged.
     */
    @Override
    public void drawDottedLine(Canvas bitmap, double startX, double startY, double endX, double endY, double radius, int lineWidth) {
        CanvasDraw.drawLine(bitmap, mmToPx(startX), mmToPx(startY), mmToPx(endX), mmToPx(endY), mmToPx(radius), lineWidth);
    }

    /**
     * The int goes to createRotatedCachedBitmap along with the current page size, so setMargins
     * must run first. The list then holds only this bitmap.
     */
    @Override
    public void setPrintDensity(int i) {
        Bitmap bitmap = CanvasDraw.createRotatedCachedBitmap(pageWidthPx, pageHeightPx, i);
        pages.clear();
        pages.add(bitmap);
    }

    /**
     * The level and the page size, already in dots, are forwarded to initCanvasBitmap without
     * conversion.
     */
    @Override
    public void fillBackground(Canvas bitmap, int level) {
        CanvasDraw.initCanvasBitmap(bitmap, pageWidthPx, pageHeightPx, level);
    }

    @Override
    public void drawOval(Canvas canvas, double centerX, double centerY, double radiusX, double radiusY, double strokeWidth, int lineWidth, int color) {
        CanvasDraw.drawOval(canvas, mmToPx(centerX), mmToPx(centerY), mmToPx(radiusX), mmToPx(radiusY), mmToPx(strokeWidth), lineWidth, color);
    }

    /**
     * Forwards to CanvasDraw.drawDashedLine and converts all seven double arguments to dots.
     */
    @Override
    public void drawQrCode(Canvas bitmap, double x, double y, double homeAction, double homeIcon, double strokeWidth, double radiusX, double radiusY, int radiusHex) {
        CanvasDraw.drawDashedLine(bitmap, mmToPx(x), mmToPx(y), mmToPx(homeAction), mmToPx(homeIcon), mmToPx(strokeWidth), mmToPx(radiusX), mmToPx(radiusY), radiusHex);
    }

    @Override
    public void drawRoundedRect(Canvas bitmap, double x, double y, double targetWidth, double targetHeight, double strokeWidth, double radiusX, double radiusY, int type, int lineWidth) {
        CanvasDraw.drawDashedRect(bitmap, mmToPx(x), mmToPx(y), mmToPx(targetWidth), mmToPx(targetHeight), mmToPx(strokeWidth), mmToPx(radiusX), mmToPx(radiusY), type, lineWidth);
    }

    @Override
    public void drawTypefaceText(Canvas bitmap, String text, double x, double y, double targetWidth, double targetHeight, double dotWidth, double dotHeight, float fontSize, byte multiply, int type, int lineWidth, boolean isBlankRegion, Typeface content) {
        CanvasDraw.drawFontTextBox(bitmap, text, mmToPx(x), mmToPx(y), mmToPx(targetWidth), mmToPx(targetHeight), mmToPx(dotWidth), mmToPx(dotHeight), fontSize, multiply, type, lineWidth, isBlankRegion, content);
    }

    @Override
    public void drawRectangle(Canvas bitmap, double startX, double startY, double endX, double endY, double strokeWidth, double radiusX, int type, int lineWidth) {
        CanvasDraw.drawRoundRect(bitmap, mmToPx(startX), mmToPx(startY), mmToPx(endX), mmToPx(endY), mmToPx(strokeWidth), mmToPx(radiusX), type, lineWidth);
    }

    /**
     * Besides the converted sizes, the page size in dots is handed over. codeType, textPosition
     * and alignment pass through unchanged.
     */
    @Override
    public void drawBarcodeText(Canvas bitmap, String text, int codeType, double x, double height, double strokeWidth, double widthFactor, double barcodeItemWidth, double textSize, int textPosition, int alignment) {
        CanvasDraw.drawGeneratedBitmap(bitmap, text, codeType, mmToPx(x), mmToPx(height), mmToPx(strokeWidth), mmToPx(widthFactor), mmToPx(barcodeItemWidth), mmToPx(textSize), textPosition, alignment, pageWidthPx, pageHeightPx);
    }

    @Override
    public void drawHorizontalLine(Canvas bitmap, double x, double y, double w, double h, int size) {
        // Forwards to CanvasDraw.drawCircle, converting the four doubles and passing size
        // unchanged.
        CanvasDraw.drawCircle(bitmap, mmToPx(x), mmToPx(y), mmToPx(w), mmToPx(h), size);
    }

    @Override
    public void drawStyledText(Canvas bitmap, String text, double x, double y, double targetWidth, double targetHeight, double dotWidth, double dotHeight, float fontSize, byte multiply, int type, int lineWidth, boolean isBlankRegion, String fontAssetName) {
        CanvasDraw.drawFileFontTextBox(bitmap, text, mmToPx(x), mmToPx(y), mmToPx(targetWidth), mmToPx(targetHeight), mmToPx(dotWidth), mmToPx(dotHeight), fontSize, multiply, type, lineWidth, isBlankRegion, fontAssetName);
    }

    @Override
    public void drawText(Canvas bitmap, String text, double x, double y, double lineWidth, int size) {
        CanvasDraw.drawTextBitmap(bitmap, text, mmToPx(x), mmToPx(y), mmToPx(lineWidth), size);
    }

    @Override
    public void drawLine(Canvas bitmap, double startX, double startY, double endX, double endY, double lineWidth, int dashIntervalParam, int dashLengthParam) {
        // Forwards to CanvasDraw.drawRect. The two int dash parameters are not converted.
        CanvasDraw.drawRect(bitmap, mmToPx(startX), mmToPx(startY), mmToPx(endX), mmToPx(endY), mmToPx(lineWidth), dashIntervalParam, dashLengthParam);
    }

    @Override
    public void drawPolyline(Canvas bitmap, double centerX, double centerY, double radius, double spaceLine, double solidLine, double lineWidth, int lineMode) {
        CanvasDraw.drawDashedCircle(bitmap, mmToPx(centerX), mmToPx(centerY), mmToPx(radius), mmToPx(spaceLine), mmToPx(solidLine), mmToPx(lineWidth), lineMode);
    }

    @Override
    public void setBackgroundLevel(int i) {
    }

    @Override
    public void drawArc(Canvas bitmap, double centerX, double centerY, double radiusX, double radiusY, double strokeWidth, double widthFactor, double barcodeItemWidth, double dashGap, int color, int lineWidth) {
        // Forwards to CanvasDraw.drawDashedRoundRect. color and lineWidth pass through unchanged.
        CanvasDraw.drawDashedRoundRect(bitmap, mmToPx(centerX), mmToPx(centerY), mmToPx(radiusX), mmToPx(radiusY), mmToPx(strokeWidth), mmToPx(widthFactor), mmToPx(barcodeItemWidth), mmToPx(dashGap), color, lineWidth);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double targetWidth, double targetHeight, int src) {
        CanvasDraw.drawBitmap(canvas, bitmap, mmToPx(x), mmToPx(y), mmToPx(targetWidth), mmToPx(targetHeight), src);
    }

    @Override
    public void drawFilledRect(Canvas bitmap, double x, double y, double targetWidth, double targetHeight, double strokeWidth, double radiusX, double radiusY, int type, int lineWidth) {
        // Forwards to CanvasDraw.drawDashedOval, with the same argument layout as drawRoundedRect.
        CanvasDraw.drawDashedOval(bitmap, mmToPx(x), mmToPx(y), mmToPx(targetWidth), mmToPx(targetHeight), mmToPx(strokeWidth), mmToPx(radiusX), mmToPx(radiusY), type, lineWidth);
    }

    @Override
    public void printBitmapData(boolean reply, int pageIndex, int density, String filePath, OutputStream output, InputStream input, PrintCallback call) {
        // The worker copies the margins as they are now, so a later setMargins call does not
        // change a running job. The worker field holds the newest thread, which encodeStream waits
        // on.
        worker = new PrinterEngine.PrintWorker(reply, pageIndex, density, marginLeft, marginRight, marginTop, marginBottom, output, input, call);
        worker.start();
    }

    @Override
    public boolean encodeStream(OutputStream output, InputStream input, PrintCallback call) {
        // Acts once per job: if cancelled or useAltCheck is already set, it returns false at once.
        // Otherwise it polls up to 300 times, 10 ms apart (about 3 s), for awaitingAck, and once
        // that is set a page status of 0 becomes the result.
        boolean result = false;
        if (!cancelled && !StatusQuery.useAltCheck) {
            cancelled = true;
            StatusQuery.useAltCheck = true;

            for (int counter = 0; counter < 300; ++counter) {
                try {
                    if (awaitingAck) {
                        result = StatusQuery.readPageStatus(output, input) == 0;
                        break;
                    }

                    Thread.sleep(10L);
                    if (failed) {
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }

            // A step that stopped with failed set counts as a successful cancel.
            if (failed) {
                return true;
            } else {
                if (result) {
                    // After a status of 0, it keeps setting cancelled and forceRelease until the
                    // worker thread ends. forceRelease breaks waitForAck's polling loop.
                    while (worker.isAlive()) {
                        cancelled = true;
                        forceRelease = true;

                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                return result;
            }
        } else {
            return result;
        }
    }

    @Override
    public boolean decodeStream(OutputStream output, InputStream input, PrintCallback callback) {
        // Sends the same runSelfTest command that finishes a page, with 2 in place of 1, along
        // with the current cancel flag.
        return ProtocolUtils.runSelfTest(6, 2, output, input, callback, cancelled);
    }

    /**
     * Writes one chunk by copying each inner list into a byte array and writing it as one packet.
     * An interrupt during a pause skips the chunk's remaining packets and returns without an
     * exception.
     */
    public final void writeRows(List<List<Byte>> packets, OutputStream output) throws IOException {
        try {
            int blockCount = packets.size();
            for (int i = 0; i < blockCount; ++i) {
                int dataLength = packets.get(i).size();
                byte[] dataBytes = new byte[dataLength];

                for (int j = 0; j < dataLength; ++j) {
                    dataBytes[j] = packets.get(i).get(j);
                }

                output.write(dataBytes);
                Thread.sleep(1L);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
