/*
 * Carries a push message's jump type and URL between Android components as a Parcelable; CREATOR
 * rebuilds an instance through the protected constructor, which reads the two strings in the order
 * writeToParcel wrote them.
 */
package me.domain.smartcamera.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息的跳转数据
 */
public class JPushData implements Parcelable {
    private String jumpType;
    private String url;

    public JPushData() {
    }

    protected JPushData(Parcel in) {
        jumpType = in.readString();
        url = in.readString();
    }

    public static final Creator<JPushData> CREATOR = new Creator<JPushData>() {
        @Override
        public JPushData createFromParcel(Parcel in) {
            return new JPushData(in);
        }

        @Override
        public JPushData[] newArray(int size) {
            return new JPushData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because neither field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // jumpType must stay before url here and in the Parcel constructor; swapping only one side
        // would hand each field the other's value.
        dest.writeString(jumpType);
        dest.writeString(url);
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
