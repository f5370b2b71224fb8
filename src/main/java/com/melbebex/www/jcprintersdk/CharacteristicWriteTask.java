/*
 * Carries one write result from the GATT callback into the transport.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothGatt;

/**
 * 特征写入的结果作为事件 257（arg 为状态）交给传输层状态机；不是当前 gatt 的回调丢弃
 */
public final class CharacteristicWriteTask implements Runnable {
    public final BluetoothBleTransport.GattCallback callback;
    public final BluetoothGatt gatt;
    public final int status;

    public CharacteristicWriteTask(BluetoothBleTransport.GattCallback callback, BluetoothGatt gatt, int status) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
    }

    @Override
    public final void run() {
        // The gatt check drops results from an earlier connection, so an old write status cannot
        // advance the current one.
        if (callback.transport.isCurrentGatt(gatt)) {
            callback.transport.dispatch(257, status, null);
        }
    }
}
