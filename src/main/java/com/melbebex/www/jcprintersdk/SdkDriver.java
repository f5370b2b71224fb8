package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import app.printer.bluetooth.PrinterCallbacks;

/**
 * B1内置打印机sdk：按名称打开打印机，开始一页、画图、连同打印参数提交
 */
public class SdkDriver {

    /* 驱动回调：连接状态、打印进度 */
    public interface DriverListener {
        void onStateChange(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.ConnectionState state);

        void onPrintProgress(PrinterCallbacks.PrinterAddress address, Object obj, PrinterCallbacks.TransferState transferState, Object info);
    }

    public final DriverListener listener;
    public volatile PrinterCallbacks.ConnectionState state = PrinterCallbacks.ConnectionState.Disconnected;
    public String printerName;
    public PrinterCallbacks.PrinterInfo printerInfo;
    /* 当前页（8点/毫米） */
    public Bitmap page;

    public SdkDriver(DriverListener listener) {
        this.listener = listener;
    }

    /**
     * 打开打印机：本驱动只认已连上的打印机信息，没有驱动在跑时打不开（返回false，状态不变）
     */
    public boolean openPrinter(String name) {
        printerName = name;
        if (printerInfo == null || !name.equals(printerInfo.deviceName)) {
            return false;
        }
        setState(PrinterCallbacks.ConnectionState.Connected);
        return true;
    }

    public void closePrinter() {
        page = null;
        setState(PrinterCallbacks.ConnectionState.Disconnected);
    }

    public PrinterCallbacks.ConnectionState getConnectionState() {
        return state;
    }

    public PrinterCallbacks.PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public boolean startJob(double width, double height, int orientation) {
        if (width <= 0 || height <= 0) return false;
        page = Bitmap.createBitmap((int) Math.round(width * 8), (int) Math.round(height * 8), Bitmap.Config.ARGB_8888);
        page.eraseColor(0xFFFFFFFF);
        return true;
    }

    public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        if (page == null || bitmap == null) return false;
        Canvas canvas = new Canvas(page);
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, (int) Math.round(width * 8), (int) Math.round(height * 8), false), (float) (x * 8), (float) (y * 8), null);
        return true;
    }

    /* 提交当前页；没有连上或没有页时失败 */
    public boolean sendBundle(Bundle bundle) {
        if (page == null || state != PrinterCallbacks.ConnectionState.Connected) {
            return false;
        }
        listener.onPrintProgress(null, page, PrinterCallbacks.TransferState.Failed, PrinterCallbacks.PrinterStatus.Other);
        return false;
    }

    public void cancel() {
        page = null;
    }

    private void setState(PrinterCallbacks.ConnectionState newState) {
        state = newState;
        listener.onStateChange(null, newState);
    }
}
