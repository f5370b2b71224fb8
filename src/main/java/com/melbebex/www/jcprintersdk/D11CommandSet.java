package com.melbebex.www.jcprintersdk;

/**
 * 4 型（D11）打印机的设置指令，与 3 型共用同一组 0x55 设置帧
 */
public class D11CommandSet extends ProtocolCommandSet {
}
