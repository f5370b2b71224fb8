/*
 * Describes one entry in a record list: family and batch ids, a creation time, a detection code,
 * an int normality indicator, a title and content. It implements Parcelable: writeToParcel
 * flattens the seven fields in a fixed sequence, and the protected Parcel constructor, called by
 * CREATOR, reads them back in the same sequence.
 */
package me.domain.smartcamera.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录列表
 */
public class RecordItem implements Parcelable {

    private String familyid;
    private long createtime;
    private int detection_code;
    private String batchid;
    /**
     * isnormal is an int, not a boolean, and travels through writeInt/readInt.
     */
    private int isnormal;
    private String title;
    private String content;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one; it
     * lets code build an empty item and fill it through setters, with fields starting at 0 or
     * null.
     */
    public RecordItem(){}

    public String getBatchid() {
        return batchid;
    }

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getDetection_code() {
        return detection_code;
    }

    public String getFamilyid() {
        return familyid;
    }

    public int getIsnormal() {
        return isnormal;
    }

    public String getTitle() {
        return title;
    }

    public void setBatchid(String batchid) {
        this.batchid = batchid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setDetection_code(int detection_code) {
        this.detection_code = detection_code;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public void setIsnormal(int isnormal) {
        this.isnormal = isnormal;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is familyid, createtime, detection_code, batchid, isnormal, title, content;
        // the Parcel constructor reads in exactly this order, so any change must be made on both
        // sides at once.
        dest.writeString(this.familyid);
        dest.writeLong(this.createtime);
        dest.writeInt(this.detection_code);
        dest.writeString(this.batchid);
        dest.writeInt(this.isnormal);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    protected RecordItem(Parcel in) {
        this.familyid = in.readString();
        this.createtime = in.readLong();
        this.detection_code = in.readInt();
        this.batchid = in.readString();
        this.isnormal = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name; createFromParcel calls the protected
     * constructor and newArray returns an array of null slots.
     */
    public static final Parcelable.Creator<RecordItem> CREATOR = new Parcelable.Creator<RecordItem>() {
        @Override
        public RecordItem createFromParcel(Parcel source) {
            return new RecordItem(source);
        }

        @Override
        public RecordItem[] newArray(int size) {
            return new RecordItem[size];
        }
    };
}
