/*
 * Lazily creates one cached thread pool shared by all callers; getExecutor is synchronized so
 * concurrent first calls still create only one pool.
 */
package com.melbebex.www.jcprintersdk.barcode;

import java.util.concurrent.ExecutorService;

/**
 * SDK 共用的后台线程池（扫描、心跳）
 */
public class Executors {
    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Fully qualified because this class shadows java.util.concurrent.Executors.
            executor = java.util.concurrent.Executors.newCachedThreadPool();
        }
        return executor;
    }
}
