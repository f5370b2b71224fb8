package com.melbebex.www.jcprintersdk.model;

/**
 * Wi-Fi搜索到的打印机
 */
public class DeviceInfo {
    private String name;
    private String ip;
    private String mac;
    private String ssid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
