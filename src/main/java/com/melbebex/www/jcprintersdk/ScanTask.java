/*
 * Runs on its own thread: it opens a broadcast UDP socket, starts a receiver thread over the same
 * client and result list, and resends the query until the timeout passes or stop is called. The
 * finally block always calls stop and closes the socket.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.model.DeviceInfo;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * 局域网搜索打印机：向 3289 端口广播查询帧，timeout 毫秒内把应答的打印机收进 results
 */
public class ScanTask implements Runnable {

    /* 广播地址；设置 jcprinter.scan.host 时改发到该地址 */
    public static final String SCAN_HOST = "255.255.255.255";

    public final int timeout;
    public final ArrayList<DeviceInfo> results;
    /**
     * These fields are volatile because stop may run on a different thread from run.
     */
    public volatile UdpClient client;
    public volatile boolean cancelled;

    public ScanTask(int timeout, ArrayList<DeviceInfo> results) {
        this.timeout = timeout;
        this.results = results;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // Limits any blocking receive on this socket to 500 ms.
            socket.setSoTimeout(500);
            UdpClient udpClient = new UdpClient(socket, InetAddress.getByName(System.getProperty("jcprinter.scan.host", SCAN_HOST)));
            client = udpClient;
            Thread receiver = new Thread(new UdpPacketReceiver(udpClient, results));
            receiver.start();
            long end = System.currentTimeMillis() + timeout;
            while (!cancelled && System.currentTimeMillis() < end) {
                socket.send(udpClient.sendPacket);
                // Each sleep lasts at most 1 s and never passes the deadline; for example, with a
                // 2500 ms timeout the query goes out at about 0, 1000 and 2000 ms.
                Thread.sleep(Math.min(1000L, Math.max(1L, end - System.currentTimeMillis())));
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            stop();
            if (socket != null) socket.close();
        }
    }

    public void stop() {
        cancelled = true;
        UdpClient udpClient = client;
        if (udpClient != null) udpClient.running = false;
    }

    public void cancel() {
        stop();
    }
}
