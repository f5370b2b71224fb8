/*
 * Turns each BLE scan result into connection info and, only while the printer has a listener,
 * queues its handling on the printer with no delay.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

public final class BleScanCallback implements BluetoothAdapter.LeScanCallback {

    public final DzBluetoothPrinter manager;

    public BleScanCallback(DzBluetoothPrinter manager) {
        this.manager = manager;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (manager.listener == null) {
            return;
        }
        PrinterApi.ConnectInfo findConnectInfo = DzBluetoothPrinter.toConnectInfo(device, rssi);
        if (findConnectInfo != null) {
            // The handling is queued rather than run inside the scan callback; a device for which
            // toConnectInfo returns null is dropped.
            manager.postDelayed(new PrintJobRunnable(this,  findConnectInfo), 0L);
        }
    }

}
