/*
 * Plain holder for five strings (device, version, versionNum, jwt and mobile), each read and
 * written through its own getter and setter with no logic or checks between them.
 */
package me.domain.smartcamera.domain.response;

public class WebAppData {

    private String device;
    private String version;
    private String jwt;
    private String mobile;
    /**
     * version and versionNum are separate strings, and nothing here ties one value to the other.
     */
    private String versionNum;


    public String getDevice() {
        return device;
    }

    public String getJwt() {
        return jwt;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}
