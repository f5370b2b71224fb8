// Stand-in for the Wi-Fi provisioning kit the SDK drives through the native "simpleconfiglib"
// (not published). It keeps the profile and runs the timed configuration thread. The radio
// transmission is replaced by UDP: when the setting jcprinter.config.port is given, the profile is
// sent to that port on jcprinter.scan.host (loopback in tests), and the SDK's PollingRunnable takes
// the answers on the channel: a printer that answers with its MAC and name is listed as configured.
// Without the setting nothing is sent and no device reports.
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
    public volatile boolean finished;
    public volatile Channel channel;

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
        finished = false;
        final long start = System.currentTimeMillis();
        final byte[] sent = profile;
        final String port = System.getProperty("jcprinter.config.port");
        Channel link = null;
        if (port != null && sent != null) {
            try {
                link = new Channel(new DatagramSocket());
                channel = link;
                new Thread(new PollingRunnable(this), "config-answers").start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final Channel out = link;
        configThread = new Thread(() -> {
            try {
                DatagramPacket packet = out == null ? null : new DatagramPacket(sent, sent.length,
                        InetAddress.getByName(System.getProperty("jcprinter.scan.host", "255.255.255.255")), Integer.parseInt(port));
                while (running && !finished && System.currentTimeMillis() - start < totalTimeout) {
                    if (packet != null) {
                        out.socket.send(packet);
                    }
                    Thread.sleep(Math.max(1, sendInterval) * (long) Math.max(1, sendCount));
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (handler != null && finished) {
                handler.sendMessage(Message.obtain(handler, 5, Long.toString(System.currentTimeMillis() - start)));
            } else if (running && handler != null) {
                handler.sendMessage(Message.obtain(handler, -1));
            }
            running = false;
            if (out != null) {
                out.socket.close();
            }
        });
        configThread.start();
    }

    /** An answer is waiting on the channel: a device's MAC (6 bytes) and name. */
    public void handlePendingData() {
        DatagramPacket answer = channel.pending;
        byte[] buf = answer.getData();
        if (answer.getLength() < 6) {
            return;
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
        finished = true;
    }

    /** The UDP link the profile goes out on and the devices answer on. */
    public static class Channel {
        final DatagramSocket socket;
        volatile DatagramPacket pending;

        Channel(DatagramSocket socket) throws IOException {
            this.socket = socket;
            socket.setSoTimeout(50);
        }

        /** Waits up to 50 ms for an answer. */
        public boolean hasPendingData() throws IOException {
            DatagramPacket answer = new DatagramPacket(new byte[128], 128);
            try {
                socket.receive(answer);
            } catch (SocketTimeoutException e) {
                return false;
            }
            pending = answer;
            return true;
        }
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
