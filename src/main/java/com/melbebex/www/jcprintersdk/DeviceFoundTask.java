package com.melbebex.www.jcprintersdk;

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
        // Does nothing when the manager has no adapter.
        BluetoothManager manager = holder.manager;
        if (manager.adapter != null) {
            // The static bleFound flag latches true on the first BLE result and is never cleared
            // here.
            if (!BluetoothManager.bleFound && result.transport == PrinterCallbacks.TransportType.BLE) {
                BluetoothManager.bleFound = true;
            }
            PrinterCallbacks.TaskEvent event = PrinterCallbacks.TaskEvent.Info;
            // The same Info event goes to both the manager hook and its dispatch.
            manager.onTaskEvent(event, result);
            holder.manager.dispatch(event, result);
        }
    }
}
