package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

import app.printer.device.LayoutUtils;

public final class BluetoothConnectTask implements Runnable {
    public DzBluetoothPrinter manager;
    public BluetoothDevice device;

    public BluetoothConnectTask(DzBluetoothPrinter manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public final void run() {
        // The pin is read from manager.target when the task runs, not when it was built.
        LayoutUtils.setPin(device, manager.target.name);
    }
}
