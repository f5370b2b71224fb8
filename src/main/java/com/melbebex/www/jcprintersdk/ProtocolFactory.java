package com.melbebex.www.jcprintersdk;

/**
 * 提供协议相关组件的抽象工厂。
 */
public abstract class ProtocolFactory {

    /**
     * 获取响应读取器。
     */
    public abstract PrinterResponseReader getDataCodec();

    /**
     * 获取渲染器。
     */
    public abstract PrintRenderer getFrameCodec();

    /**
     * 获取指令集。
     */
    public abstract PrinterCommandSet getCommandCodec();

}
