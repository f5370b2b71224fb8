/*
 * Mutable request body for a user update: id, name, avatar, birthday and an optional status.
 */
package me.domain.smartcamera.domain.request;

/**
 * 更新用户信息的请求
 */
public class UserRequest {
    private String id;
    private String name;
    private String avatar;
    // 只有注销时才设置，未设置时不发送
    private Integer status;
    private String birthday;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns null until setStatus has been called, since the field is a boxed Integer.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Takes a primitive int, so once set the status cannot be cleared back to null through this
     * class.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
