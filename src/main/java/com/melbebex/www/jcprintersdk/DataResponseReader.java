package com.melbebex.www.jcprintersdk;

/**
 * 1 型打印机（蓝牙 0x55 协议）的信息读取，与 3 型共用同一组查询帧
 */
public class DataResponseReader extends ResponseParser {
}
