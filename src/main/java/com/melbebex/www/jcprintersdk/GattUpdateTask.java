/*
 * Applies the result of a GATT connect attempt to the owner's transport. With no GATT, it moves
 * the transport to state 16777216 and reports Disconnected for the device; otherwise it stores the
 * device and GATT.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothGatt;

import app.printer.bluetooth.PrinterCallbacks;

public final class GattUpdateTask implements Runnable {

    public ConnectTask owner;
    public BluetoothGatt gatt;

    public GattUpdateTask(ConnectTask callback, BluetoothGatt gatt) {
        this.owner = callback;
        this.gatt = gatt;
    }

    @Override
    public final void run() {
        if (gatt == null) {
            this.owner.transport.transit(16777216);
            this.owner.transport.notifyState(this.owner.device, PrinterCallbacks.ConnectionState.Disconnected);
        } else  {
            // Taking the transport's lock means code that also synchronizes on it sees device,
            // gatt and the 20-byte payload size set together.
            synchronized (this.owner.transport) {
                this.owner.transport.device = this.owner.device;
                this.owner.transport.gatt = this.gatt;
                this.owner.transport.mtuPayloadSize = 20;
            }
        }
    }
}
