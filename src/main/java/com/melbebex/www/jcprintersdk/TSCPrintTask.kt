/*
 * Renders a label page with Android canvas drawing and sends it to the printer as one monochrome
 * bitmap through text commands written to a stream. A caller first calls setMargins, which resets
 * the shared cancel flag and printed counter and converts the paper size from millimetres to
 * pixels at 8 px per mm. setPrintDensity then builds the bitmap that later print jobs read, and
 * each draw method converts its millimetre arguments with mm2Pix before handing them to
 * CanvasDraw. printBitmapData starts a CommitJobThread, which sends the setup, clear, bitmap and
 * print commands. That thread then polls the input stream until the printer's reported count
 * matches printedQuantity, and reports the result through PrintCallback.
 */
package com.melbebex.www.jcprintersdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import com.melbebex.www.jcprintersdk.barcode.CanvasDraw
import com.melbebex.www.jcprintersdk.PrintCallback
import com.melbebex.www.jcprintersdk.command.ResponseDecoder
import com.melbebex.www.jcprintersdk.command.SerialIo
import java.io.InputStream
import java.io.OutputStream

/**
 * The constructor is private, so the only instance comes from getInstance. The cancel flag and the
 * printed counter live in the companion object, so every caller and every job thread see the same
 * values.
 */
class TSCPrintTask private constructor() : PrintRenderer {

    /**
     * Page size in pixels, set by setMargins. The draw calls, setPrintDensity and commitJobSync
     * all read these, so setMargins has to run first.
     */
    var width = 0
    var height = 0

    /**
     * Holds the thread most recently started by printBitmapData and is replaced on each call.
     */
    var commitJobThread: CommitJobThread? = null

    /**
     * Holds at most the one bitmap added by setPrintDensity. commitJobSync prints only element 0
     * and reports error 5 if the list is empty.
     */
    var printBitmaps = arrayListOf<Bitmap>()


    /**
     * Does nothing with the streams and always returns true.
     */
    override fun decodeStream(outputStream: OutputStream?, inputStream: InputStream?, printCallBack: PrintCallback?): Boolean {
        return true
    }

    /**
     * Acts as the cancel request. A commitJobSync that has not started yet returns at once with no
     * callback, and the reply-polling loop stops at its next pass.
     */
    override fun encodeStream(outputStream: OutputStream?, inputStream: InputStream?, printCallBack: PrintCallback?): Boolean {
        cancelled = true
        return false
    }

    override fun setBackgroundLevel(level: Int) {

    }

    /**
     * Fills a canvas area of the current pixel width and height at the given level.
     */
    override fun fillBackground(canvas: Canvas?, level: Int) {
        CanvasDraw.initCanvasBitmap(canvas, width, height, level)
    }

    override fun setMargins(paperWidth: Double, paperHeight: Double, orientation: Int, marginTop: Double, marginBottom: Double, marginLeft: Double, marginRight: Double) {
        // Starting a new page clears the cancel flag and the printed total, so printedQuantity
        // counts every copy sent since the last setMargins.
        cancelled = false
        printedQuantity = 0
        mm2Pix(marginTop)
        mm2Pix(marginBottom)
        mm2Pix(marginLeft)
        mm2Pix(marginRight)
        // Orientation 0, 180 or any value other than 90 or 270 caps the width at 100 mm (800 px)
        // and leaves the height uncapped. For example, paperWidth 120 and paperHeight 50.3 give
        // width 800 and height 403, because 50.3 mm is 402.4 px and mm2Pix rounds up.
        when (orientation) {
            0, 180 -> {
                width =
                    (if (paperWidth <= 100) mm2Pix(paperWidth) else mm2Pix(
                        100.0
                    )).toInt()
                height =
                    mm2Pix(paperHeight).toInt()
            }
            // For 90 and 270, the height is capped at 100 mm, which is 800 px, while the width
            // stays uncapped.
            90, 270 -> {
                width = mm2Pix(paperWidth).toInt()
                height = (if (paperHeight <= 100) mm2Pix(paperHeight) else mm2Pix(
                    100.0
                )).toInt()
            }
            else -> {
                width =
                    (if (paperWidth <= 100) mm2Pix(paperWidth) else mm2Pix(
                        100.0
                    )).toInt()
                height =
                    mm2Pix(paperHeight).toInt()
            }
        }
    }

