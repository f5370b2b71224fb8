/*
 * Holds version info: a code, a name, a description and two url strings, all null until set, in a
 * Serializable type.
 */
package me.domain.smartcamera.domain.response;

/**
 * 版本信息
 */
public class VerBean implements java.io.Serializable {
    /**
     * versionCode is a String, so comparing versions needs parsing to a number first. As text,
     * "10" sorts before "9".
     */
    private String versionCode;
    private String versionName;
    /**
     * versionUrl and httpUrl are two separate links, and nothing here chooses between them.
     */
    private String versionUrl;
    private String httpUrl;
    private String versionDesc;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }
}
