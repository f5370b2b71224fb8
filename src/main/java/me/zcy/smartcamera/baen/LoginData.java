/*
 * Carries ten string values as a plain Serializable bean, among them a name, a password, a phone
 * number, counts and a result code with its message. Each field is read and written only through
 * its own getter and setter, with no checks or conversion, so a field stays null until something
 * sets it.
 */
package me.zcy.smartcamera.baen;

import java.io.Serializable;

/**
 * Serializable lets whole instances be written out and read back, and because every field is a
 * String nothing extra is needed to do so.
 */
public class LoginData implements Serializable {

    private String name;
    /**
     * Holds the password exactly as it was passed to setPass.
     */
    private String pass;
    private String normal;
    private String total;
    private String abnormal;
    private String phone;
    /**
     * resultCode and resultMsg are stored as plain text, so callers compare them as strings, not
     * as numbers.
     */
    private String resultCode;
    private String family;
    private String userId;
    private String resultMsg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getFamily() {
        return family;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
