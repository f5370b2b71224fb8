/*
 * Turns Bluetooth discovery broadcasts into printer connection entries. onReceive takes each
 * device-found or name-changed intent and reads the device and its signal strength. It converts
 * them with DzBluetoothPrinter.toConnectInfo and hands the result to the printer as a
 * DeviceFoundTask posted with zero delay.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

public final class BluetoothDeviceReceiver extends BroadcastReceiver {
    public final DzBluetoothPrinter printer;

    public BluetoothDeviceReceiver(DzBluetoothPrinter printer) {
        this.printer = printer;
    }

    @Override
    public final void onReceive(Context context, Intent paramIntent) {
        // Broadcasts are ignored once discovery has stopped (no receiver kept).
        if (this.printer.discoveryReceiver != null) {
            String action = paramIntent.getAction();
            if ("android.bluetooth.device.action.FOUND".equalsIgnoreCase(action) || "android.bluetooth.device.action.NAME_CHANGED".equalsIgnoreCase(action)) {
                BluetoothDevice device = paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                Integer rssi = null;
                try {
                    // A missing RSSI extra reads as 0 through Bundle.getShort, and only negative
                    // readings are kept, so other values leave rssi null; a null extras bundle
                    // throws, is swallowed and also leaves null.
                    short rssiShort = paramIntent.getExtras().getShort("android.bluetooth.device.extra.RSSI");
                    if (rssiShort < 0) rssi = (int) rssiShort;
                } catch (Throwable ignored) {
                }
                PrinterApi.ConnectInfo address = DzBluetoothPrinter.toConnectInfo(device, rssi);
                if (address == null) return;
                this.printer.postDelayed(new DeviceFoundTask(this, address), 0L);
            }
        }
    }
}
