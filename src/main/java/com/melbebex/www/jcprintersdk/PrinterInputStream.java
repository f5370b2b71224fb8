package com.melbebex.www.jcprintersdk;

import java.io.InputStream;

public final class PrinterInputStream extends BufferedInput {

    /**
     * The printer that owns this stream; all reading goes through BufferedInput.
     */
    public BluetoothManager printer;

    public PrinterInputStream(BluetoothManager printerObject, InputStream input) {
        super(input);
        this.printer = printerObject;
    }

}
