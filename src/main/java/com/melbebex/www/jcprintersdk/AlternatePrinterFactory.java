/*
 * Supplies this protocol family's codecs: the shared P1PrintJob instance for frames, and a new
 * AlternateResponseReader and PrinterCallAdapter on each call.
 */
package com.melbebex.www.jcprintersdk;

public class AlternatePrinterFactory extends ProtocolFactory {
    @Override
    public PrintRenderer getFrameCodec() {
        return P1PrintJob.getInstance();
    }

    @Override
    public PrinterResponseReader getDataCodec() {
        return new AlternateResponseReader();
    }

    @Override
    public PrinterCommandSet getCommandCodec() {
        return new PrinterCallAdapter();
    }
}
