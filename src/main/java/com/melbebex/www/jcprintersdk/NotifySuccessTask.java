/*
 * Runnable that reports a Success event to the printer's bonding state machine when it runs.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

import app.printer.bluetooth.PrinterCallbacks;

public final class NotifySuccessTask implements Runnable {

    public DzBluetoothPrinter printer;

    public NotifySuccessTask(DzBluetoothPrinter printer) {
        this.printer = printer;
    }

    @Override
    public final void run() {
        // The arguments pass straight to transit, so printer must be set before run is called.
        printer.bondFsm.transit(16777216, 1, PrinterCallbacks.TaskEvent.Success);
    }
}
