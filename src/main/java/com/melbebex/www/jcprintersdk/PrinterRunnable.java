package com.melbebex.www.jcprintersdk;

/**
 * When run, disconnects the held printer, passing true.
 */
public final class PrinterRunnable implements Runnable {
    public BluetoothPrinter printer;

    public PrinterRunnable(BluetoothPrinter bluetoothPrinter) {
        this.printer = bluetoothPrinter;
    }

    @Override
    public final void run() {
        this.printer.disconnect(true);
    }
}
