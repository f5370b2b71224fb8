/*
 * Wraps a list of family member records under a data field. Each member carries identity, contact,
 * relation, grouping and body values, all as strings. The outer type and the member type are both
 * Serializable, so a whole list can travel in an Intent or bundle. The check flag is the only
 * boolean field and starts false for each new member.
 */
package me.domain.smartcamera.domain.response;

import java.util.List;

/**
 * 家庭成员列表
 */
public class FamliyBean implements java.io.Serializable {
    /**
     * Left null until setData is called, so callers must check for null before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declared static nested so members can be created and serialized without an enclosing
     * FamliyBean instance.
     */
    public static class DataBean implements java.io.Serializable {
        private String id;
        private String userId;
        private String nickName;
        private String relationName;
        /**
         * realtion is a separate string from relationName, and neither one is derived from the
         * other here.
         */
        private String realtion;
        private String avatar;
        private String gender;
        private String phone;
        private String groupId;
        private String isRelevance;
        /**
         * birth, height and weight are stored as text, so any date or numeric use needs parsing by
         * the caller, and each stays null until set.
         */
        private String birth;
        private String height;
        private String weight;
        /**
         * A primitive, so unlike the string fields it is never null and defaults to false.
         */
        private boolean check;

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

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRelationName() {
            return relationName;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public String getRealtion() {
            return realtion;
        }

        public void setRealtion(String realtion) {
            this.realtion = realtion;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getIsRelevance() {
            return isRelevance;
        }

        public void setIsRelevance(String isRelevance) {
            this.isRelevance = isRelevance;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
