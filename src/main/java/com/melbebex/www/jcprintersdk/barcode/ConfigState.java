/*
 * Static fields hold the Wi-Fi credentials shared across the network-setup flow; begin stamps the
 * wall-clock start in milliseconds.
 */
package com.melbebex.www.jcprintersdk.barcode;

/**
 * 配网过程中当前使用的 SSID、BSSID、密码，以及本次配网的开始时间
 */
public class ConfigState {

    public static String ssid;
    public static String bssid;
    public static String password;

    public static long startTime;

    /** 配网开始：记下开始时间 */
    public static void begin() {
        startTime = System.currentTimeMillis();
    }
}
