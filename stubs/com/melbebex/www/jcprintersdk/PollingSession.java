// Stand-in for the Wi-Fi provisioning kit the SDK drives through the native "simpleconfiglib"
// (not published). It keeps the profile and runs the timed configuration thread; the radio
// transmission itself is absent, so no device ever reports back here.
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Message;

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
        configThread = new Thread(() -> {
            while (running && System.currentTimeMillis() - start < totalTimeout) {
                try {
                    Thread.sleep(Math.max(1, sendInterval) * (long) Math.max(1, sendCount));
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (running && handler != null) {
                handler.sendMessage(Message.obtain(handler, -1));
            }
            running = false;
        });
        configThread.start();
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
