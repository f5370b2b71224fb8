/*
 * Reads the firmware version cached in JcPrinter and checks that Wi-Fi is switched on before a
 * Wi-Fi printer connects.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melbebex.www.jcprintersdk.JcPrinter;

/**
 * 当前打印机的固件版本与 Wi-Fi 连接前的环境检查
 */
public class FirmwareInfo {

    /** 已读到的固件版本（"-1" 为未读到时返回空） */
    public static String getVersion() {
        String version = JcPrinter.firmwareVersion;
        // Maps the "-1" marker to an empty string; a null version is returned as null.
        return "-1".equals(version) ? "" : version;
    }

    /** Wi-Fi 打印机只在 Wi-Fi 打开时连接 */
    public static boolean checkEnvironment(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Also false when the Wi-Fi service is unavailable.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
