package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.barcode.BitmapUtil2;
import com.melbebex.www.jcprintersdk.barcode.CanvasDraw;
import com.melbebex.www.jcprintersdk.barcode.Log2;
import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.command.StatusQuery;
import com.melbebex.www.jcprintersdk.command.ProtocolUtils;
import com.jingchen.jcimagesdk.jcImageSdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * P1 机型打印任务
 */
public class P1PrintJob implements PrintRenderer {

    /**
     * Shared job object returned by getInstance and created lazily on the first call.
     */
    public static P1PrintJob instance;

    /**
     * Page height in dots, set by setMargins; it is limited to 672 dots when paperType is 90 or
     * 270, and printPages uses it as the expected row count for the other rotations.
     */
    public int pageHeight = 0;

    /**
     * Page width in dots, set by setMargins; it is limited to 672 dots (56 mm) unless paperType is
     * 90 or 270, and printPages uses it as the expected row count when it is.
     */
    public int pageWidth = 0;

    /**
     * Latest canvas bitmap, which setPrintDensity also makes the only entry of pageBitmaps.
     */
    public Bitmap pageBitmap;

    /**
     * Pages rendered in order by the print thread; printPages takes the list's size as
     * bitmapCount, and an empty list makes the thread report error 5 instead of printing.
     */
    public List<Bitmap> pageBitmaps = new ArrayList<>();

    //打印是否结束
    public volatile boolean jobEnded = true;

    //打印是否退出
    public volatile boolean printFinished = true;

    //线程是否已结束
    public volatile boolean workerIdle = true;

    //是否需要退出打印
    public volatile boolean cancelled;

    //打印线程
    public PrintThread printThread;

    //标签间隙距离
    public int labelGap;

    //顶部距离
    public int marginTop;

    //左侧距离
    public int marginLeft;
    //右侧距离
    public int marginRight;

    /**
     * Copy count the print thread sends with sendSettingCommand; setMargins resets it to 1, so
     * setBackgroundLevel must come after setMargins to take effect.
     */
    public int copies;

    //总页数
    public int totalPages;

    //当前页索引
    public int pageIndex;
    //页数偏移
    public int pageOffset;

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static P1PrintJob getInstance() {
        // The unlocked check skips the lock once the object exists; the second check inside the
        // class lock stops two threads that both saw null from each creating an object.
        if (null == instance) {
            synchronized (P1PrintJob.class) {
                if (null == instance) {
                    instance = new P1PrintJob();
                }
            }
        }
        return instance;
    }


    @Override
    public void setMargins(double pageWidth, double pageHeight, int paperType, double verticalDistance, double marginVerticalDistance, double marginLeftDistance, double marginRightDistance) {
        cancelled = false;
        StatusQuery.useAltCheck = false;
        printFinished = false;
        workerIdle = false;
        totalPages = 0;
        pageOffset = 0;
        copies = 1;
        // 标签间隙(最小 3mm)
        this.labelGap = toDots(verticalDistance < 3 ? 3 : verticalDistance);
        this.marginLeft = toDots(marginLeftDistance);
        this.marginTop = toDots(marginVerticalDistance);
        this.marginRight = toDots(marginRightDistance);
        // For paperType 90 or 270 the height, not the width, is held to 56 mm; e.g. a 60 mm height
        // becomes 672 dots, while a 40 mm height becomes 480.
        if (paperType == 90 || paperType == 270) {
            this.pageWidth = toDots(pageWidth); // 宽
            if (pageHeight >= 56.0D) {
                this.pageHeight = toDots(56.0D);
            } else {
                this.pageHeight = toDots(pageHeight); // 高
            }
        } else {
            // For any other paperType the width is held to 56 mm: 70 mm gives 672 dots and 50 mm
            // gives 600, and the height is never limited.
            if (pageWidth >= 56.0D) {
                this.pageWidth = toDots(56.0D);
            } else {
                this.pageWidth = toDots(pageWidth); // 宽
            }
            this.pageHeight = toDots(pageHeight); // 高
        }
    }

    /**
     * Builds the drawing surface from the dot sizes stored by setMargins, so it must run after
     * that call.
     */
    @Override
    public void setPrintDensity(int currentPageNum) {
        pageBitmap = CanvasDraw.createRotatedCachedBitmap(pageWidth, pageHeight, currentPageNum);
        // Clearing before adding leaves exactly one page, so the print thread renders only this
        // bitmap.
        pageBitmaps.clear();
        pageBitmaps.add(pageBitmap);
    }


