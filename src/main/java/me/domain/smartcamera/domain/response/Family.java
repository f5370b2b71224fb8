/*
 * Serializable profile of the user as a family member; every value, age, height and weight
 * included, is kept as a string.
 */
package me.domain.smartcamera.domain.response;

/**
 * 家庭成员（本人）
 */
public class Family implements java.io.Serializable {
    private String id;
    private String phone;
    private String age;
    private String birth;
    private String avatar;
    private String nickName;
    private String userId;
    private String gender;
    private String height;
    private String weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * userId, gender, height and weight have getters but no setters in this class, so they stay
     * null unless the fields are filled without setters.
     */
    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }
}
