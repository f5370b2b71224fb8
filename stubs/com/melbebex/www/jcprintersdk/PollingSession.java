// Stand-in for the Wi-Fi provisioning kit the SDK drives through the native "simpleconfiglib"
// (not published). It keeps the profile and runs the timed configuration thread. The radio
// transmission is replaced by UDP: when the setting jcprinter.config.port is given, the profile is
// sent to that port on jcprinter.scan.host (loopback in tests), and a printer that answers with its
// MAC and name is listed as configured. Without the setting nothing is sent and no device reports.
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PollingSession {

    public static final int CONFIG_TYPE_DEFAULT = 0;

    public static int configTimeout;
    public static int totalTimeout;
    public static int startMode;
    public static int sendInterval;
    public static int sendCount;
    public static int sendRepeat;
    public static int sendDelay;

    public Handler handler;
    public WifiHelper wifiHelper;
    public volatile Thread configThread;
    public volatile boolean running;

    private int configType = CONFIG_TYPE_DEFAULT;
    private String extraData = "";
    private String ssid = "";
    private String bssid = "";
    private String password = "";
    private int ipAddress;
    private byte[] profile;
    private final List<HashMap<String, Object>> configuredDevices = new ArrayList<>();

    public void init() {
        wifiHelper = new WifiHelper();
        synchronized (configuredDevices) {
            configuredDevices.clear();
        }
    }

    public void resetProfile() {
        configType = CONFIG_TYPE_DEFAULT;
        extraData = "";
        ssid = "";
        bssid = "";
        password = "";
        ipAddress = 0;
        profile = null;
    }

    public int getDefaultConfigType() {
        return CONFIG_TYPE_DEFAULT;
    }

    public void setConfigType(int type) {
        configType = type;
    }

    public void setExtraData(String data) {
        extraData = data == null ? "" : data;
    }

    public void setSsid(String s) {
        ssid = s == null ? "" : s;
    }

    public void setBssid(String s) {
        bssid = s == null ? "" : s;
    }

    public void setPassword(String s) {
        password = s == null ? "" : s;
    }

    public void setIpAddress(int ip) {
        ipAddress = ip;
    }

    /** type, ip, then ssid/bssid/password/extra each length-prefixed */
    public void generateProfile() {
        byte[][] parts = {ssid.getBytes(StandardCharsets.UTF_8), bssid.getBytes(StandardCharsets.UTF_8),
                password.getBytes(StandardCharsets.UTF_8), extraData.getBytes(StandardCharsets.UTF_8)};
        int len = 5;
        for (byte[] p : parts) len += 1 + p.length;
        ByteBuffer buf = ByteBuffer.allocate(len);
        buf.put((byte) configType).putInt(ipAddress);
        for (byte[] p : parts) buf.put((byte) p.length).put(p);
        profile = buf.array();
    }

    public void startConfig() {
        running = true;
        final long start = System.currentTimeMillis();
        final byte[] sent = profile;
        configThread = new Thread(() -> {
            String port = System.getProperty("jcprinter.config.port");
            try (DatagramSocket socket = port == null || sent == null ? null : new DatagramSocket()) {
                DatagramPacket packet = socket == null ? null : new DatagramPacket(sent, sent.length,
                        InetAddress.getByName(System.getProperty("jcprinter.scan.host", "255.255.255.255")), Integer.parseInt(port));
                while (running && System.currentTimeMillis() - start < totalTimeout) {
                    long round = Math.max(1, sendInterval) * (long) Math.max(1, sendCount);
                    if (socket == null) {
                        Thread.sleep(round);
                    } else if (sendAndListen(socket, packet, (int) round)) {
                        running = false;
                        if (handler != null) {
                            handler.sendMessage(Message.obtain(handler, 5, Long.toString(System.currentTimeMillis() - start)));
                        }
                        return;
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (running && handler != null) {
                handler.sendMessage(Message.obtain(handler, -1));
            }
            running = false;
        });
        configThread.start();
    }

    /** Sends the profile once, then waits up to waitMillis for a device's answer: MAC (6 bytes) and name. */
    private boolean sendAndListen(DatagramSocket socket, DatagramPacket profilePacket, int waitMillis) throws IOException {
        socket.send(profilePacket);
        socket.setSoTimeout(Math.max(1, waitMillis));
        byte[] buf = new byte[128];
        DatagramPacket answer = new DatagramPacket(buf, buf.length);
        try {
            socket.receive(answer);
        } catch (SocketTimeoutException e) {
            return false;
        }
        if (answer.getLength() < 6) {
            return false;
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            mac.append(i == 0 ? "" : ":").append(String.format("%02x", buf[i] & 0xFF));
        }
        HashMap<String, Object> device = new HashMap<>();
        device.put("MAC", mac.toString());
        device.put("Name", new String(buf, 6, answer.getLength() - 6, StandardCharsets.UTF_8));
        device.put("IP", answer.getAddress().getHostAddress());
        synchronized (configuredDevices) {
            configuredDevices.add(device);
        }
        return true;
    }

    public void stopConfig() {
        running = false;
    }

    public void stopTransmission() {
        profile = null;
    }

    public void getConfiguredDevices(List<HashMap<String, Object>> list) {
        synchronized (configuredDevices) {
            list.clear();
            list.addAll(configuredDevices);
        }
    }
}
