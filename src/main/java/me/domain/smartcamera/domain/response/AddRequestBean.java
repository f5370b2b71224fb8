/*
 * Serializable, mutable record of one family member to save, set field by field through setters
 * and read back by getters; nothing here validates the fields or links them to each other.
 */
package me.domain.smartcamera.domain.response;

/**
 * 保存家庭成员的请求
 */
public class AddRequestBean implements java.io.Serializable {
    private String id;
    private String userId;
    /**
     * owerId is a separate field from id and userId, and all three are stored exactly as given.
     */
    private String owerId;
    private String nickName;
    private String phone;
    /**
     * gender and birth are free strings with no format enforced here.
     */
    private String gender;
    private String birth;
    /**
     * Primitive int, so an unset realtion reads as 0; relationName is a separate string that
     * nothing here keeps in step with it.
     */
    private int realtion;
    private String relationName;
    private String groupId;
    /**
     * Height and weight are boxed Doubles, so they stay null until set, unlike realtion.
     */
    private Double height;
    private Double weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public int getRealtion() {
        return realtion;
    }

    public void setRealtion(int realtion) {
        this.realtion = realtion;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }
}
