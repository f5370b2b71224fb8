package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothGatt;

/**
 * Posts the signal-strength reading (event 5, arg = status, object = rssi) only while this gatt is
 * still the transport's active one, so callbacks from a replaced connection are dropped.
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
        if (this.gattCallback.transport.isCurrentGatt(this.gatt)) {
            this.gattCallback.transport.dispatch(5, this.status, this.newState);
        }
    }
}