    /**
     * Ends the job on the printer through runSelfTest. On success it marks the shared AppState
     * finished and sets jobEnded; on failure it clears cancelled and the alternate-check flag so
     * that a later job can start, and returns false.
     */
    @Override
    public boolean decodeStream(OutputStream os, InputStream is, PrintCallback callback) {
        if (ProtocolUtils.runSelfTest(4, 2, os, is, callback, cancelled)) {
            AppState.getInstance().finished = true;
            jobEnded = true;
            Log2.log("P1PrintTask", "SDK-功能测试-进入endJob方法-是否结束成功：" + jobEnded);
            return jobEnded;
        } else {
            cancelled = false;
            StatusQuery.useAltCheck = false;
            Log2.log("P1PrintTask", "SDK-功能测试-进入打印endJob方法-是否结束成功：false");
            return false;
        }
    }

    /**
     * Cancels a running job and waits for the print thread to stop, returning true once the job
     * has ended.
     */
    @Override
    public boolean encodeStream(OutputStream os, InputStream is, PrintCallback callback) {

        // If a cancel is already under way or done, a second call returns true at once without
        // waiting.
        if (cancelled || StatusQuery.useAltCheck) {
            return true;
        }
        // Both flags are set before polling so the print thread and StatusQuery see the cancel
        // while the loop waits.
        cancelled = true;
        StatusQuery.useAltCheck = true;
        //循环等待退出打印任务
        for (int i = 0; i < 500; i++) {
            try {
                // Each pass sleeps 10 ms only while the thread is still busy, so the wait is
                // bounded near 500 × 10 ms = 5 s; once workerIdle is true, the remaining passes
                // run without sleeping.
                if (!workerIdle) {
                    Thread.sleep(10);
                }
                Log2.log("P1PrintTask", "SDK-功能测试-进入退出打印cancel方法-退出是否成功：" + printFinished);
                if (printFinished) {
                    // jobEnded true means the job is already closed; if the thread stopped with
                    // jobEnded false, decodeStream is called to end the job before returning.
                    if (jobEnded) {
                        AppState.getInstance().finished = true;
                        return true;
                    } else {
                        Log2.log("P1PrintTask", "SDK-功能测试-进入退出打印cancel方法-退出成功");
                        return decodeStream(os, is, callback);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Reached when printFinished stayed false through all 500 passes.
        return false;
    }

    /**
     * The stored count is read only by the print thread when it sends the settings command.
     */
    @Override
    public void setBackgroundLevel(int count) {
        this.copies = count;
    }

    /**
     * Starts one PrintThread per call, handing it the gap and margins as they stand now; with a
     * cancel pending, nothing is started and the job is just marked idle and finished.
     */
    @Override
    public void printBitmapData(boolean checkOK, int pageCount, int pageType, String str, OutputStream os, InputStream is, PrintCallback callback) {
        //启动单独线程开始打印

        if (cancelled) {
            workerIdle = true;
            printFinished = true;
        } else {
            workerIdle = false;
            printFinished = false;
            // The thread gets its own copies of the dot values, so a later setMargins does not
            // change a job that has already started.
            printThread = new PrintThread(checkOK, pageCount, pageType, labelGap, marginTop, marginLeft, marginRight, os, is, callback);
            printThread.start();
        }
    }


    /**
     * Turns a dot count back into millimetres at 12 dots per mm, rounded toward positive infinity
     * (rounding mode 2) to two decimals; e.g. 450 dots give 37.5 and 700 dots give 58.333…,
     * rounded up to 58.34.
     */
    public double dotsToInches(double dots) {
        BigDecimal bd = new BigDecimal(dots / 12.0D);
        return bd.setScale(2, 2).doubleValue();
    }

    @Override
    public void drawArc(Canvas canvas, double x, double y, double w, double h, double t, double r, double b, double l, int hexColor, int maxWidth) {
        CanvasDraw.drawDashedRoundRect(canvas, toDots(x), toDots(y),toDots(w), toDots(h), toDots(t), toDots(r), toDots(b), toDots(l),hexColor,maxWidth);
    }

    @Override
    public void drawRectangle(Canvas canvas, double radius, double wBorder, double size, double x, double y, double w, int borderRadius, int transparent) {
        CanvasDraw.drawRoundRect(canvas,toDots(radius),toDots(wBorder),toDots(size), toDots(x), toDots(y), toDots(w), borderRadius,transparent);

    }

    @Override
    public void drawLine(Canvas canvas, double radius, double wBorder, double size, double x, double y, int dash, int transparent) {
        CanvasDraw.drawRect(canvas, toDots(radius), toDots(wBorder), toDots(size), toDots(x), toDots(y), dash, transparent);

    }

    @Override
    public void drawPolyline(Canvas canvas, double x1, double y1, double x2, double y2, double sBorder, double wBorder, int borderColor) {
        CanvasDraw.drawDashedCircle(canvas, toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(sBorder), toDots(wBorder), borderColor);

    }

    @Override
    public void drawDottedLine(Canvas canvas, double wBorder, double size, double x1, double y1, double x2, int dash) {
        CanvasDraw.drawLine(canvas, toDots(wBorder), toDots(size), toDots(x1), toDots(y1), toDots(x2), dash);

    }

    /**
     * Fills the whole page using the dot sizes from setMargins rather than any converted argument.
     */
    @Override
    public void fillBackground(Canvas canvas, int transparent) {
        CanvasDraw.initCanvasBitmap(canvas,this.pageWidth,this.pageHeight,transparent);
    }

    @Override
    public void drawFilledRect(Canvas canvas, double textSize, double wBorder, double size, double x, double y, double w, double h, int backgroundColor, int transparent) {
        CanvasDraw.drawDashedOval(canvas, toDots(textSize), toDots(wBorder), toDots(size), toDots(x), toDots(y), toDots(w), toDots(h), backgroundColor, transparent);

    }

    @Override
    public void drawText(Canvas canvas, String prefix, double textSize, double x, double y, int busDirection) {
        CanvasDraw.drawTextBitmap(canvas,prefix, toDots(textSize), toDots(x),toDots(y), busDirection);
    }

    @Override
    public void drawStyledText(Canvas canvas, String text, double diameter, double wBorder, double size, double x, double y, double textSize, float wBold, byte textStatus, int busDirection, int transparent, boolean isShowText, String textPosition) {
        CanvasDraw.drawFileFontTextBox(canvas, text, toDots(diameter), toDots(wBorder), toDots(size), toDots(x), toDots(y), toDots(textSize), wBold, textStatus, busDirection, transparent, isShowText, textPosition);
    }

    @Override
    public void drawQrCode(Canvas canvas, double w, double h, double wBorder, double x1, double y1, double x2, double y2, int busDirection) {
        CanvasDraw.drawDashedLine(canvas, toDots(w), toDots(h), toDots(wBorder), toDots(x1), toDots(y1), toDots(x2), toDots(y2), busDirection);

    }

    /**
     * Unlike the other draw calls, this one also passes pageWidth and pageHeight in dots.
     */
    @Override
    public void drawBarcodeText(Canvas canvas, String qrCodeStyle, int errorCorrectionLevel, double moduleSize, double diameter, double wBorder, double size, double x, double y, int busDirection, int transparent) {
        CanvasDraw.drawGeneratedBitmap(canvas, qrCodeStyle, errorCorrectionLevel, toDots(moduleSize), toDots(diameter), toDots(wBorder), toDots(size), toDots(x), toDots(y), busDirection, transparent, pageWidth,pageHeight);

    }

    @Override
    public void drawHorizontalLine(Canvas canvas, double textSize, double x, double y, double rotate, int busDirection) {

        CanvasDraw.drawCircle(canvas,  toDots(textSize),  toDots(x),  toDots(y),  toDots(rotate), busDirection);

    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double textSize, double width, double x, double y, int busDirection) {
        CanvasDraw.drawBitmap(canvas,  bitmap,  toDots(textSize),  toDots(width),  toDots(x),  toDots(y), busDirection);
    }

    @Override
    public void drawTypefaceText(Canvas canvas, String prefix, double diameter, double wBorder, double size, double x, double y, double textSize, float wBold, byte textStatus, int busDirection, int transparent, boolean isShowText, Typeface typeface) {
        CanvasDraw.drawFontTextBox(canvas, prefix, toDots(diameter), toDots(wBorder), toDots(size),  toDots(x),  toDots(y),  toDots(textSize), wBold, textStatus, busDirection, transparent, isShowText, typeface);

    }

    @Override
    public void drawRoundedRect(Canvas canvas, double w, double wb, double x1, double y1, double x2, double y2, double y3, int hexColor, int maxWidth) {
        CanvasDraw.drawDashedRect(canvas, toDots(w), toDots(wb), toDots(x1), toDots(y1), toDots(x2), toDots(y2), toDots(y3), hexColor, maxWidth);

    }

    @Override
    public void drawOval(Canvas canvas, double x, double y, double w, double h, double wBorder, int borderColor, int transparent) {
        CanvasDraw.drawOval(canvas, toDots(x), toDots(y), toDots(w), toDots(h), toDots(wBorder), borderColor, transparent);
    }

    /**
     * 毫米值转换为打印点数（12 点/毫米，有小数则进一）
     *
     * @param value 当前坐标值
     * @return 返回点值
     */
    public int toDots(double value) {
        // Example: 2.5 mm gives 30.0 and stays 30, while 3.1 mm gives 37.2 and is rounded up to
        // 38. The 1e-10 tolerance keeps a whole product carrying tiny floating-point excess from
        // being raised by one.
        double dpmm = value * 12.0D;
        return (int) (dpmm - Math.floor(dpmm) < 1.0E-10D ? dpmm : (int) dpmm + 1);
    }

    /**
     * 打印处理
     *
     * @param pageCount
     * @param pageType
     * @param labelGap
     * @param marginTop
     * @param marginLeft
     * @param marginRight
     * @param os
     * @param is
     * @param callback
     * @param bitmapCount
     */
    public final void printPages(int pageCount, int pageType, int labelGap, int marginTop, int marginLeft, int marginRight, OutputStream os, InputStream is, PrintCallback callback, int bitmapCount) {
        // Converts each page bitmap into packed rows, drops blank rows at both ends, encodes the
        // rest and prints it pageCount times through printPageStrips. The two branches differ only
        // in the expected row count: pageHeight normally, and pageWidth when pageType is 90 or
        // 270.
        byte[] preparedData;
        if (pageType != 90 && pageType != 270) {
            for (int pageIdx = 0; pageIdx < bitmapCount; ++pageIdx) {
                preparedData = this.renderRotatedBitmap(pageType, this.pageBitmaps.get(pageIdx), labelGap, marginTop, marginLeft, marginRight);
                // Each row spans the 56 mm width: 672 dots packed eight to a byte, which is 84
                // bytes per row.
                int rowBytes6 = this.toDots(56.0D) / 8;
                int expectedRows6 = this.pageHeight;
                // Trailing blank rows are removed first and the leading count is then taken on the
                // shortened data, so an all-blank page is counted entirely as trailing and gets a
                // leading count of 0.
                int trailingBlankRows0 = countTrailingBlankBlocks(preparedData, rowBytes6);

                if (trailingBlankRows0 > 0) {
                    int trimmedLen0 = preparedData.length - rowBytes6 * trailingBlankRows0;
                    byte[] trimmedData0 = new byte[trimmedLen0];
                    System.arraycopy(preparedData, 0, trimmedData0, 0, trimmedLen0);
                    preparedData = trimmedData0;
                }

                // The leading count is also passed to printPageStrips, which sends it through
                // sendDensityCommand before the image data.
                int leadingBlankRows0 = countLeadingBlankBlocks(preparedData, rowBytes6);
                if (leadingBlankRows0 > 0) {
                    int newLen6 = preparedData.length - rowBytes6 * leadingBlankRows0;
                    byte[] leadAdj = new byte[newLen6];
                    System.arraycopy(preparedData, rowBytes6 * leadingBlankRows0, leadAdj, 0, newLen6);
                    preparedData = leadAdj;
                }
                List<List<List<Byte>>> strips6 = new ArrayList<>();
                int actualRows6 = 0;
                // An all-blank page leaves no data, so a single command packet built from 60 is
                // sent instead and the page length is set to 60 rows (84 × 60 bytes).
                if (preparedData.length == 0) {
                    List<Byte> hdr = ImagePacketEncoder.buildCommandPacket(60, (byte) 0, (byte) 0);
                    List<List<Byte>> imgData = new ArrayList<>();
                    imgData.add(hdr);
                    strips6.add(imgData);
                    leadingBlankRows0 = 0;
                    actualRows6 = rowBytes6 * 60;
                } else {
                    actualRows6 = preparedData.length;
                    // Example: rendered data of 480 rows with 20 leading and 10 trailing blank
                    // rows leaves 450 rows to encode, and actualRows6 / 84 = 450 is the height
                    // sent with the page.
                    strips6 = ImagePacketEncoder.encodeImageRows(preparedData,rowBytes6, expectedRows6 - leadingBlankRows0 - trailingBlankRows0);
                }

                boolean ok6 = false;
                boolean shouldExit6 = false;

                // The same encoded page is sent pageCount times; a cancel or a failed send stops
                // the repeats and ends the whole method.
                for (int attempt = 0; attempt < pageCount; ++attempt) {
                    ok6 = this.printPageStrips(actualRows6 / rowBytes6, leadingBlankRows0, strips6, os, is, callback);
                    if (this.cancelled || !ok6) {
                        shouldExit6 = true;
                        break;
                    }
                }
                // The flags are set after each bitmap, before the early return, so encodeStream
                // sees the thread as stopped after a cancel or a failure as well.
                this.workerIdle = true;
                this.printFinished = true;
                if (shouldExit6) {
                    return;
                }

                // Reached only when every repeat succeeded; with pageCount 0 no repeat runs, ok6
                // stays false and no completion is reported.
                if (ok6 && callback != null) {
                    callback.onPageComplete();
                    ProtocolUtils.enabled = true;
                }
            }
        } else {
            // Same steps as the branch above, with pageWidth as the expected row count.
            for (int pageIdx = 0; pageIdx < bitmapCount; ++pageIdx) {
                preparedData = this.renderRotatedBitmap(pageType, pageBitmaps.get(pageIdx), labelGap, marginTop, marginLeft, marginRight);
                int rowBytes0 = this.toDots(56.0D) / 8;
                int expectedRows0 = this.pageWidth;
                int trailingBlankRows0 = countTrailingBlankBlocks(preparedData, rowBytes0);
                if (trailingBlankRows0 > 0) {
                    int trimmedLen = preparedData.length - rowBytes0 * trailingBlankRows0;
                    byte[] trimmedData = new byte[trimmedLen];
                    System.arraycopy(preparedData, 0, trimmedData, 0, trimmedLen);
                    preparedData = trimmedData;
                }

                int leadingBlankRows0 = countLeadingBlankBlocks(preparedData, rowBytes0);
                if (leadingBlankRows0 > 0) {
                    int newLen0 = preparedData.length - rowBytes0 * leadingBlankRows0;
                    byte[] leadAdj = new byte[newLen0];
                    System.arraycopy(preparedData, rowBytes0 * leadingBlankRows0, leadAdj, 0, newLen0);
                    preparedData = leadAdj;
                }

                List<List<List<Byte>>> strips0 = new ArrayList<>();
                int actualRows0 = 0;
                if (preparedData.length == 0) {
                    List<Byte> hdr = ImagePacketEncoder.buildCommandPacket(60, (byte) 0, (byte) 0);
                    List<List<Byte>> imgData = new ArrayList<>();
                    imgData.add(hdr);
                    strips0.add(imgData);
                    leadingBlankRows0 = 0;
                    actualRows0 = rowBytes0 * 60;
                } else {
                    actualRows0 = preparedData.length;
                    strips0 = ImagePacketEncoder.encodeImageRows(preparedData,rowBytes0, expectedRows0 - leadingBlankRows0 - trailingBlankRows0);
                }
                boolean ok0 = false;
                boolean shouldExit0 = false;
                for (int attempt = 0; attempt < pageCount; ++attempt) {
                    ok0 = this.printPageStrips(actualRows0 / rowBytes0, leadingBlankRows0, strips0, os, is, callback);
                    if (this.cancelled || !ok0) {
                        shouldExit0 = true;
                        break;
                    }
                }
                this.workerIdle = true;
                this.printFinished = true;
                if (shouldExit0) {
                    return;
                }

                if (ok0 && callback != null) {
                    callback.onPageComplete();
                    ProtocolUtils.enabled = true;
                }
            }
        }
    }

    /**
     * 旋转及边距处理
     *
     * @param rotation
     * @param bitmap
     * @param labelGap
     * @param marginTop
     * @param marginLeft
     * @param marginRight
     * @return
     */
    public final byte[] renderRotatedBitmap(int rotation, Bitmap bitmap, int labelGap, int marginTop, int marginLeft, int marginRight) {
        // Thresholds the bitmap with jcImageSdkApi, then lets P1marginPro apply the gap and
        // margins. The four distances shift one parameter slot per 90 degrees: the default order
        // is gap, top, left, right; 90 gives right, gap, top, left; 180 gives left, right, gap,
        // top; 270 gives top, left, right, gap. The trailing 12 and 56 match the dots per mm and
        // the width limit used elsewhere.
        byte[] thresholded = jcImageSdkApi.thresholdImageData(BitmapUtil2.toBytes(bitmap), true, 1.0, 127, 12);
        // The thresholded bytes are wrapped in a String with the platform default charset before
        // going to P1marginPro.
        String pixelString = new String(thresholded);
        switch (rotation) {
            case 90:
                return jcImageSdkApi.P1marginPro(pixelString, marginRight, labelGap, marginTop, marginLeft, 12, 56);
            case 180:
                return jcImageSdkApi.P1marginPro(pixelString, marginLeft, marginRight , labelGap, marginTop, 12, 56);
            case 270:
                return jcImageSdkApi.P1marginPro(pixelString, marginTop, marginLeft, marginRight, labelGap, 12, 56);
            default:
                return jcImageSdkApi.P1marginPro(pixelString, labelGap, marginTop, marginLeft, marginRight, 12, 56);
        }
    }

    /**
     * 按行打印处理
     *
     * @param estimatedHeight
     * @param leadingBlanks
     * @param strips
     * @return
     */
    public final boolean printPageStrips(int estimatedHeight, int leadingBlanks, List<List<List<Byte>>> strips, OutputStream os, InputStream is, PrintCallback callback) {
        // Sends three commands in order: runLabelSession, sendDensityCommand with the leading
        // blank count, and sendLabelCommand with the row count, then the strips. For each command,
        // -3 sets PrinterConstants.debugEnabled and fails with no callback, and -1 fails after
        // either marking the thread stopped (on cancel) or reporting error 16.
        int status = StatusQuery.runLabelSession(os, is, callback);
        if (status == -3) {
            PrinterConstants.debugEnabled = true;
            return false;
        } else {
            // A -1 status during a cancel is treated as the requested stop: the thread is marked
            // idle and finished and no error is reported.
            if (status == -1) {
                if (this.cancelled) {
                    this.workerIdle = true;
                    this.printFinished = true;
                    AppState.getInstance().finished = true;
                } else {
                    callback.onError(16);
                    AppState.getInstance().finished = true;
                }

                return false;
            } else {
                status = StatusQuery.sendDensityCommand(leadingBlanks, os, is, callback);
                if (status == -3) {
                    PrinterConstants.debugEnabled = true;
                    return false;
                } else {
                    if (status == -1) {
                        if (this.cancelled) {
                            this.workerIdle = true;
                            this.printFinished = true;
                            AppState.getInstance().finished = true;
                        } else {
                            callback.onError(16);
                            AppState.getInstance().finished = true;
                        }

                        return false;
                    } else {
                        // estimatedHeight is the row count left after trimming, or 60 for an
                        // all-blank page.
                        status = StatusQuery.sendLabelCommand(estimatedHeight, os, is, callback);
                        Log2.log("P1PrintTask", "SDK-功能测试-页高高度像素：" + estimatedHeight);
                        if (status == -3) {
                            PrinterConstants.debugEnabled = true;
                            return false;
                        } else if (status == -1) {
                            if (this.cancelled) {
                                this.workerIdle = true;
                                this.printFinished = true;
                                AppState.getInstance().finished = true;
                            } else {
                                callback.onError(16);
                                AppState.getInstance().finished = true;
                            }

                            return false;
                        } else {
                            // The strip count is the height divided by 200, rounded up: 450 rows
                            // give 3 strips, 400 give 2, and an exact multiple sets
                            // needs200LineAdjust.
                            boolean needs200LineAdjust = estimatedHeight % 200 == 0;
                            int numStrips = needs200LineAdjust ? estimatedHeight / 200 : estimatedHeight / 200 + 1;

                            try {
                                // Single strip: with 150 rows only the final runSelfTest follows,
                                // while exactly 200 rows first run calibrate200Line with sequence
                                // 1.
                                if (numStrips == 1) {
                                    this.writeRows(strips.get(0), os);
                                    if (callback != null) {
                                        // Progress counts on from earlier runs: a first run of 3
                                        // copies makes totalPages 3 and pageOffset 3, giving 1, 2,
                                        // 3; a second run of 2 without setMargins makes totalPages
                                        // 5 and pageOffset 2, giving 4, 5.
                                        ++this.pageIndex;
                                        callback.onProgress(this.totalPages - this.pageOffset + this.pageIndex);
                                        callback.onPageLength(dotsToInches(estimatedHeight));
                                    }
                                    if (needs200LineAdjust) {
                                        if (!ProtocolUtils.calibrate200Line(os, is, callback, 1, this.cancelled)) {
                                            if (this.cancelled) {
                                                this.workerIdle = true;
                                                this.printFinished = true;
                                            }

                                            return false;
                                        }

                                        // The final runSelfTest decides the page result; its true
                                        // return is the only success path for a single strip.
                                        if (ProtocolUtils.runSelfTest(4, 1, os, is, callback, this.cancelled)) {
                                            return true;
                                        }
                                    } else if (ProtocolUtils.runSelfTest(4, 1, os, is, callback, this.cancelled)) {
                                        return true;
                                    }

                                    // Reached when the final check fails; during a cancel the
                                    // thread is also marked stopped so encodeStream can return.
                                    if (this.cancelled) {
                                        this.workerIdle = true;
                                        this.printFinished = true;
                                    }

                                    return false;
                                }

                                // Multi-strip: every strip but the last is followed by
                                // calibrate200Line with sequence 1, 2, …; e.g. 450 rows write
                                // strips 0 and 1 with calibrations 1 and 2, then strip 2.
                                int lastStripIndex = numStrips - 1;
                                int calibrationSeq = 1;

                                for (int stripIdx = 0; stripIdx < lastStripIndex; ++stripIdx) {
                                    this.writeRows(strips.get(stripIdx), os);
                                    // Progress and page length are reported once per page, after
                                    // its first strip.
                                    if (stripIdx == 0 && callback != null) {
                                        ++this.pageIndex;
                                        callback.onProgress(this.totalPages - this.pageOffset + this.pageIndex);
                                        callback.onPageLength(dotsToInches(estimatedHeight));
                                    }

                                    if (!ProtocolUtils.calibrate200Line(os, is, callback, calibrationSeq, this.cancelled)) {
                                        if (this.cancelled) {
                                            this.workerIdle = true;
                                            this.printFinished = true;
                                        }

                                        return false;
                                    }

                                    ++calibrationSeq;
                                }

                                this.writeRows(strips.get(lastStripIndex), os);
                                // The last strip gets its own calibration only when the height is
                                // an exact multiple of 200; e.g. 400 rows end with calibration 2
                                // after strip 1.
                                if (needs200LineAdjust) {
                                    if (!ProtocolUtils.calibrate200Line(os, is, callback, calibrationSeq, this.cancelled)) {
                                        if (this.cancelled) {
                                            this.workerIdle = true;
                                            this.printFinished = true;
                                        }

                                        return false;
                                    }

                                    if (ProtocolUtils.runSelfTest(4, 1, os, is, callback, this.cancelled)) {
                                        return true;
                                    }
                                } else if (ProtocolUtils.runSelfTest(4, 1, os, is, callback, this.cancelled)) {
                                    return true;
                                }

                                if (this.cancelled) {
                                    this.workerIdle = true;
                                    this.printFinished = true;
                                }

                                return false;
                            } catch (IOException e) {
                                if (this.cancelled) {
                                    this.workerIdle = true;
                                    this.printFinished = true;
                                    return false;
                                } else {
                                    if (callback != null) {
                                        callback.onError(19);
                                        AppState.getInstance().finished = true;
                                    }

                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 向按行打印数据
     *
     * @param in
     * @param os
     * @throws IOException
     */
    public final void writeRows(List<List<Byte>> in, OutputStream os) throws IOException {
        // Each inner list becomes one write call. Its boxed bytes are first copied into a fresh
        // array, and a 1 ms pause follows every write; an interrupted pause is printed and the
        // next batch is still sent.
        int batchCount = in.size();

        for (int batchIdx = 0; batchIdx < batchCount; ++batchIdx) {
            List<Byte> batch = in.get(batchIdx);
            int batchSize = batch.size();
            byte[] chunk = new byte[batchSize];

            for (int byteIdx = 0; byteIdx < batchSize; ++byteIdx) {
                chunk[byteIdx] = in.get(batchIdx).get(byteIdx);
            }

            os.write(chunk);

            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计数据末尾的空白行数
     *
     * @param data
     * @param bytesPerRow
     * @return
     */
    public static int countTrailingBlankBlocks(byte[] data, int bytesPerRow) {
        // Scans whole rows backward from the end and stops at the first row holding any nonzero
        // byte. Rows are aligned to the end, so bytes left over when data.length is not a multiple
        // of bytesPerRow sit at the front and are never examined; a zero bytesPerRow throws
        // ArithmeticException.
        int totalBytes = data.length;
        int totalRows = totalBytes / bytesPerRow;
        byte[] rowBuf = new byte[bytesPerRow];
        int blankRows = 0;

        for (int row = 0; row < totalRows; ++row) {
            // offset marks the end of the row being checked: row 0 is the last bytesPerRow bytes,
            // row 1 the block before it.
            int offset = totalBytes - row * bytesPerRow;
            System.arraycopy(data, offset - bytesPerRow, rowBuf, 0, bytesPerRow);

            boolean hasInk = false;
            for (int i = 0; i < bytesPerRow; ++i) {
                if (rowBuf[i] != 0) {
                    hasInk = true;
                    break;
                }
            }

            if (!hasInk) {
                ++blankRows;
            } else {
                break;
            }
        }

        // For all-zero data every full row is counted; e.g. 3 rows of 84 zero bytes give 3, and
        // empty data gives 0.
        return blankRows;
    }

    /**
     * 统计数据开头的空白行数
     *
     * @param data
     * @param bytesPerRow
     * @return
     */
    public static int countLeadingBlankBlocks(byte[] data, int bytesPerRow) {
        // Scans whole rows forward from the start and stops at the first row holding a nonzero
        // byte; bytes beyond the last full row are never examined, and empty data returns 0.
        int totalRows = data.length / bytesPerRow;
        byte[] rowBuf = new byte[bytesPerRow];
        int blankRows = 0;

        for (int row = 0; row < totalRows; ++row) {
            System.arraycopy(data, row * bytesPerRow, rowBuf, 0, bytesPerRow);

            boolean hasInk = false;
            for (int i = 0; i < bytesPerRow; ++i) {
                if (rowBuf[i] != 0) {
                    hasInk = true;
                    break;
                }
            }

            if (!hasInk) {
                ++blankRows;
            } else {
                break;
            }
        }

        return blankRows;
    }

    /**
     * 打印线程
     */
    public class PrintThread extends Thread {

        /**
         * Job settings captured when printBitmapData starts the thread; the gap and margins are in
         * dots.
         */
        public int pageCount;
        public int pageType;
        public int labelGap;
        public int marginTop;
        public int marginLeft;
        public int marginRight;
        public OutputStream os;
        public InputStream is;
        public PrintCallback listener;
        /**
         * When true, the thread runs runFullSession and sends the copy count before printing; when
         * false, it prints straight away.
         */
        public boolean checkOK;

        public PrintThread(boolean checkOK, int pageCount, int pageType, int labelGap, int marginTop, int marginLeft, int marginRight, OutputStream os, InputStream is, PrintCallback listener) {
            this.checkOK = checkOK;
            this.pageCount = pageCount;
            this.pageType = pageType;
            this.os = os;
            this.is = is;
            this.listener = listener;
            this.labelGap = labelGap;
            this.marginTop = marginTop;
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
        }


        @Override
        public void run() {
            // Thread.run does nothing here because no Runnable was given, so the code below is the
            // whole thread body.
            super.run();
            // Progress bookkeeping for printPageStrips: pageIndex restarts, totalPages grows by
            // this run's pageCount and pageOffset holds that count, so reported progress continues
            // from earlier runs.
            P1PrintJob.this.pageIndex = 0;
            P1PrintJob.this.totalPages += this.pageCount;
            P1PrintJob.this.pageOffset = this.pageCount;
            AppState.getInstance().finished = false;
            //判断打印内容是否超出边界
            if (CanvasDraw.isOutOfBounds(pageType, labelGap, marginTop, marginLeft, marginRight, pageWidth, pageHeight)) {
                // Content judged out of bounds by CanvasDraw.isOutOfBounds stops the job with
                // error 24 before anything is sent.
                P1PrintJob.this.workerIdle = true;
                P1PrintJob.this.printFinished = true;
                this.listener.onError(24);
                AppState.getInstance().finished = true;
            } else {
                if (checkOK) {
                    AppState.getInstance().finished = false;
                    // Status handling: -3 stops without an error callback and sets debugEnabled,
                    // -2 reports error 8, -1 reports error 16, and any other value continues; a
                    // cancel seen after the call takes priority over all of these.
                    int dataSendStatus = StatusQuery.runFullSession(this.os, this.is, this.listener);
                    AppState.getInstance().finished = false;
                    if (P1PrintJob.this.cancelled) {
                        P1PrintJob.this.workerIdle = true;
                        P1PrintJob.this.printFinished = true;
                        AppState.getInstance().finished = true;
                    } else if (dataSendStatus != -3) {
                        if (dataSendStatus == -2) {
                            P1PrintJob.this.workerIdle = true;
                            P1PrintJob.this.printFinished = true;
                            // jobEnded true on -2 and -3 lets encodeStream return without calling
                            // decodeStream; -1 and the normal path leave it false, so a cancel
                            // then ends the job through decodeStream.
                            P1PrintJob.this.jobEnded = true;
                            this.listener.onError(8);
                            AppState.getInstance().finished = true;

                        } else if (dataSendStatus == -1) {
                            P1PrintJob.this.workerIdle = true;
                            P1PrintJob.this.printFinished = true;
                            P1PrintJob.this.jobEnded = false;
                            this.listener.onError(16);
                            AppState.getInstance().finished = true;

                        } else {
                            P1PrintJob.this.jobEnded = false;
                            // copies comes from setBackgroundLevel, or is 1 after setMargins.
                            dataSendStatus = StatusQuery.sendSettingCommand(P1PrintJob.this.copies, this.os, this.is, this.listener);
                            Log2.log("P1PrintTask", "SDK-功能测试-发送页数：" + pageCount);
                            if (dataSendStatus == -3) {
                                P1PrintJob.this.workerIdle = true;
                                P1PrintJob.this.printFinished = true;
                                PrinterConstants.debugEnabled = true;
                            } else if (dataSendStatus == -1) {
                                if (P1PrintJob.this.cancelled) {
                                    P1PrintJob.this.workerIdle = true;
                                    P1PrintJob.this.printFinished = true;
                                    AppState.getInstance().finished = true;
                                } else {
                                    P1PrintJob.this.workerIdle = true;
                                    P1PrintJob.this.printFinished = true;
                                    this.listener.onError(16);
                                    AppState.getInstance().finished = true;
                                }
                            } else {
                                // pageBitmaps is read now rather than when the thread started, so
                                // it reflects the latest setPrintDensity call.
                                int bitmapCount = P1PrintJob.this.pageBitmaps.size();
                                AppState.getInstance().finished = false;
                                if (bitmapCount != 0) {
                                    //打印
                                    P1PrintJob.this.printPages(this.pageCount, this.pageType, this.labelGap, this.marginTop, this.marginLeft, this.marginRight, this.os, this.is, this.listener, bitmapCount);
                                } else {
                                    P1PrintJob.this.workerIdle = true;
                                    P1PrintJob.this.printFinished = true;
                                    this.listener.onError(5);
                                    AppState.getInstance().finished = true;
                                }
                            }
                        }
                    } else {
                        P1PrintJob.this.workerIdle = true;
                        P1PrintJob.this.jobEnded = true;
                        P1PrintJob.this.printFinished = true;
                        PrinterConstants.debugEnabled = true;
                    }
                } else if (P1PrintJob.this.cancelled) {
                    // Without checkOK, the session and copy count are skipped, but a pending
                    // cancel is still honoured before printing.
                    P1PrintJob.this.workerIdle = true;
                    P1PrintJob.this.printFinished = true;
                    AppState.getInstance().finished = true;
                } else {
                    int pages = P1PrintJob.this.pageBitmaps.size();
                    if (pages != 0) {
                        P1PrintJob.this.printPages(this.pageCount, this.pageType, this.labelGap, this.marginTop, this.marginLeft, this.marginRight, this.os, this.is, this.listener, pages);
                    } else {
                        P1PrintJob.this.workerIdle = true;
                        P1PrintJob.this.printFinished = true;
                        this.listener.onError(5);
                        AppState.getInstance().finished = true;
                    }
                }
            }
        }
    }
}
