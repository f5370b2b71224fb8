/*
 * Wraps the Bluetooth printer driver for one print flow. openPrinter connects to the first paired
 * device matching a name, startJob makes a white page bitmap, drawBitmap paints images onto it
 * using millimetre coordinates, and sendBundle hands the page and print settings to the driver.
 * Driver events are forwarded to the listener. startJob must run before drawBitmap and sendBundle,
 * and openPrinter must succeed before sendBundle can print.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

import java.util.List;

import app.printer.bluetooth.PrinterCallbacks;

/**
 * B1内置打印机sdk：按名称打开已配对的打印机（交给蓝牙打印机驱动 DzBluetoothPrinter），
 * 开始一页、画图、连同打印参数提交给驱动打印
 */
public class SdkDriver implements PrinterCallbacks.PrinterListener {

    /* 驱动回调：连接状态、打印进度 */
    public interface DriverListener {
        void onStateChange(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.ConnectionState state);

        void onPrintProgress(PrinterCallbacks.PrinterAddress address, Object obj, PrinterCallbacks.TransferState transferState, Object info);
    }

    public final DriverListener listener;
    public String printerName;
    /* 打开的打印机驱动；未打开时为 null */
    public DzBluetoothPrinter printer;
    /* 当前页（8点/毫米） */
    public Bitmap page;

    public SdkDriver(DriverListener listener) {
        this.listener = listener;
    }

    /**
     * 打开打印机：在已配对设备中按名称找到打印机，启动驱动并连接（最多等驱动的连接超时）；
     * 找不到或连不上时返回false
     */
    public boolean openPrinter(String name) {
        printerName = name;
        // When several devices match, only the first one is used.
        List<PrinterCallbacks.PrinterAddress> devices = PrinterSupport.PrinterUtils.listMatchingDevices(name);
        if (devices.isEmpty()) {
            return false;
        }
        printer = (DzBluetoothPrinter) DzBluetoothPrinter.getInstance();
        // Passes this object to the driver as its PrinterListener, which is how driver events
        // reach the forwarding methods below.
        if (!printer.init(null, this)) {
            return false;
        }
        return printer.connect(devices.get(0));
    }

    public void closePrinter() {
        page = null;
        DzBluetoothPrinter current = printer;
        // The field is cleared before quit, so getConnectionState and sendBundle already see no
        // printer while shutdown runs.
        printer = null;
        if (current != null) {
            // The address is read before quit, so the Disconnected report can still name the
            // device.
            PrinterCallbacks.PrinterAddress address = current.getConnectedDevice();
            current.quit();
            listener.onStateChange(address, PrinterCallbacks.ConnectionState.Disconnected);
        }
    }

    public PrinterCallbacks.ConnectionState getConnectionState() {
        DzBluetoothPrinter current = printer;
        return current == null ? PrinterCallbacks.ConnectionState.Disconnected : current.getState();
    }

    public PrinterCallbacks.PrinterInfo getPrinterInfo() {
        DzBluetoothPrinter current = printer;
        return current == null ? null : current.getPrinterInfo();
    }

    public boolean startJob(double width, double height, int orientation) {
        if (width <= 0 || height <= 0) return false;
        // For example, a 40 x 30 page becomes a 320 x 240 bitmap; any earlier page is replaced.
        page = Bitmap.createBitmap((int) Math.round(width * 8), (int) Math.round(height * 8), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts out transparent, so the page is filled with opaque white.
        page.eraseColor(0xFFFFFFFF);
        return true;
    }

    public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        if (page == null || bitmap == null) return false;
        Canvas canvas = new Canvas(page);
        // The image is stretched to width x height millimetres and placed at x, y without
        // filtering; for example, x = 2.5 puts its left edge at pixel 20.
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, (int) Math.round(width * 8), (int) Math.round(height * 8), false), (float) (x * 8), (float) (y * 8), null);
        return true;
    }

    /* 把当前页连同打印参数（GAP_TYPE、PRINT_DENSITY…）交给驱动打印；没有打开或没有页时失败 */
    public boolean sendBundle(Bundle bundle) {
        DzBluetoothPrinter current = printer;
        if (page == null || current == null) {
            return false;
        }
        // The page stays set after sending, so the same page can be sent again.
        return current.printBitmap(page, bundle, null);
    }

    /* 取消驱动里的打印任务 */
    public void cancel() {
        // Dropping the page makes any following sendBundle fail until startJob runs again.
        page = null;
        DzBluetoothPrinter current = printer;
        if (current != null) {
            current.cancel(256);
        }
    }

    @Override
    public void onStateChange(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.ConnectionState state) {
        listener.onStateChange(address, state);
    }

    @Override
    public void onPrintProgress(PrinterCallbacks.PrinterAddress address, Object obj, PrinterCallbacks.TransferState transferState, Object info) {
        listener.onPrintProgress(address, obj, transferState, info);
    }

    @Override
    public void onPrinterDiscovery(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.NfcPrinterInfo info) {
    }

    @Override
    public void onProgressInfo(PrinterCallbacks.BluetoothState state, Object obj) {
    }
}
