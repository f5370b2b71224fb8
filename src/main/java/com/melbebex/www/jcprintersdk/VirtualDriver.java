package com.melbebex.www.jcprintersdk;

/**
 * 6 型打印机：与 1 型同样按 B3S 方式出图（同一套出图、读取、命令），无心跳
 */
public class VirtualDriver extends DefaultPrinterFactory {
}
