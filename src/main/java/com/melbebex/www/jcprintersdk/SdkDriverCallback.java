/*
 * Copies driver connection state into the shared static JcPrinter.connected flag, and tells the
 * printer's status listener when a connection is lost.
 */
package com.melbebex.www.jcprintersdk;

import app.printer.bluetooth.PrinterCallbacks;

/**
 * B1内置打印机sdk的回调：连接状态写回 JcPrinter.connected，断开时通知状态监听
 */
public class SdkDriverCallback implements SdkDriver.DriverListener {

    public final JcPrinter printer;

    public SdkDriverCallback(JcPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onStateChange(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.ConnectionState state) {
        boolean wasConnected = JcPrinter.connected;
        // Both Connected and Connected2 count as connected.
        JcPrinter.connected = state == PrinterCallbacks.ConnectionState.Connected || state == PrinterCallbacks.ConnectionState.Connected2;
        // Fires only on a change from connected to Disconnected, so repeated Disconnected reports
        // call onDisconnected only once.
        if (wasConnected && state == PrinterCallbacks.ConnectionState.Disconnected && printer.statusListener != null) {
            printer.statusListener.onDisconnected();
        }
    }

    @Override
    public void onPrintProgress(PrinterCallbacks.PrinterAddress address, Object obj, PrinterCallbacks.TransferState transferState, Object info) {
    }
}
