/*
 * Serializable Bluetooth device entry with a name, an address and an int status.
 */
package me.domain.smartcamera.domain.response;

/**
 * 蓝牙设备
 */
public class Device implements java.io.Serializable {
    private String deviceName;
    private String deviceAddress;
    /**
     * One field backs two accessor pairs: getDeviceStatus/setDeviceStatus and
     * getDeviceConnectStatus/setDeviceConnectStatus read and write the same value, so a write
     * through either is seen by both.
     */
    private int deviceStatus;

    public Device() {
    }

    /**
     * Sets all three fields at once; the no-argument constructor leaves status 0 and both strings
     * null.
     */
    public Device(String deviceName, String deviceAddress, int deviceStatus) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDeviceConnectStatus() {
        return deviceStatus;
    }

    public void setDeviceConnectStatus(int deviceConnectStatus) {
        this.deviceStatus = deviceConnectStatus;
    }
}
