/*
 * Carries one connection-state change from the GATT callback into the transport.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * 连接状态变化作为事件 1（arg 为新状态）交给传输层状态机；断开时回到 16777216（关闭 gatt）
 */
public final class ConnectionStateTask implements Runnable {
    public final BluetoothBleTransport.GattCallback callback;
    public final BluetoothGatt gatt;
    public final int status;
    public final int newState;

    public ConnectionStateTask(BluetoothBleTransport.GattCallback callback, BluetoothGatt gatt, int status, int newState) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
        this.newState = newState;
    }

    @Override
    public final void run() {
        if (callback.transport.isCurrentGatt(gatt)) {
            // The GATT status travels as the event object, boxed as an Integer.
            callback.transport.dispatch(1, newState, status);
            // Only a disconnect forces the transition; a change to the connected state is left to
            // the state machine.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                callback.transport.transit(16777216);
            }
        }
    }
}
