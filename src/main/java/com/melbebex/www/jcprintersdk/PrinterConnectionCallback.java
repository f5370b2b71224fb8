/*
 * Forwards BLE connection changes to the owning printer manager's main state machine. Disconnected
 * and Connected post different event codes, each with an address built from the device. Events go
 * through only while this object is still the manager's current transport, so late callbacks from
 * a replaced transport are dropped. Other states are ignored.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

import app.printer.bluetooth.PrinterCallbacks;
import app.printer.device.LayoutUtils;

public final class PrinterConnectionCallback extends BluetoothBleTransport {
    public DzBluetoothPrinter printerManager;

    public PrinterConnectionCallback(DzBluetoothPrinter manager, Context context) {
        super(context);
        this.printerManager = manager;
    }

    @Override
    public final void notifyState(BluetoothDevice bluetoothDevice, PrinterCallbacks.ConnectionState connectionState) {
        if (this == this.printerManager.transport) {
            switch (connectionState) {
                case Disconnected:
                    this.printerManager.mainFsm.dispatch(9437184, 0, this.printerManager.makeAddress(null, LayoutUtils.getAddress(bluetoothDevice)));
                    break;
                case Connected:
                    this.printerManager.mainFsm.dispatch(8388608, 0, this.printerManager.makeAddress(null, LayoutUtils.getAddress(bluetoothDevice)));
                    return;
                default:
                    break;
            }
        }
    }
}
