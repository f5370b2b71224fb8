/*
 * Reads the phone's current Wi-Fi SSID and BSSID through WifiManager; init must run first, and
 * until it does each getter returns its fallback value instead of failing.
 */
package com.melbebex.www.jcprintersdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 手机当前 Wi-Fi 连接的信息（SSID、BSSID），配网前读取
 */
public class WifiHelper {

    public WifiManager wifiManager;

    public void init(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public String getSsid() {
        WifiInfo info = getConnectionInfo();
        // Falls back to the literal "<unknown ssid>" when there is no manager, no connection info
        // or no SSID.
        return info == null || info.getSSID() == null ? "<unknown ssid>" : info.getSSID();
    }

    public String getBssid() {
        WifiInfo info = getConnectionInfo();
        // The BSSID fallback is the empty string, not a placeholder text like the SSID's.
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }
}
