/*
 * Pairs an int code, 0 when unset, with a payload kept as an unparsed string that callers must
 * parse themselves.
 */
package me.domain.smartcamera.domain.response;

/**
 * 接口返回，data 为数据的 JSON 文本
 */
public class RootBean implements java.io.Serializable {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
