package com.melbebex.www.jcprintersdk;

import app.printer.bluetooth.PrinterCallbacks;

public final class NotifySuccessTask implements Runnable {

    public BluetoothPrinter printer;

    public NotifySuccessTask(BluetoothPrinter printer) {
        this.printer = printer;
    }

    @Override
    public final void run() {
        // 16777216 is 1 << 24, and the event is always reported as Success.
        printer.bondFsm.onEvent(16777216, 1, PrinterCallbacks.TaskEvent.Success);
    }
}
