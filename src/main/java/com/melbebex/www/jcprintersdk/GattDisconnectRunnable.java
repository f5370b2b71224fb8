/*
 * Closes a BLE GATT connection on run and then hands follow-up work to the owning transport by
 * posting a CloseGattRunnable that holds this runnable.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public final class GattDisconnectRunnable implements Runnable {
    public final BluetoothBleTransport connection;
    public BluetoothGatt gatt;
    public final BluetoothDevice device;

    public GattDisconnectRunnable(BluetoothBleTransport bluetoothBleTransport, BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice) {
        this.connection = bluetoothBleTransport;
        this.gatt = bluetoothGatt;
        this.device = bluetoothDevice;
    }

    @Override
    public final void run() {
        try {
            // Any Throwable from close is caught and printed, so the follow-up runnable is posted
            // even when close fails.
            this.gatt.close();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        this.connection.postRunnable(new CloseGattRunnable(this));
    }
}
