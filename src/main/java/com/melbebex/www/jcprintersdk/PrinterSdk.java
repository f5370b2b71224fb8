package com.melbebex.www.jcprintersdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.barcode.BarcodeBitmaps;
import com.melbebex.www.jcprintersdk.barcode.BarcodeFormatter;
import com.melbebex.www.jcprintersdk.barcode.CanvasDraw;
import com.melbebex.www.jcprintersdk.barcode.Log2;
import com.melbebex.www.jcprintersdk.barcode.WifiConfigurer;
import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.model.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;

public class PrinterSdk {
    /**
     * Shared singleton filled lazily by getInstance; volatile so a thread that sees a non-null
     * value also sees the finished constructor's writes to session.
     */
    public static volatile PrinterSdk instance;
    /**
     * Created once per PrinterSdk and never replaced; instance methods other than setConfig use it
     * without a null check.
     */
    public JcPrinter session;

    public PrinterSdk(StatusListener status) {
        this.session = null;
        this.session = new JcPrinter(status);
    }

    /**
     * The validation code picks the path: 0 measures text directly, 1 measures the formatted text,
     * and any other code (for example 2) returns -1 without encoding anything.
     */
    public static int measureText(String text, int type) {
        // 0: content is valid as is, 1: content has to be formatted first
        switch (BarcodeFormatter.validateBarcode(type, text)) {
            case 0:
                return BarcodeBitmaps.getEncodedLength(text, type);
            case 1:
                return BarcodeBitmaps.getEncodedLength(BarcodeFormatter.formatBarcode(type, text), type);
            default:
                return -1;
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing one. The status argument is only
     * used by the first successful call; later calls ignore it, so use setConfig to swap the
     * listener.
     */
    public static PrinterSdk getInstance(StatusListener status) {
        if (instance == null) {
            synchronized (PrinterSdk.class) {
                if (instance == null) {
                    instance = new PrinterSdk(status);
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 for null or empty text; any other text is measured as a QR code width by
     * BarcodeBitmaps.
     */
    public static int parseLength(String text) {
        return (text == null || TextUtils.isEmpty(text)) ? -1 : BarcodeBitmaps.getQrCodeWidth(text);
    }

    public static void setDebug(boolean debug) {
        Log2.setDebug(debug);
    }

    /**
     * Static, so it works without a session or connection; all sizing and text-placement arguments
     * go straight to CanvasDraw.generateBitmap.
     */
    public static Bitmap createBarcode(String text, int codeType, int generatedWidth, int generatedHeight, int textSize, int textPosition,
                                       int hasTextGap) {
        return CanvasDraw.generateBitmap(text, codeType, generatedWidth, generatedHeight, textSize, textPosition, hasTextGap);
    }

    /**
     * Builds a QR code bitmap of the given size, passing null as the third argument to
     * createQrCode.
     */
    public static Bitmap createImage(String text, int size) {
        return BarcodeBitmaps.createQrCode(text, size, null);
    }

    /**
     * Connects using a key; the session's integer result is returned unchanged.
     */
    public int bindDevice(Application app, String address, String bluetoothName, String key) {
        return this.session.connectWithKey(app, address, bluetoothName, key);
    }

    public int connect(Application app, String address, int timeout) {
        return this.session.connect(app, address, timeout);
    }

    /**
     * Result comes only from session.scanDevices.
     */
    public ArrayList<DeviceInfo> listDevices(Application app) {
        return this.session.scanDevices();
    }

    /**
     * Reports the session's print count as the queue size.
     */
    public int getQueueSize() {
        return this.session.getPrintCount();
    }

    /**
     * Forwards to session.setShutdownTime. This and the setters and getters below return exactly
     * what the session method they call returns.
     */
    public int setMargin(int margin) {
        return this.session.setShutdownTime(margin);
    }

    public int setPrintSpeed(int printSpeed) throws IOException, InterruptedException {
        return this.session.setPrintSpeed(printSpeed);
    }

    public int setDensityLevel(int densityLevel) {
        return this.session.setPrintDensity(densityLevel);
    }

    public int setPrintDirection(int printDirection) {
        return this.session.setPrintDensity(printDirection);
    }

    public int setPaperType(int paperType) throws IOException, InterruptedException {
        return this.session.setPaperType(paperType);
    }

    /**
     * getHardwareVersion runs before the readiness check and its return value is dropped; the
     * codec receives the static JcPrinter.hardwareVersion. Returns -1 when there is no printer
     * object or the session is not ready; otherwise returns the command codec's result.
     */
    public int sendCommand(String bitmapCommand, String data) {
        int result;
        this.session.getHardwareVersion();
        if (JcPrinter.printer == null || !this.session.isPrinterReady()) {
            result = -1;
        } else {
            // idle is false for the whole exchange over the connection's output and input streams.
            // There is no finally block, so idle goes back to true only if the codec call returns
            // normally.
            AppState.getInstance().idle = false;
            // The listener is read from the session at call time, so a listener installed through
            // setConfig is used by this call.
            result = JcPrinter.printer.getCommandCodec().setFileFormat(bitmapCommand, data, JcPrinter.hardwareVersion,
                    JcPrinter.connection.getOutputStream(), JcPrinter.connection.getInputStream(), this.session.statusListener);
            AppState.getInstance().idle = true;
        }
        return result;
    }

    public int writeText(String command, int type) {
        return this.session.generateBarcode(command, type);
    }

    /**
     * Follows the same steps as sendCommand, but sends through the data codec's sendFile; it
     * returns -1 under the same conditions and toggles idle the same way.
     */
    public int readResult() {
        int result;
        this.session.getHardwareVersion();
        if (JcPrinter.printer == null || !this.session.isPrinterReady()) {
            result = -1;
        } else {
            AppState.getInstance().idle = false;
            result = JcPrinter.printer.getDataCodec().sendFile(JcPrinter.hardwareVersion,
                    JcPrinter.connection.getOutputStream(), JcPrinter.connection.getInputStream(),
                    this.session.statusListener);
            AppState.getInstance().idle = true;
        }
        return result;
    }

    /**
     * Returns the session's label length, waiting up to the given timeout.
     */
    public int readBuffer(int timeout) throws IOException, InterruptedException {
        return this.session.getLabelLength(timeout);
    }

    /**
     * Prints the page through the session; callback receives progress, and debugSleepMillis goes
     * through unchanged.
     */
    public void startJob(int displayType, int density, int debugSleepMillis, PrintCallback callback) throws IOException, InterruptedException {
        this.session.printPage(displayType, density, debugSleepMillis, callback);
    }

    /**
     * Only disconnects the session; the singleton and its session object stay in place for reuse.
     */
    public void reset() {
        this.session.disconnect();
    }

    /**
     * Clearing busy makes isBusy return false immediately. The Wi-Fi configuration is stopped only
     * when a config kit exists, so stopConfig is never called without one.
     */
    public void stopTask() {
        this.session.busy = false;
        if (WifiConfigurer.getInstance().getConfigKit() != null) {
            WifiConfigurer.getInstance().stopConfig();
        }
    }

    public boolean isReady() {
        return this.session.isPrinterReady();
    }

    public boolean endJob() {
        return this.session.endJob();
    }

    /**
     * Returns the session's validateLabel result, waiting up to the given timeout.
     */
    public int waitForResponse(int timeout) throws IOException, InterruptedException {
        return this.session.validateLabel(timeout);
    }

    public int getBatteryLevel() throws IOException {
        return this.session.getPowerLevel();
    }

    public int getSpeed() throws IOException {
        return this.session.getPrinterDensity();
    }

    public String getDeviceName() {
        return this.session.getHardwareVersion();
    }

    public String getVersion() {
        return this.session.getSoftwareVersion();
    }

    public String getSerialNumber() {
        return this.session.getSerialNumber();
    }

    public int getStatus() {
        return this.session.getDeviceStatus();
    }

    public int getPrintMode() throws IOException {
        return this.session.getLabelWidth();
    }

    public int getPaperStatus() throws IOException {
        return this.session.getPaperType();
    }

    public int getErrorCode() throws IOException {
        return this.session.getRemainingCount();
    }

    /**
     * Returns the raw connection code; isConnected reduces it to a boolean.
     */
    public int getConnectionState() {
        return this.session.getConnectionStatus();
    }

    public int getPaperLength() throws IOException {
        return this.session.getShutdownTime();
    }

    public int getDensity() {
        return this.session.getDotsPerMm();
    }

    /**
     * True only when the session's connection status is exactly 0; every other code counts as not
     * connected.
     */
    public boolean isConnected() {
        return this.session.getConnectionStatus() == 0;
    }

    /**
     * Replaces the listener on the existing session without reconnecting; later sendCommand and
     * readResult calls pick it up.
     */
    public void setConfig(@androidx.annotation.NonNull StatusListener status) {
        if (this.session != null) {
            this.session.statusListener = status;
        }
    }

    /**
     * Needs both a canvas and a printer object; unlike the drawing calls, it has no CanvasDraw
     * branch for printer types 99 and 199.
     */
    public void setDarkness(int darkness) {
        if (!(this.session.canvas == null || JcPrinter.printer == null)) {
            JcPrinter.printer.getFrameCodec().setBackgroundLevel(darkness);
        }
    }

    /**
     * Starts the page at the given position and rotation, with the four extra startPage values
     * fixed at 0.0.
     */
    public void moveTo(double x, double y, int rotation) {
        this.session.startPage(x, y, rotation, 0.0d, 0.0d, 0.0d, 0.0d);
    }

    /**
     * With a printer object, the frame codec receives session.rotation. For the local types, the
     * rotated cached bitmap built from the session origin is stored in session.pageBitmap. Any
     * other type with no printer object does nothing.
     */
    public void endPage() {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().setPrintDensity(this.session.rotation);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                // these printer types are rendered locally
                this.session.pageBitmap = CanvasDraw.createRotatedCachedBitmap(this.session.originX, this.session.originY, this.session.rotation);
            }
        }
    }

    /**
     * Same dispatch as endPage, but it fills or initialises the canvas itself from the session
     * origin and rotation instead of producing a page bitmap.
     */
    public void flushPage() {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().fillBackground(this.session.canvas, this.session.rotation);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.initCanvasBitmap(this.session.canvas, this.session.originX, this.session.originY, this.session.rotation);
            }
        }
    }

    /**
     * Clamping happens before the branch, so both paths get the same lower bounds. Example: height
     * 5.0, lineSpacing 4.0 and fontSize 1.5 become 8.5, 4.0 and 2.0.
     */
    public void drawText(String text, int fontId, double x, double y, double width, double height, double fontSize, double lineSpacing, int alignment, int rotation) {
        if (this.session.canvas != null) {
            // enforce minimum sizes
            double finalHeight = height;
            if (height < 8.5d) {
                finalHeight = 8.5d;
            }
            double finalLineSpacing = lineSpacing;
            if (lineSpacing < 3.5d) {
                finalLineSpacing = 3.5d;
            }
            double finalFontSize = fontSize;
            if (fontSize < 2.0d) {
                finalFontSize = 2.0d;
            }
            if (JcPrinter.printer != null) {
                // The frame codec gets the unconverted doubles and a normalised rotation.
                JcPrinter.printer.getFrameCodec().drawBarcodeText(this.session.canvas, text, fontId, x, y, width, finalHeight, finalFontSize, finalLineSpacing, alignment,
                        this.session.normalizeRotation(rotation));
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawGeneratedBitmap(this.session.canvas, text, fontId, this.session.toDots(x), this.session.toDots(y), this.session.toDots(width), this.session.toDots(finalHeight), this.session.toDots(finalFontSize), this.session.toDots(finalLineSpacing), alignment, rotation, this.session.originX, this.session.originY);
            }
        }
    }

    public void drawBitmap(Bitmap image, double x, double y, double intensity, double width, int mirrorMode) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawBitmap(this.session.canvas, image, x, y, intensity, width, this.session.normalizeRotation(mirrorMode));
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawBitmap(this.session.canvas, image, this.session.toDots(x), this.session.toDots(y), this.session.toDots(intensity), this.session.toDots(width), this.session.normalizeRotation(mirrorMode));
            }
        }
    }

    public void drawArc(double startAngle, double startX, double startY, double endX, double endY, double sweepX, double sweepY, int mirrorMode,
                        boolean isSolid) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawQrCode(this.session.canvas, startAngle, startX, startY, endX, endY, sweepX, sweepY, mirrorMode);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawDashedLine(this.session.canvas, this.session.toDots(startAngle), this.session.toDots(startX), this.session.toDots(startY), this.session.toDots(endX), this.session.toDots(endY), this.session.toDots(sweepX), this.session.toDots(sweepY), mirrorMode);
            }
        }
    }

    /**
     * Only the geometric doubles are converted on the local path; alpha, spacing, fontType,
     * useDots and the Typeface pass through as given, and fontAlt is normalised on both paths.
     */
    public void drawTextWithFont(String txt, double offX, double offY, double offW, double offH, double size, double intensity, float alpha, byte spacing, int fontType,
                                 int fontAlt, boolean useDots, Typeface id) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawTypefaceText(this.session.canvas, txt, offX, offY, offW, offH, size, intensity, alpha, spacing, fontType, this.session.normalizeRotation(fontAlt), useDots, id);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawFontTextBox(this.session.canvas, txt, this.session.toDots(offX), this.session.toDots(offY), this.session.toDots(offW), this.session.toDots(offH), this.session.toDots(size), this.session.toDots(intensity), alpha, spacing, fontType, this.session.normalizeRotation(fontAlt), useDots, id);
            }
        }
    }

    /**
     * Same shape as drawTextWithFont, except the font is named by a string and goes to
     * drawStyledText or drawFileFontTextBox.
     */
    public void drawTextWithFontName(String txt, double offX, double offY, double offW, double offH, double size, double intensity, float alpha, byte spacing, int fontType,
                                     int fontAlt, boolean useDots, String id) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawStyledText(this.session.canvas, txt, offX, offY, offW, offH, size, intensity, alpha, spacing, fontType, this.session.normalizeRotation(fontAlt), useDots, id);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawFileFontTextBox(this.session.canvas, txt, this.session.toDots(offX), this.session.toDots(offY), this.session.toDots(offW), this.session.toDots(offH), this.session.toDots(size), this.session.toDots(intensity), alpha, spacing, fontType, this.session.normalizeRotation(fontAlt), useDots, id);
            }
        }
    }

    /**
     * index is normalised with normalizeRotation on both paths; fillFlag passes through as given.
     */
    public void drawDot(double size, double paddingLeft, double paddingRight, double paddingTop, double paddingBottom, int index, int fillFlag) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawOval(this.session.canvas, size, paddingLeft, paddingRight, paddingTop, paddingBottom, this.session.normalizeRotation(index), fillFlag);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawOval(this.session.canvas, this.session.toDots(size), this.session.toDots(paddingLeft), this.session.toDots(paddingRight), this.session.toDots(paddingTop), this.session.toDots(paddingBottom), this.session.normalizeRotation(index), fillFlag);
            }
        }
    }

    /**
     * Both paths normalise the rotation argument; isCompleteAxis is an int flag passed through as
     * given.
     */
    public void drawCurve(double startX, double startY, double endX, double endY, double widthY, double angleX, double angleY, int rotation, int isCompleteAxis) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawFilledRect(this.session.canvas, startX, startY, endX, endY, widthY, angleX, angleY, this.session.normalizeRotation(rotation), isCompleteAxis);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawDashedOval(this.session.canvas, this.session.toDots(startX), this.session.toDots(startY), this.session.toDots(endX), this.session.toDots(endY), this.session.toDots(widthY), this.session.toDots(angleX), this.session.toDots(angleY), this.session.normalizeRotation(rotation), isCompleteAxis);
            }
        }
    }

    /**
     * offset is passed raw on both paths; it does not go through normalizeRotation.
     */
    public void drawCircle(double x, double y, double diameter, double lineWidth, int offset) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawHorizontalLine(this.session.canvas, x, y, diameter, lineWidth, offset);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawCircle(this.session.canvas, this.session.toDots(x), this.session.toDots(y), this.session.toDots(diameter), this.session.toDots(lineWidth), offset);
            }
        }
    }

    /**
     * length is passed through normalizeRotation before reaching either drawing call.
     */
    public void drawLabel(String label, double x, double y, double intensity, int length) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawText(this.session.canvas, label, x, y, intensity, this.session.normalizeRotation(length));
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawTextBitmap(this.session.canvas, label, this.session.toDots(x), this.session.toDots(y), this.session.toDots(intensity), this.session.normalizeRotation(length));
            }
        }
    }

    /**
     * offset is normalised while rotation is passed raw, so the two int arguments are handled
     * differently on both paths.
     */
    public void drawRoundRect(double xPos, double yPos, double width, double intensity, double cornerRadius, int offset, int rotation) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawLine(this.session.canvas, xPos, yPos, width, intensity, cornerRadius, this.session.normalizeRotation(offset), rotation);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawRect(this.session.canvas, this.session.toDots(xPos), this.session.toDots(yPos), this.session.toDots(width), this.session.toDots(intensity), this.session.toDots(cornerRadius), this.session.normalizeRotation(offset), rotation);
            }
        }
    }

    /**
     * rotation is not normalised here on either path; only the six doubles are converted locally.
     */
    public void drawRect(double xOffset, double yOffset, double width, double height, double thickness, double fontSize, int rotation) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawPolyline(this.session.canvas, xOffset, yOffset, width, height, thickness, fontSize, rotation);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawDashedCircle(this.session.canvas, this.session.toDots(xOffset), this.session.toDots(yOffset), this.session.toDots(width), this.session.toDots(height), this.session.toDots(thickness), this.session.toDots(fontSize), rotation);
            }
        }
    }

    public void drawQuad(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, int rotation, int isDotted) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawArc(this.session.canvas, x1, y1, x2, y2, x3, y3, x4, y4, this.session.normalizeRotation(rotation), isDotted);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawDashedRoundRect(this.session.canvas, this.session.toDots(x1), this.session.toDots(y1), this.session.toDots(x2), this.session.toDots(y2), this.session.toDots(x3), this.session.toDots(y3), this.session.toDots(x4), this.session.toDots(y4), this.session.normalizeRotation(rotation), isDotted);
            }
        }
    }

    /**
     * Takes five doubles and a count; the count passes unchanged and there is no rotation
     * argument.
     */
    public void drawPolygon(double x1, double y1, double x2, double y2, double x3, int vertexCount) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawDottedLine(this.session.canvas, x1, y1, x2, y2, x3, vertexCount);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawLine(this.session.canvas, this.session.toDots(x1), this.session.toDots(y1), this.session.toDots(x2), this.session.toDots(y2), this.session.toDots(x3), vertexCount);
            }
        }
    }

    /**
     * Seven doubles are converted locally; rotation is normalised and isDotted passes through on
     * both paths.
     */
    public void drawTriangle(double x1, double y1, double x2, double y2, double x3, double y3, double width, int rotation, int isDotted) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawRoundedRect(this.session.canvas, x1, y1, x2, y2, x3, y3, width, this.session.normalizeRotation(rotation), isDotted);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawDashedRect(this.session.canvas, this.session.toDots(x1), this.session.toDots(y1), this.session.toDots(x2), this.session.toDots(y2), this.session.toDots(x3), this.session.toDots(y3), this.session.toDots(width), this.session.normalizeRotation(rotation), isDotted);
            }
        }
    }

    public void drawGrid(double x1, double initialX, double gridSizeX, double gridSizeY, double actualSpacingX, double actualSpacingY,
                         int rotation, int dotted) {
        if (this.session.canvas != null) {
            if (JcPrinter.printer != null) {
                JcPrinter.printer.getFrameCodec().drawRectangle(this.session.canvas, x1, initialX, gridSizeX, gridSizeY, actualSpacingX, actualSpacingY, this.session.normalizeRotation(rotation), dotted);
            } else if (JcPrinter.printerType == 99 || JcPrinter.printerType == 199) {
                CanvasDraw.drawRoundRect(this.session.canvas, this.session.toDots(x1), this.session.toDots(initialX), this.session.toDots(gridSizeX), this.session.toDots(gridSizeY), this.session.toDots(actualSpacingX), this.session.toDots(actualSpacingY), this.session.normalizeRotation(rotation), dotted);
            }
        }
    }

    /**
     * Does not check the canvas or printer state; it returns the session's preview bitmap
     * directly.
     */
    public Bitmap renderText(String text, String fontName, int fontSize, int width, int height, int lineSpacing, int alignment, int renderOptions) {
        return this.session.createPreview(text, fontName, fontSize, width, height, lineSpacing, alignment, renderOptions);
    }

    /**
     * Reads the session's busy flag, which stopTask clears.
     */
    public boolean isBusy() {
        return this.session.busy;
    }
}
