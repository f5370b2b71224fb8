/*
 * Reports a disconnect for the device of a closed gatt.
 */
package com.melbebex.www.jcprintersdk;

import app.printer.bluetooth.PrinterCallbacks;

/**
 * gatt 关闭之后报告该设备已断开
 */
public final class CloseGattRunnable implements Runnable {
    public final GattDisconnectRunnable closed;

    public CloseGattRunnable(GattDisconnectRunnable closed) {
        this.closed = closed;
    }

    @Override
    public final void run() {
        // Uses the connection and device held by the GattDisconnectRunnable.
        closed.connection.notifyState(closed.device, PrinterCallbacks.ConnectionState.Disconnected);
    }
}
