package com.melbebex.www.jcprintersdk;

/**
 * Each call builds a new reader and command set; the renderer comes from TSCPrintTask.Companion.
 */
public final class PrinterSdkFactory extends ProtocolFactory {

    @Override
    @j.c.a.d_2
    public PrintRenderer getFrameCodec() {
        return TSCPrintTask.Companion.getRenderer();
    }

    @Override
    @j.c.a.d_2
    public PrinterResponseReader getDataCodec() {
        return new RfidReader();
    }

    @Override
    @j.c.a.d_2
    public PrinterCommandSet getCommandCodec() {
        return new PrinterCommandImpl();
    }
}
