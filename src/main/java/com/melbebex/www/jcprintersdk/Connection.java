/*
 * A byte-stream connection to a printer.
 */
package com.melbebex.www.jcprintersdk;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印机连接（蓝牙SPP或TCP）
 */
public abstract class Connection {
    public abstract boolean connect();

    public abstract void close();

    public abstract boolean isConnected();

    /* 通道（蓝牙/wifi）是否可用 */
    public abstract boolean isReady(Context context);

    public abstract InputStream getInputStream();

    public abstract OutputStream getOutputStream();
}
