package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns Bluetooth discovery broadcasts into found-device tasks for the owning printer.
 */
public final class BluetoothDeviceReceiver extends BroadcastReceiver {
    public final BluetoothPrinter printer;

    public BluetoothDeviceReceiver(BluetoothPrinter printer) {
        this.printer = printer;
    }

    @Override
    public final void onReceive(Context context, Intent paramIntent) {
        // Broadcasts are ignored while no scan callback is set.
        if (this.printer.scanCallback != null) {
            String action = paramIntent.getAction();
            if ("android.bluetooth.device.action.FOUND".equalsIgnoreCase(action) || "android.bluetooth.device.action.NAME_CHANGED".equalsIgnoreCase(action)) {
                BluetoothDevice device = paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                Integer rssi = null;
                try {
                    // A missing extras bundle makes this throw, and the catch below swallows it.
                    // Bundle.getShort returns 0 for an absent key.
                    short rssiShort = paramIntent.getExtras().getShort("android.bluetooth.device.extra.RSSI");
                    // Only negative readings are kept, so 0 or an absent RSSI is passed as null.
                    if (rssiShort < 0) rssi = (int) rssiShort;
                } catch (Throwable ignored) {
                }
                PrinterConstants2.PrinterAddress address = BluetoothPrinter.createPrinterAddress(device, rssi);
                if (address == null) return;
                this.printer.dispatch(new DeviceFoundTask(this, address));
            }
        }
    }
}
