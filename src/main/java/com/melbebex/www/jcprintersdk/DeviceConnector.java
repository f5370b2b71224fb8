package com.melbebex.www.jcprintersdk;

/**
 * 打印机连接相关工具（PrinterSupport）的上层类型。
 */
public interface DeviceConnector {
}
