/*
 * Supplies ProtocolFactory's three parts: the renderer from TSCPrintTask.Companion.getInstance(),
 * and a new RfidReader and PrinterCommandImpl on each call.
 */
package com.melbebex.www.jcprintersdk;

public final class PrinterSdkFactory extends ProtocolFactory {

    @Override
    @org.jetbrains.annotations.NotNull
    public PrintRenderer getFrameCodec() {
        return TSCPrintTask.Companion.getInstance();
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public PrinterResponseReader getDataCodec() {
        return new RfidReader();
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public PrinterCommandSet getCommandCodec() {
        return new PrinterCommandImpl();
    }
}
