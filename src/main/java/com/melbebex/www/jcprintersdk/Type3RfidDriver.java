/*
 * Supplies the three protocol parts for this printer type: the frame codec is the shared PrintJob2
 * instance, while the response reader and command set are new objects on each call.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 3 型打印机经 Wi-Fi（'W' 'F' 帧）连接时的协议组件
 */
public class Type3RfidDriver extends ProtocolFactory {
    @Override
    public PrintRenderer getFrameCodec() {
        return PrintJob2.getInstance();
    }

    @Override
    public PrinterResponseReader getDataCodec() {
        return new PrinterResponseReaderImpl();
    }

    @Override
    public PrinterCommandSet getCommandCodec() {
        return new ProtocolCommandSet();
    }
}
