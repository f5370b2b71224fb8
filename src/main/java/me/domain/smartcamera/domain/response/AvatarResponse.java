/*
 * Serializable holder for the avatar string returned by an upload, with a plain getter and setter.
 */
package me.domain.smartcamera.domain.response;

/**
 * 头像上传的结果
 */
public class AvatarResponse implements java.io.Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
