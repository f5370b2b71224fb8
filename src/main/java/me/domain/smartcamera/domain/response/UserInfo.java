/*
 * Holds the account data of one user as returned in a response: identity strings, family and group
 * membership, two flags, a numeric code, a detection-type list and three count strings. Apart from
 * getters and setters, the class lets an instance travel between Android screens as a Parcelable.
 * writeToParcel and the protected Parcel constructor work as a pair that must write and read the
 * same fields in the same order. CREATOR is the entry point the platform uses to call that
 * constructor.
 */
package me.domain.smartcamera.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfo implements Parcelable {

    private String phone;       //手机号
    private String resultCode;  //返回结果
    private Family family;  //家庭
    private User user;  //用户
    private String userId;

    private String  resultMsg;
    private String  name;
    private String  pass;

    private String  jwt;
    private FamilyGroup group;
    private boolean isBindWeChat;
    private boolean isDoctor;
    private int code;
    private String DoctorManagerUrl;   //医生端后台地址
    private  List<UserDetectionType> userDetectionTypeList;

    private String normal;   //统计免疫项
    private String total;    //统计总项
    private String abnormal; //统计有几项是阳性或阴性

    /**
     * Leaves every reference field null, both flags false and code 0 until the setters fill them.
     */
    public UserInfo() {
    }

    public String getAbnormal() {
        return abnormal;
    }

    public int getCode() {
        return code;
    }

    public String getDoctorManagerUrl() {
        return DoctorManagerUrl;
    }

    public Family getFamily() {
        return family;
    }

    public FamilyGroup getGroup() {
        return group;
    }

    public String getJwt() {
        return jwt;
    }

    public String getName() {
        return name;
    }

    public String getNormal() {
        return normal;
    }

    public String getPass() {
        return pass;
    }

    public String getPhone() {
        return phone;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getTotal() {
        return total;
    }

    public User getUser() {
        return user;
    }

    public List<UserDetectionType> getUserDetectionTypeList() {
        return userDetectionTypeList;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isBindWeChat() {
        return isBindWeChat;
    }

    public boolean isDoctor() {
        return isDoctor;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    public void setBindWeChat(boolean bindWeChat) {
        isBindWeChat = bindWeChat;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDoctor(boolean doctor) {
        isDoctor = doctor;
    }

    public void setDoctorManagerUrl(String doctorManagerUrl) {
        DoctorManagerUrl = doctorManagerUrl;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public void setGroup(FamilyGroup group) {
        this.group = group;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserDetectionTypeList(List<UserDetectionType> userDetectionTypeList) {
        this.userDetectionTypeList = userDetectionTypeList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bit mask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores bare values with no field names, so these writes must match the reads in the
     * Parcel constructor one for one. Adding, removing or reordering a field on one side only
     * shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.resultCode);
        // Family and User go through Java serialization, while group below goes through
        // Parcelable. The constructor must read each with the matching method.
        dest.writeSerializable(this.family);
        dest.writeSerializable(this.user);
        dest.writeString(this.userId);
        dest.writeString(this.resultMsg);
        dest.writeString(this.name);
        dest.writeString(this.pass);
        dest.writeString(this.jwt);
        // flags are passed on so the nested FamilyGroup is written under the same rules as this
        // object.
        dest.writeParcelable(this.group, flags);
        // Each boolean takes one byte, 1 for true and 0 for false. On reading, any non-zero byte
        // counts as true.
        dest.writeByte(this.isBindWeChat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDoctor ? (byte) 1 : (byte) 0);
        dest.writeInt(this.code);
        dest.writeString(this.DoctorManagerUrl);
        // writeList stores the element count and then each element with its type. A null list is
        // written as count -1.
        dest.writeList(this.userDetectionTypeList);
        dest.writeString(this.normal);
        dest.writeString(this.total);
        dest.writeString(this.abnormal);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them.
     * CREATOR calls it for each unparceled object.
     */
    protected UserInfo(Parcel in) {
        this.phone = in.readString();
        this.resultCode = in.readString();
        this.family = (Family) in.readSerializable();
        this.user = (User) in.readSerializable();
        this.userId = in.readString();
        this.resultMsg = in.readString();
        this.name = in.readString();
        this.pass = in.readString();
        this.jwt = in.readString();
        // The FamilyGroup class loader lets the Parcel find that class when it rebuilds the nested
        // Parcelable.
        this.group = in.readParcelable(FamilyGroup.class.getClassLoader());
        this.isBindWeChat = in.readByte() != 0;
        this.isDoctor = in.readByte() != 0;
        this.code = in.readInt();
        this.DoctorManagerUrl = in.readString();
        // A fresh ArrayList is created before readList fills it. So after unparceling the list is
        // never null, and a list written as null comes back empty.
        this.userDetectionTypeList = new ArrayList();
        in.readList(this.userDetectionTypeList, UserDetectionType.class.getClassLoader());

        this.normal = in.readString();
        this.total  = in.readString();
        this.abnormal  = in.readString();
    }

    /**
     * Parcel looks up this static field by name to rebuild UserInfo objects from intent extras or
     * bundles.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Used when an array of UserInfo is unparceled. The slots start null and are filled
            // afterwards.
            return new UserInfo[size];
        }
    };
}
