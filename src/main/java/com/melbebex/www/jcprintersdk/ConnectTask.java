/*
 * Opens a GATT connection to one device for a BLE transport.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * 在主线程打开 GATT 连接；得到的 gatt（失败时为 null）由 GattUpdateTask 交给传输层
 */
public final class ConnectTask implements Runnable {
    public final BluetoothBleTransport transport;
    public final BluetoothDevice device;

    public ConnectTask(BluetoothBleTransport transport, BluetoothDevice device) {
        this.transport = transport;
        this.device = device;
    }

    @Override
    public final void run() {
        BluetoothGatt gatt = null;
        try {
            // autoConnect false asks for a direct connection. A new GattCallback is bound to this
            // transport for each attempt.
            gatt = device.connectGatt(transport.context, false, transport.new GattCallback());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs on the same thread even when gatt is null, so the transport always learns the
        // outcome.
        new GattUpdateTask(this, gatt).run();
    }
}
