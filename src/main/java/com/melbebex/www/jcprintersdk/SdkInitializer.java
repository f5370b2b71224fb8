/*
 * Creating an instance sets the shared initialized flag; nothing here resets it.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 打印SDK的一次性初始化（BluetoothPrinter 类加载时创建）
 */
public class SdkInitializer {
    public static boolean initialized = false;

    public SdkInitializer() {
        initialized = true;
    }
}
