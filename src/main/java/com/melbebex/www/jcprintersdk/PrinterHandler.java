/*
 * Runs on the main looper and turns every message it receives into one fixed message code sent to
 * the Bluetooth printer driver.
 */
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

/**
 * 应用前后台切换的通知（AppContext.stateHandlers）在主线程收到，作为消息 805306368 交给打印机
 */
public class PrinterHandler extends Handler {
    public final DzBluetoothPrinter printer;

    public PrinterHandler(DzBluetoothPrinter printer) {
        super(Looper.getMainLooper());
        this.printer = printer;
    }

    @Override
    public void handleMessage(Message msg) {
        // The incoming message's what and arguments are ignored.
        printer.sendMessage(805306368);
    }
}
