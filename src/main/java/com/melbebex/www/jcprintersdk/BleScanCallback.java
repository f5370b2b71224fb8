package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public final class BleScanCallback implements BluetoothAdapter.LeScanCallback {

    public final BluetoothManager manager;

    public BleScanCallback(BluetoothManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // With no listener, scan results are dropped unprocessed.
        if (manager.listener == null) {
            return;
        }
        // A null result means the device is not accepted and is skipped.
        PrinterApi.ConnectInfo findConnectInfo = BluetoothManager.findConnectInfo(device, rssi);
        if (findConnectInfo != null) {
            manager.postJob(new PrintJobRunnable(this,  findConnectInfo));
        }
    }

}
