/*
 * Describes a printer found by Wi-Fi search by its IP, MAC and a name string.
 */
package com.melbebex.www.jcprintersdk.model;

/**
 * Wi-Fi搜索到的打印机
 */
public class DeviceInfo {
    private String ip;
    private String mac;
    private String ssid;

    /* 名称：应答帧末尾的字符串，收包方按 ssid 写入，连接时按名称比对 */
    public String getName() {
        return ssid;
    }

    /**
     * setName and setSsid write the same field, so the last call of either wins.
     */
    public void setName(String name) {
        this.ssid = name;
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
