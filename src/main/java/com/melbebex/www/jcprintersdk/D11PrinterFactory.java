/*
 * Supplies the D11 implementations to ProtocolFactory: the instance from
 * D11PrintTask.getInstance() as frame codec, plus a new info getter and a new command set on every
 * call.
 */
package com.melbebex.www.jcprintersdk;

/**
 * @desc: D11工厂方法
 */
public class D11PrinterFactory extends ProtocolFactory {

    @Override
    public PrintRenderer getFrameCodec() {
        return D11PrintTask.getInstance();
    }

    @Override
    public PrinterResponseReader getDataCodec() {
        return new D11PrinterInfoGetter();
    }

    @Override
    public PrinterCommandSet getCommandCodec() {
        return new D11CommandSet();
    }
}
