/*
 * Holds one detection entry: image url, path, title, remark, timing values and several int codes,
 * read and written through plain getters and setters. It implements Parcelable so an instance can
 * be carried in an Android Parcel, such as inside an Intent or Bundle. writeToParcel flattens the
 * twelve fields in a fixed sequence, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. toString lists every field by name and value.
 */
package me.domain.smartcamera.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图文详情界面
 */

public class MedicalBean implements Parcelable {

    private int detection_code;
    /**
     * create_time is a long and travels with writeLong/readLong; changing its type means changing
     * both of those calls.
     */
    private long create_time;
    private String image_url;
    private String remark;
    private int detection_time;
    private int detection_type;
    private boolean isdelete;
    private int detection_id;
    private String title;
    private int detection_function;
    private String full_path;
    private String interval_time;

    public long getCreate_time() {
        return create_time;
    }

    public int getDetection_code() {
        return detection_code;
    }

    public int getDetection_function() {
        return detection_function;
    }

    public int getDetection_id() {
        return detection_id;
    }

    public int getDetection_time() {
        return detection_time;
    }

    public int getDetection_type() {
        return detection_type;
    }

    public String getFull_path() {
        return full_path;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getInterval_time() {
        return interval_time;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIsdelete() {
        return isdelete;
    }

    /**
     * Leaves every field at its Java default (0, false or null); parcelling such a bean writes
     * zeros and null strings, which readString returns as null.
     */
    public MedicalBean() {
    }

    public void setCreate_time(long createTime) {
        create_time = createTime;
    }

    public void setDetection_code(int detectionCode) {
        detection_code = detectionCode;
    }

    public void setDetection_function(int detectionFunction) {
        detection_function = detectionFunction;
    }

    public void setDetection_id(int detectionId) {
        detection_id = detectionId;
    }

    public void setDetection_time(int detectionTime) {
        detection_time = detectionTime;
    }

    public void setDetection_type(int detectionType) {
        detection_type = detectionType;
    }

    public void setFull_path(String fullPath) {
        full_path = fullPath;
    }

    public void setImage_url(String imageUrl) {
        image_url = imageUrl;
    }

    public void setInterval_time(String intervalTime) {
        interval_time = intervalTime;
    }

    public void setIsdelete(boolean isDelete) {
        isdelete = isDelete;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "MedicalBean{" +
                "detection_code=" + detection_code +
                ", create_time=" + create_time +
                ", image_url='" + image_url + '\'' +
                ", remark='" + remark + '\'' +
                ", detection_time=" + detection_time +
                ", detection_type=" + detection_type +
                ", isdelete=" + isdelete +
                ", detection_id=" + detection_id +
                ", title='" + title + '\'' +
                ", detection_function=" + detection_function +
                ", full_path='" + full_path + '\'' +
                ", interval_time='" + interval_time + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the contents need no special
        // marshalling flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and type of each write here must match the reads in the Parcel constructor
        // exactly; adding, removing or reordering a field on one side only shifts every later read
        // and fills fields with wrong values.
        dest.writeInt(this.detection_code);
        dest.writeLong(this.create_time);
        dest.writeString(this.image_url);
        dest.writeString(this.remark);
        dest.writeInt(this.detection_time);
        dest.writeInt(this.detection_type);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isdelete ? (byte) 1 : (byte) 0);
        dest.writeInt(this.detection_id);
        dest.writeString(this.title);
        dest.writeInt(this.detection_function);
        dest.writeString(this.full_path);
        dest.writeString(this.interval_time);
    }

    /**
     * Rebuilds a bean from a Parcel produced by writeToParcel; being protected, outside code
     * creates instances through CREATOR.
     */
    protected MedicalBean(Parcel in) {
        this.detection_code = in.readInt();
        this.create_time = in.readLong();
        this.image_url = in.readString();
        this.remark = in.readString();
        this.detection_time = in.readInt();
        this.detection_type = in.readInt();
        // Any non-zero byte reads as true, so the 1 written for true comes back as true and 0 as
        // false.
        this.isdelete = in.readByte() != 0;
        this.detection_id = in.readInt();
        this.title = in.readString();
        this.detection_function = in.readInt();
        this.full_path = in.readString();
        this.interval_time = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling;
     * createFromParcel delegates to the Parcel constructor and newArray allocates an array whose
     * slots are all null.
     */
    public static final Parcelable.Creator<MedicalBean> CREATOR = new Parcelable.Creator<MedicalBean>() {
        @Override
        public MedicalBean createFromParcel(Parcel source) {
            return new MedicalBean(source);
        }

        @Override
        public MedicalBean[] newArray(int size) {
            return new MedicalBean[size];
        }
    };


}
