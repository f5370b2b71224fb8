package com.melbebex.www.jcprintersdk;

/**
 * 打印机连接与状态回调
 */
public interface StatusListener {
    /* 心跳断开 */
    void onHeartbeatLost();

    /* 盒盖状态 */
    void onCoverStateChanged(int state);

    /* 纸张状态 */
    void onPaperStateChanged(int state);

    /* 打印机状态（空闲、错误码） */
    void onStatusChanged(int state);

    /* 断开连接 */
    void onDisconnected();

    /* 电量 */
    void onPowerChanged(int level);

    /* RFID状态 */
    void onRfidStateChanged(int state);

    /* 连接成功 */
    void onConnected(String address, int type);
}
