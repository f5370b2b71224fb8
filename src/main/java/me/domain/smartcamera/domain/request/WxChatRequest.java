/*
 * Mutable holder for a login request: access token, unionid, openid, phone and SMS code, set and
 * read through plain accessors.
 */
package me.domain.smartcamera.domain.request;

/**
 * 微信登录请求
 */
public class WxChatRequest {
    private String access_token;
    private String unionid;
    private String openid;
    private String phone;
    private String smsCode;

    /**
     * The underscore stays in the accessor names, so bean introspection reports the property as
     * access_token, matching the field.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
