/*
 * Carries one notification value from the GATT callback into the transport.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothGatt;

/**
 * 收到的通知数据作为事件 258 交给传输层状态机；不是当前 gatt 的回调丢弃
 */
public final class CharacteristicChangedTask implements Runnable {
    public final BluetoothBleTransport.GattCallback callback;
    public final BluetoothGatt gatt;
    public final byte[] value;

    public CharacteristicChangedTask(BluetoothBleTransport.GattCallback callback, BluetoothGatt gatt, byte[] value) {
        this.callback = callback;
        this.gatt = gatt;
        this.value = value;
    }

    @Override
    public final void run() {
        // The gatt check drops callbacks from a connection that has since been replaced, so old
        // data never reaches the current state machine.
        if (callback.transport.isCurrentGatt(gatt)) {
            callback.transport.dispatch(258, 0, value);
        }
    }
}
