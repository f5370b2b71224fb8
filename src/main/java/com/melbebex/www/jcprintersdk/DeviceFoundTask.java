/*
 * Reports one discovered device from the receiver's printer as an Info event, first to
 * onDeviceDiscovery and then to notifyCallback. Along the way it sets the static bleFound flag
 * when the result came over BLE.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothAdapter;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

import app.printer.bluetooth.PrinterCallbacks;

public final class DeviceFoundTask implements Runnable {
    public BluetoothDeviceReceiver holder;
    public PrinterApi.ConnectInfo result;

    public DeviceFoundTask(BluetoothDeviceReceiver holder, PrinterApi.ConnectInfo result) {
        this.holder = holder;
        this.result = result;
    }


    @Override
    public final void run() {
        // Does nothing when there is no Bluetooth adapter.
        DzBluetoothPrinter manager = holder.printer;
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            // Here bleFound only goes from false to true; a result over another transport leaves
            // the flag as it is.
            if (!DzBluetoothPrinter.bleFound && result.transport == PrinterCallbacks.TransportType.BLE) {
                DzBluetoothPrinter.bleFound = true;
            }
            PrinterCallbacks.TaskEvent event = PrinterCallbacks.TaskEvent.Info;
            // The same Info event goes to both the listener and the discovery callback.
            manager.onDeviceDiscovery(event, result);
            holder.printer.notifyCallback(event, result);
        }
    }
}
