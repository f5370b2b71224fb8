/*
 * A printer connection over a plain TCP socket to a host and port. connect opens the socket and
 * keeps its streams; isConnected and isReady check that state, with isReady also requiring Wi-Fi
 * to be on; close releases the streams and the socket. The socket field is static, so all
 * instances share one socket while each keeps its own streams, and close on any instance closes
 * the shared socket.
 */
package com.melbebex.www.jcprintersdk;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class TcpPrinterConnection extends Connection {
    public String host;
    public int port;
    public int timeout;
    public static Socket socket;
    public InputStream inputStream;
    public OutputStream outputStream;

    public TcpPrinterConnection(String host) {
        this.host = host;
        // Defaults: port 9100 (the setting jcprinter.tcp.port points it elsewhere) and a 6000 ms
        // connect timeout.
        this.port = Integer.getInteger("jcprinter.tcp.port", 9100);
        this.timeout = 6000;
    }

    @Override
    public void close() {
        try {
            if (null != outputStream) {
                outputStream.close();
                outputStream = null;
            }
            if (null != inputStream) {
                inputStream.close();
                inputStream = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled() && isConnected();
    }

    @Override
    public boolean connect() {
        // connect returns false while the shared socket is connected, even for the instance that
        // opened it.
        if (socket != null && !socket.isClosed() && socket.isConnected()) {
            return false;
        }
        socket = new Socket();
        try {
            // Binding to null picks an ephemeral local port; turning off Nagle's algorithm sends
            // small command frames at once.
            socket.bind(null);
            socket.setTcpNoDelay(true);
            // Blocks for at most timeout milliseconds; a timeout surfaces as an IOException and is
            // handled below.
            socket.connect(new InetSocketAddress(host, port), timeout);
            if (socket.isConnected()) {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // close nulls both streams, so the check below reports failure.
            close();
        }
        return null != outputStream && null != inputStream;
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
        if (null != socket && socket.isConnected() && null != outputStream && null != inputStream) {
            try {
                // getKeepAlive throws SocketException once the socket is closed. This is a local
                // check only and does not probe the printer.
                socket.getKeepAlive();
                return true;
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public Socket getSocket() {
        return socket;
    }
}
