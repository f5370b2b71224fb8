/*
 * Generic response wrapper read through the IApiResult methods isSuccess, getResultMsg,
 * getResultCode and getData; the caller picks the payload type T.
 */
package me.domain.smartcamera.common.api;

import me.domain.smartcamera.rxretrofit.interfaces.IApiResult;

/**
 * 接口返回的统一结构 {code, message, msg, data}，code 为 "0" 表示成功
 */
public class TApiResult<T> implements IApiResult<T> {

    private String code;
    private String message;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        // Only the exact string "0" counts as success; null or "00" does not.
        return "0".equals(code);
    }

    @Override
    public String getResultMsg() {
        // Prefers message and falls back to msg only when message is null, so an empty message
        // still wins.
        return message != null ? message : msg;
    }

    @Override
    public String getResultCode() {
        return code;
    }

    @Override
    public String getDataField() {
        // Returns the key name of the payload field, not its value.
        return "data";
    }
}
