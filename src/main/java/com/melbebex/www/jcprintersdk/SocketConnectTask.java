/*
 * Opens an RFCOMM socket to the driver's connected device on a worker thread. Every failure path
 * ends with a null socket being reported, and a socket the driver does not take is closed here.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

import java.util.UUID;

import app.printer.bluetooth.PrinterCallbacks;
import app.printer.device.LayoutUtils;

/**
 * 打开SPP连接的线程：连上后把socket交给主状态机（消息 8388608），连不上时交 null
 */
public final class SocketConnectTask implements Runnable {
    /**
     * The well-known Serial Port Profile service UUID.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final DzBluetoothPrinter printer;

    public SocketConnectTask(DzBluetoothPrinter printer) {
        this.printer = printer;
    }

    @Override
    public final void run() {
        PrinterCallbacks.PrinterAddress address = printer.getConnectedDevice();
        BluetoothSocket socket = null;
        try {
            BluetoothDevice device = LayoutUtils.getRemoteDevice(BluetoothAdapter.getDefaultAdapter(), address.macAddress);
            // Discovery is cancelled before connecting, since an ongoing scan slows down Bluetooth
            // connections.
            LayoutUtils.cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a null address or device, closes whatever socket was created
            // and leads to null being reported.
            LayoutUtils.closeSocket(socket);
            socket = null;
        }
        // 线程已被换掉（超时或断开）时，socket 由主状态机不收后在 handleMessage 中关闭
        if (!printer.sendMessage(8388608, socket) && socket != null) {
            LayoutUtils.closeSocket(socket);
        }
    }
}
