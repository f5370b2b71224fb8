/*
 * Holds the profile and credential strings returned after a third-party login: open id, union id,
 * user id, name, gender, avatar url, phone, an access token and several session tokens. All
 * thirteen values are Strings. Some are private with accessors; others are public fields that also
 * have accessors. It implements Parcelable: writeToParcel writes every field in a fixed order, and
 * the protected Parcel constructor, reached through CREATOR, reads them back in the identical
 * order. toString lists every field by name.
 */
package me.domain.smartcamera.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  三方登录后定义的实体类
 */
public class ThirdPartyLoginInfo implements Parcelable {
        private String openId;//用户微信的唯一标识

        private String name;//微信用户名

        private String gender;

        private String iconUrl;//头像信息

        private String accessToken;//访问令牌

        private String userId;//用户id

        /**
         * These five fields are public, so code can assign them directly or through their setters;
         * both routes change the same field.
         */
        public String topAuthCode ;
        /**
         * topExpireTime is kept as a String, so comparing it as a time or number needs parsing
         * first.
         */
        public String topExpireTime;
        public String ssoToken;
        public String havanaSsoToken;
        public String openSid;

        /**
         * unionId is public like the token fields above and also has a getter and setter.
         */
        public String unionId;//微信唯一标识--联合Id

        private String phone;

        public String getAccessToken() {
                return accessToken;
        }

        public String getGender() {
                return gender;
        }

        public String getHavanaSsoToken() {
                return havanaSsoToken;
        }

        public String getIconUrl() {
                return iconUrl;
        }

        public String getName() {
                return name;
        }

        public String getOpenId() {
                return openId;
        }

        public String getOpenSid() {
                return openSid;
        }

        public String getPhone() {
                return phone;
        }

        public String getSsoToken() {
                return ssoToken;
        }

        public String getTopAuthCode() {
                return topAuthCode;
        }

        public String getTopExpireTime() {
                return topExpireTime;
        }

        public String getUnionId() {
                return unionId;
        }

        public String getUserId() {
                return userId;
        }

        public void setAccessToken(String accessToken) {
                this.accessToken = accessToken;
        }

        public void setGender(String gender) {
                this.gender = gender;
        }

        public void setHavanaSsoToken(String havanaSsoToken) {
                this.havanaSsoToken = havanaSsoToken;
        }

        public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
        }

        public void setName(String name) {
                this.name = name;
        }

        public void setOpenId(String openId) {
                this.openId = openId;
        }

        public void setOpenSid(String openSid) {
                this.openSid = openSid;
        }

        public void setPhone(String phone) {
                this.phone = phone;
        }

        public void setSsoToken(String ssoToken) {
                this.ssoToken = ssoToken;
        }

        public void setTopAuthCode(String topAuthCode) {
                this.topAuthCode = topAuthCode;
        }

        public void setTopExpireTime(String topExpireTime) {
                this.topExpireTime = topExpireTime;
        }

        public void setUnionId(String unionId) {
                this.unionId = unionId;
        }

        public void setUserId(String userId) {
                this.userId = userId;
        }

        /**
         * Builds one line with every field as name='value'; null fields print as null.
         */
        @Override
        public String toString() {
                return "ThirdPartyLoginInfo{" +
                        "openId='" + openId + '\'' +
                        ", name='" + name + '\'' +
                        ", gender='" + gender + '\'' +
                        ", iconUrl='" + iconUrl + '\'' +
                        ", accessToken='" + accessToken + '\'' +
                        ", userId='" + userId + '\'' +
                        ", openSid='" + openSid + '\'' +
                        ", topAuthCode='" + topAuthCode + '\'' +
                        ", topExpireTime='" + topExpireTime + '\'' +
                        ", ssoToken='" + ssoToken + '\'' +
                        ", havanaSsoToken='" + havanaSsoToken + '\'' +
                        ", unionId='" + unionId + '\'' +
                        ", phone='" + phone + '\'' +
                        '}';
        }

        @Override
        public int describeContents() {
                // Returns 0 because the parcel holds only strings and no file descriptors.
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // Write order differs from declaration order: phone follows userId, then openSid,
                // topAuthCode, topExpireTime, ssoToken, havanaSsoToken and unionId. The Parcel
                // constructor follows this write order, and both must change together; a field
                // added on one side only would shift every later string into the wrong field.
                dest.writeString(this.openId);
                dest.writeString(this.name);
                dest.writeString(this.gender);
                dest.writeString(this.iconUrl);
                dest.writeString(this.accessToken);
                dest.writeString(this.userId);
                dest.writeString(this.phone);
                dest.writeString(this.openSid);
                dest.writeString(this.topAuthCode);
                dest.writeString(this.topExpireTime);
                dest.writeString(this.ssoToken);
                dest.writeString(this.havanaSsoToken);
                dest.writeString(this.unionId);
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument one;
         * every field starts null.
         */
        public ThirdPartyLoginInfo() {
        }

        /**
         * Reads the thirteen strings in the order writeToParcel wrote them; a field written as
         * null reads back as null.
         */
        protected ThirdPartyLoginInfo(Parcel in) {
                this.openId = in.readString();
                this.name = in.readString();
                this.gender = in.readString();
                this.iconUrl = in.readString();
                this.accessToken = in.readString();
                this.userId = in.readString();
                this.phone = in.readString();
                this.openSid = in.readString();
                this.topAuthCode = in.readString();
                this.topExpireTime = in.readString();
                this.ssoToken = in.readString();
                this.havanaSsoToken = in.readString();
                this.unionId = in.readString();
        }

        /**
         * Android unparcelling finds this public static CREATOR by name; createFromParcel
         * delegates to the protected Parcel constructor and newArray returns an array of null
         * slots.
         */
        public static final Parcelable.Creator<ThirdPartyLoginInfo> CREATOR = new Parcelable.Creator<ThirdPartyLoginInfo>() {
                @Override
                public ThirdPartyLoginInfo createFromParcel(Parcel source) {
                        return new ThirdPartyLoginInfo(source);
                }

                @Override
                public ThirdPartyLoginInfo[] newArray(int size) {
                        return new ThirdPartyLoginInfo[size];
                }
        };
}
