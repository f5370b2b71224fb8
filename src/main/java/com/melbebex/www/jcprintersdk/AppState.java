/*
 * A process-wide singleton whose flags are read and written by different threads during a print
 * job.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 打印过程中的共享状态（心跳、打印中、结束、停止、中止）
 */
public class AppState {
    /**
     * Volatile so the double-checked getInstance() never hands out a half-built object.
     */
    private static volatile AppState instance;

    /* 是否发送心跳 */
    public volatile boolean heartbeatEnabled = false;
    /* 是否正在打印 */
    public volatile boolean printing = false;
    /* 打印是否结束 */
    public volatile boolean finished = false;
    /* 是否已停止 */
    public volatile boolean stopped = false;
    /* 是否已中止 */
    public volatile boolean aborted = false;
    /* B1打印是否空闲 */
    public volatile boolean idle = true;
    /* B1打印任务是否停止 */
    public volatile boolean jobStopped = false;
    /* B1是否忙 */
    public volatile boolean busy = false;

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }
}
