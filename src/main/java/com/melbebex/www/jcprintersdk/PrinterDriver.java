/*
 * Label printer driver operations: connecting by MAC address, disconnecting, feeding, reading
 * status and setting density.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 标签打印机驱动（B3）
 */
public interface PrinterDriver {
    boolean connect(String mac);

    void disconnect();

    void feed(int line);

    int getStatus();

    void setDensity(int density);
}
