/*
 * Turns notification bytes into packets and forwards each one to the printer manager.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 把 BLE 通知收到的字节拼成包，交给仍在使用这个传输层的打印机
 */
public final class BluetoothBleReader extends PackageReader {
    public final BluetoothBleTransport transport;

    public BluetoothBleReader(BluetoothBleTransport transport) {
        this.transport = transport;
    }

    @Override
    public final void onPackage(Packet packet) {
        // The packet is passed on only while the manager still uses this transport, so late bytes
        // from a replaced connection are dropped.
        PrinterConnectionCallback current = (PrinterConnectionCallback) transport;
        if (current == current.printerManager.transport) {
            current.printerManager.onPacketReceived(packet);
        }
    }

    @Override
    public final void onCommand(String command) {
    }
}