    /**
     * Each draw method runs every millimetre argument through mm2Pix, which rounds it up to a
     * whole pixel, and passes the results to the CanvasDraw routine named in its body.
     */
    override fun drawBitmap(canvas: Canvas?, bitmap: Bitmap?, x1: Double, y1: Double, x2: Double, y2: Double, mode: Int) {
        CanvasDraw.drawBitmap(
            canvas,
            bitmap,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mode
        )
    }

    /**
     * The x2 edge is passed as an Int pixel value, while x1 and y1 stay Double.
     */
    override fun drawText(canvas: Canvas?, text: String?, x1: Double, y1: Double, x2: Double, mode: Int) {
        CanvasDraw.drawTextBitmap(
            canvas,
            text,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2).toInt(),
            mode
        )
    }

    /**
     * Unlike the other draw methods, this one also passes the page width and height in pixels.
     */
    override fun drawBarcodeText(canvas: Canvas, content: String, barcodeType: Int, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, x4: Double, mode: Int, color: Int) {
        CanvasDraw.drawGeneratedBitmap(
            canvas,
            content,
            barcodeType,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2).toInt(),
            mm2Pix(y2).toInt(),
            mm2Pix(x3).toInt(),
            mm2Pix(x4).toInt(),
            mode,
            color,
            width,
            height
        )
    }

    override fun drawHorizontalLine(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, mode: Int) {
        CanvasDraw.drawCircle(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mode
        )
    }

    override fun drawQrCode(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, x4: Double, x5: Double, mode: Int) {
        CanvasDraw.drawDashedLine(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mm2Pix(x4),
            mm2Pix(x5),
            mode
        )
    }

    override fun drawLine(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, mode: Int, color: Int) {
        CanvasDraw.drawRect(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mode,
            color
        )
    }

    override fun drawDottedLine(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, mode: Int) {
        CanvasDraw.drawLine(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mode
        )
    }

    override fun drawFilledRect(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, y3: Double, x4: Double, mode: Int, color: Int) {
        CanvasDraw.drawDashedOval(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mm2Pix(y3),
            mm2Pix(x4),
            mode,
            color
        )
    }

    override fun drawRoundedRect(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, x4: Double, x5: Double, mode: Int, color: Int) {
        CanvasDraw.drawDashedRect(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mm2Pix(x4),
            mm2Pix(x5),
            mode,
            color
        )
    }

    override fun drawOval(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, mode: Int, color: Int) {
        CanvasDraw.drawOval(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mode,
            color
        )
    }

    override fun drawRectangle(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, x4: Double, mode: Int, color: Int) {
        CanvasDraw.drawRoundRect(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mm2Pix(x4),
            mode,
            color
        )
    }

    /**
     * Builds the page bitmap from the current width and height, so it must follow setMargins.
     * Clearing the list first leaves exactly one bitmap, the one commitJobSync prints.
     */
    override fun setPrintDensity(density: Int) {
        val createRotatedCachedBitmap =
            CanvasDraw.createRotatedCachedBitmap(
                width,
                height,
                density
            )
        printBitmaps.clear()
        printBitmaps.add(createRotatedCachedBitmap)
    }

    override fun drawStyledText(canvas: Canvas?, text: String?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, x4: Double, letterSpacing: Float, lineSpacing: Byte, fontStyle: Int, align: Int, isWrap: Boolean, fontFamilyPath: String?) {
        CanvasDraw.drawFileFontTextBox(
            canvas,
            text,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mm2Pix(x4),
            letterSpacing,
            lineSpacing,
            fontStyle,
            align,
            isWrap,
            fontFamilyPath
        )
    }

    override fun drawPolyline(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, x4: Double, mode: Int) {
        CanvasDraw.drawDashedCircle(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mm2Pix(x4),
            mode
        )
    }

    override fun drawArc(canvas: Canvas?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, y3: Double, x4: Double, x5: Double, mode: Int, color: Int) {
        CanvasDraw.drawDashedRoundRect(
            canvas,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mm2Pix(y3),
            mm2Pix(x4),
            mm2Pix(x5),
            mode,
            color
        )
    }

    /**
     * Returns at once. The command writes and the wait for the printer run on the new thread and
     * report only through printCallBack.
     */
    override fun printBitmapData(isPrintFirstPage: Boolean, quantity: Int, orientation: Int, printerHardwareVersion: String?, outputStream: OutputStream, inputStream: InputStream, printCallBack: PrintCallback) {
        val commitJobThread = CommitJobThread(
            quantity,
            orientation,
            outputStream,
            inputStream,
            printCallBack
        )
        this.commitJobThread = commitJobThread
        commitJobThread.start()
    }

    fun commitJobSync(quantity: Int, orientation: Int, outputStream: OutputStream, inputStream: InputStream, printCallBack: PrintCallback) {
        // A cancel set before the thread runs ends the job here with no callback.
        if (cancelled) return
        // Converts pixels back to whole millimetres, truncated: width 800 gives 100 mm and height
        // 403 gives 50 mm.
        val actualWidth = (width / 8.0).toInt()
        val actualHeight = (height / 8.0).toInt()
        val bwmm = actualWidth
        val bhmm = actualHeight
        // Bytes per bitmap row, rounded up so a partial byte holds the last pixels: width 800
        // gives 100 and width 403 gives 51.
        val bytesWidth = (width / 8) + (if (width % 8 == 0) 0 else 1)
        val sizeCmd = "SIZE $bwmm mm,$bhmm mm\r\n"
        val bitmapCmd = "BITMAP 0,0,$bytesWidth,$height,1,"
        // A quantity below 1, such as 0 or -3, still prints one copy.
        val qty = StringBuilder("PRINT ").append(
            if (quantity < 1) 1 else quantity
        ).append("\r\n").toString()
        val bmp = if (printBitmaps.size > 0) printBitmaps[0] else {
            printCallBack.onError(5)
            return
        }
        // For 90 and 270 the processing receives height and width swapped, while the BITMAP header
        // still uses width-based row bytes and height rows.
        val dataBuf = if (orientation == 90 || orientation == 270) {
            TSCBitmapUtil.processing(bmp, height, width)
        } else {
            TSCBitmapUtil.processing(bmp, width, height)
        }
        val sizeBytes = sizeCmd.toByteArray(Charsets.UTF_8)
        val gapBytes = " GAP 6 mm,0 mm\r\n".toByteArray(Charsets.UTF_8)
        val hardwareBytes = "SET TEAR ON\r\n".toByteArray(Charsets.UTF_8)
        val responseBytes = "SET RESPONSE ON\r\n".toByteArray(Charsets.UTF_8)
        val clsBytes = "CLS\r\n".toByteArray(Charsets.UTF_8)
        val bitmapBytes = bitmapCmd.toByteArray(Charsets.UTF_8)
        val qtyBytes = qty.toByteArray(Charsets.UTF_8)

        // Written without checking its reply. SIZE and SET TEAR ON below are checked and end the
        // job with error 16 on failure, while the GAP reply is ignored.
        SerialIo.write(outputStream, responseBytes)

        if (!SerialIo.sendAndCheckOne(outputStream, inputStream, sizeBytes)) {
            printCallBack.onError(16); return
        }
        SerialIo.sendAndCheckOne(outputStream, inputStream, gapBytes)
        if (!SerialIo.sendAndCheckOne(outputStream, inputStream, hardwareBytes)) {
            printCallBack.onError(16); return
        }
        // The counter is raised under the companion lock before the bitmap is sent. The wait loop
        // finishes only when the printer's count equals this running total since setMargins; for
        // example, two jobs of 3 copies make it 6.
        synchronized(TSCPrintTask) {
            printedQuantity += if (quantity < 1) 1 else quantity
        }

        // One write keeps the bitmap bytes directly after the BITMAP header's trailing comma, with
        // the PRINT command right after them.
        SerialIo.write(outputStream, clsBytes + bitmapBytes + dataBuf + qtyBytes)

        // waitReceivePrintTimesData reports the page itself (onPageComplete, onError or onTimeout).
        waitReceivePrintTimesData(inputStream, printCallBack)
    }

    /**
     * 接收打印数目数据
     *
     * @param inputStream 输入流
     *
     * @return 打印情况
     */
    private fun waitReceivePrintTimesData(inputStream: InputStream, printCallBack: PrintCallback): Boolean {
        // Each wait polls available() up to 500 times with 10 ms sleeps, about 5 seconds, before
        // reporting a timeout.
        val printWaitTimes = 20
        while (!cancelled) {
            var readLen = 0
            var waitCount = 0
            while (readLen == 0) {
                readLen = inputStream.available()
                if (++waitCount > (printWaitTimes * 25)) break
                Thread.sleep(10)
            }
            // Once any byte arrives, the code below waits with no time limit until 10 bytes are
            // available, and a cancel does not end that wait.
            if (readLen != 0) {
                // 判断是否是一条完整的指令
                while (inputStream.available() < 10) {
                    Thread.sleep(5)
                }
                // Reads up to 20 bytes into a zero-filled buffer. Bytes 1 and 2 are then read as
                // the two status characters.
                val bytes = ByteArray(20)
                inputStream.read(bytes)
                // decodePrintedCount also receives the callback. Its count matters only when the
                // status is 00.
                val currentPrinted = ResponseDecoder.decoder.decodePrintedCount(bytes, printCallBack)
                val hexStatus = ByteArray(2)
                System.arraycopy(bytes, 1, hexStatus, 0, hexStatus.size)
                val statusCode = String(hexStatus)
                // Status 00 with a count that differs from printedQuantity falls out of the when
                // and loops to wait for the next reply. The listed codes end the job with error 7,
                // and any other pair ends it with error 17.
                when (statusCode) {
                    "00" -> if (currentPrinted == printedQuantity) {
                        printCallBack.onPageComplete()
                        return true
                    }
                    "01", "02", "03", "04", "05", "0A", "0B", "0C", "0D", "08", "09", "10", "20" -> {
                        printCallBack.onError(7)
                        return false
                    }
                    else -> {
                        printCallBack.onError(17)
                        return false
                    }
                }
            } else {
                // A full wait with no data ends the job with onTimeout rather than an error.
                printCallBack.onTimeout()
                return false
            }
        }
        // Reached only after a cancel, and no callback is made.
        return false
    }

    override fun drawTypefaceText(canvas: Canvas?, text: String?, x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, x4: Double, letterSpacing: Float, lineSpacing: Byte, fontStyle: Int, align: Int, isWrap: Boolean, typeface: Typeface?) {
        CanvasDraw.drawFontTextBox(
            canvas,
            text,
            mm2Pix(x1),
            mm2Pix(y1),
            mm2Pix(x2),
            mm2Pix(y2),
            mm2Pix(x3),
            mm2Pix(x4),
            letterSpacing,
            lineSpacing,
            fontStyle,
            align,
            isWrap,
            typeface
        )
    }

    companion object {
        /**
         * Created on the first getInstance call and kept from then on.
         */
        private var instance: TSCPrintTask? = null

        /**
         * Shared by the caller thread and CommitJobThread. Volatile makes writes visible across
         * them, and the += in commitJobSync also takes the companion lock.
         */
        @Volatile
        var printedQuantity = 0

        @Volatile
        var cancelled = false

        /**
         * Synchronized so two threads calling at the same time still get the same instance.
         */
        @Synchronized
        fun getInstance(): TSCPrintTask {
            if (instance == null) {
                instance =
                    TSCPrintTask()
            }
            return instance!!
        }
    }

    /**
     * An inner class, so commitJobSync reads the outer task's width, height and printBitmaps. The
     * constructor values are passed through unchanged.
     */
    inner class CommitJobThread(var quantity: Int, var orientation: Int, var outputStream: OutputStream, var inputStream: InputStream, var printCallBack: PrintCallback) :
        Thread() {
        override fun run() {
            super.run()
            commitJobSync(
                quantity,
                orientation,
                outputStream,
                inputStream,
                printCallBack
            )
        }
    }

    /**
     * 毫米转像素（px）
     *
     * @param mm 目标值（mm）
     */
    fun mm2Pix(mm: Double): Double {
        // Uses eight pixels per millimetre and rounds up unless the fraction is below 1e-10: 2.5
        // mm gives 20, 2.51 mm gives 20.08 and so 21, and 100 mm gives 800.
        val `val` = mm * 8
        return (if (`val` - Math.floor(`val`) < 0.0000000001) `val`.toInt() else `val`.toInt() + 1).toDouble()
    }

}
