/*
 * Parcelable intercept event carrying a jump URL and an optional Bundle of extras. writeToParcel
 * writes the URL and then the Bundle. The Parcel constructor reads them back in that same order,
 * and CREATOR calls that constructor to rebuild instances and to size arrays.
 */
package me.domain.smartcamera.domain.event;

import android.os.Bundle;
import android.os.Parcel;

public class InterceptJumpEvent implements IInterceptEvent{
    private String jumpUrl;
    private Bundle extras;

    public InterceptJumpEvent(){

    }

    public Bundle getExtras() {
        return extras;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor; swapping them would
        // misread the Parcel.
        dest.writeString(this.jumpUrl);
        dest.writeBundle(this.extras);
    }

    /**
     * Reached only through CREATOR when unparcelling.
     */
    protected InterceptJumpEvent(Parcel in) {
        this.jumpUrl = in.readString();
        this.extras = in.readBundle();
    }

    public static final Creator<InterceptJumpEvent> CREATOR = new Creator<InterceptJumpEvent>() {
        @Override
        public InterceptJumpEvent createFromParcel(Parcel source) {
            return new InterceptJumpEvent(source);
        }

        @Override
        public InterceptJumpEvent[] newArray(int size) {
            return new InterceptJumpEvent[size];
        }
    };
}
