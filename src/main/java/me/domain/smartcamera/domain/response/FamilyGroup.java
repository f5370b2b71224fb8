/*
 * Holds one group record, its id and name plus the id and name of the doctor attached to it, and
 * can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order (int, String, int, String), and
 * CREATOR rebuilds instances through that constructor.
 */
package me.domain.smartcamera.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 诊所分组
 */
public class FamilyGroup implements Parcelable {
    private int groupId;
    private String groupName;
    private int doctorId;
    private String doctorName;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.doctorId);
        dest.writeString(this.doctorName);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A new field must go at
     * the same position in both methods, or every later value is read from the wrong slot.
     */
    protected FamilyGroup(Parcel in) {
        this.groupId = in.readInt();
        this.groupName = in.readString();
        this.doctorId = in.readInt();
        this.doctorName = in.readString();
    }

    public FamilyGroup() {
    }

    /**
     * Android looks up this static field by name when unparceling. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<FamilyGroup> CREATOR = new Creator<FamilyGroup>() {
        @Override
        public FamilyGroup createFromParcel(Parcel source) {
            return new FamilyGroup(source);
        }

        @Override
        public FamilyGroup[] newArray(int size) {
            return new FamilyGroup[size];
        }
    };
}
