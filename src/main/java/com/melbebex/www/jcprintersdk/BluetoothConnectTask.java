package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;

import common.core.app.LayoutUtils;

public final class BluetoothConnectTask implements Runnable {
    public BluetoothManager manager;
    public BluetoothDevice device;

    public BluetoothConnectTask(BluetoothManager manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public final void run() {
        // The handler is read from manager.connectOptions when the task runs, not when it was
        // built.
        LayoutUtils.connect(device, manager.connectOptions.handler);
    }
}
