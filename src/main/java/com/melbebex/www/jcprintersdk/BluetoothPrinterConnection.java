/*
 * Holds an RFCOMM socket to one Bluetooth device, found by MAC address through the default
 * adapter, and exposes its two streams. connect closes anything open, makes up to two attempts,
 * and succeeds only when both streams were obtained. close releases all three and clears the
 * fields that isConnected checks.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothPrinterConnection extends Connection {
    public BluetoothSocket socket;
    public BluetoothDevice device;
    public InputStream inputStream;
    public OutputStream outputStream;

    public BluetoothPrinterConnection(String mac) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        device = bluetoothAdapter.getRemoteDevice(mac);
    }

    @Override
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }

            if (inputStream != null) {
                inputStream.close();
            }

            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            outputStream = null;
            inputStream = null;
            socket = null;
        }
    }

    @Override
    public boolean isReady(Context context) {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    @Override
    public boolean connect() {
        close();
        // The well-known Serial Port Profile UUID.
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {
            socket = device.createRfcommSocketToServiceRecord(uuid);
            Thread.sleep(200L);
            socket.connect();

            if (!socket.isConnected()) {
                close();
                return false;
            }

            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (Exception ex) {
            try {
                Thread.sleep(200L);
                if (socket != null) {
                    socket.close();
                }
                socket = device.createRfcommSocketToServiceRecord(uuid);
                socket.connect();

                if (!socket.isConnected()) {
                    close();
                    return false;
                }

                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            } catch (Exception retryException) {
                retryException.printStackTrace();
            }
        }

        if (outputStream == null || inputStream == null) {
            close();
            return false;
        }

        return true;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public boolean isConnected() {
        // True only with a connected socket and both streams, as a successful connect leaves them.
        if (socket == null || !socket.isConnected()) {
            return false;
        }

        if (outputStream == null || inputStream == null) {
            return false;
        }

        return true;
    }
}
