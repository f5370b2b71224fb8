package com.melbebex.www.jcprintersdk;

/**
 * 6 型打印机：与 1 型同样按 B3S 方式出图，无心跳
 */
public class VirtualDriver extends ProtocolFactory {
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
