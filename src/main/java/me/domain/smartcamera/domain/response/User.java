/*
 * Holds a user's profile values (name, avatar, gender, birthday, phone and commonId) all as
 * strings. The type is Serializable so it can be put in an Intent or saved whole.
 */
package me.domain.smartcamera.domain.response;

/**
 * 用户
 */
public class User implements java.io.Serializable {
    private String name;
    private String avatar;
    private String gender;
    /**
     * birthday is plain text, so date arithmetic needs parsing by the caller. Like every field
     * here it is null until its setter runs.
     */
    private String birthday;
    private String phone;
    private String commonId;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }
}
