package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

/**
 * When run, releases the held printer's wake lock at once.
 */
public final class PrinterRunnable implements Runnable {
    public DzBluetoothPrinter printer;

    public PrinterRunnable(DzBluetoothPrinter bluetoothPrinter) {
        this.printer = bluetoothPrinter;
    }

    @Override
    public final void run() {
        this.printer.releaseWakeLock(true);
    }
}
