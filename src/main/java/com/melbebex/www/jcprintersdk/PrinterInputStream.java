package com.melbebex.www.jcprintersdk;

import java.io.InputStream;

public final class PrinterInputStream extends PacketReader {

    /**
     * The printer that owns this stream; all reading goes through PacketReader.
     */
    public BasePrinter printer;

    public PrinterInputStream(BasePrinter printerObject, InputStream input) {
        super(input);
        this.printer = printerObject;
        this.decoder = new DevicePackageReader(this);
        new StreamReaderThread(this).start();
    }

}
