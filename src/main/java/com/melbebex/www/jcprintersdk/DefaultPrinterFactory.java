/*
 * Supplies the default protocol family's codecs: the shared B3SPrintTask instance for frames, plus
 * a new DataResponseReader and PrintConnectorAdapter on each call.
 */
package com.melbebex.www.jcprintersdk;

public class DefaultPrinterFactory extends ProtocolFactory {
    @Override
    public PrintRenderer getFrameCodec() {
        return B3SPrintTask.getInstance();
    }

    @Override
    public PrinterResponseReader getDataCodec() {
        return new DataResponseReader();
    }

    @Override
    public PrinterCommandSet getCommandCodec() {
        return new PrintConnectorAdapter();
    }
}
