/*
 * Serializable result of a photo detection: a success flag, a url and a customServeice string.
 */
package me.domain.smartcamera.domain.response;

/**
 * 拍照检测的结果
 */
public class DetectionPhoto implements java.io.Serializable {
    /**
     * Primitive boolean, so it reads false unless explicitly set to true.
     */
    private boolean success;
    private String url;
    private String customServeice;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCustomServeice() {
        return customServeice;
    }

    public void setCustomServeice(String customServeice) {
        this.customServeice = customServeice;
    }
}
