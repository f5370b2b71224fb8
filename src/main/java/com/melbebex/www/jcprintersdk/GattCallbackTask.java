package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothGatt;

/**
 * Posts the connection-state event only while this gatt is still the transport's active one, so
 * callbacks from a replaced connection are dropped.
 */
public final class GattCallbackTask implements Runnable {
    public BluetoothBleTransport.GattCallback gattCallback;
    public BluetoothGatt gatt;
    public int status;
    public int newState;

    public GattCallbackTask(BluetoothBleTransport.GattCallback gattCallback, BluetoothGatt bluetoothGatt, int status, int newState) {
        this.gattCallback = gattCallback;
        this.gatt = bluetoothGatt;
        this.status = status;
        this.newState = newState;
    }

    @Override
    public final void run() {
        if (this.gattCallback.this$0.isActiveGatt(this.gatt)) {
            this.gattCallback.this$0.sendEvent(5, this.status, this.newState);
        }
    }
}
