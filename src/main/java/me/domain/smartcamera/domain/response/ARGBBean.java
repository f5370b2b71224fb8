/*
 * Serializable result of an upload, carrying a numeric code, two message strings, a url and a
 * batch id.
 */
package me.domain.smartcamera.domain.response;

/**
 * 检测上传的结果，code 为 200 表示成功
 */
public class ARGBBean implements java.io.Serializable {
    /**
     * Primitive int, so an absent code reads as 0, which is not 200; errMsg and resultMsg are
     * separate fields and nothing here prefers one.
     */
    private int code;
    private String errMsg;
    private String resultMsg;
    private String url;
    private String batchid;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBatchid() {
        return batchid;
    }

    public void setBatchid(String batchid) {
        this.batchid = batchid;
    }
}
