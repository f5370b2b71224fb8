/*
 * Describes a report as header values (type, name, sex, age, time) plus a list of result rows. The
 * report and each row are Parcelable, so the whole report passes between components in one step.
 * The row list is written with writeTypedList and read back through the row type's CREATOR. Each
 * writeToParcel and its matching Parcel constructor must keep the same field order.
 */
package me.domain.smartcamera.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页交给蓝牙标签打印的检测报告
 */
public class LanYaBean implements Parcelable {
    private String type;
    private String name;
    private String sex;
    private String age;
    private String time;
    /**
     * Starts as an empty list, so getRgbDataList is non-null on a freshly constructed object.
     * setRgbDataList or unparceling can still replace it, including with null.
     */
    private List<RgbDataListBean> rgbDataList = new ArrayList<>();

    public LanYaBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<RgbDataListBean> getRgbDataList() {
        return rgbDataList;
    }

    public void setRgbDataList(List<RgbDataListBean> rgbDataList) {
        // Stores the given list reference itself, so later changes the caller makes to that list
        // show up in this report.
        this.rgbDataList = rgbDataList;
    }

    /**
     * 一项检测结果
     */
    public static class RgbDataListBean implements Parcelable {
        /**
         * Each row holds only four strings, which are all null until set or read from a parcel.
         */
        private String remarks;
        private String unit;
        private String referencevalue;
        private String range;

        public RgbDataListBean() {
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getReferencevalue() {
            return referencevalue;
        }

        public void setReferencevalue(String referencevalue) {
            this.referencevalue = referencevalue;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.remarks);
            dest.writeString(this.unit);
            dest.writeString(this.referencevalue);
            dest.writeString(this.range);
        }

        /**
         * Reads remarks, unit, referencevalue, range in the order writeToParcel wrote them.
         * Reordering either side shifts every value into the wrong field.
         */
        protected RgbDataListBean(Parcel in) {
            this.remarks = in.readString();
            this.unit = in.readString();
            this.referencevalue = in.readString();
            this.range = in.readString();
        }

        public static final Creator<RgbDataListBean> CREATOR = new Creator<RgbDataListBean>() {
            @Override
            public RgbDataListBean createFromParcel(Parcel source) {
                return new RgbDataListBean(source);
            }

            @Override
            public RgbDataListBean[] newArray(int size) {
                return new RgbDataListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.age);
        dest.writeString(this.time);
        // Writes the list size, then each row through its own writeToParcel. A null list is
        // written as a marker that reads back as null.
        dest.writeTypedList(this.rgbDataList);
    }

    protected LanYaBean(Parcel in) {
        this.type = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.age = in.readString();
        this.time = in.readString();
        // Must stay last to match writeToParcel. createTypedArrayList rebuilds each row through
        // RgbDataListBean.CREATOR and replaces the empty default list, with null if a null list
        // was written.
        this.rgbDataList = in.createTypedArrayList(RgbDataListBean.CREATOR);
    }

    /**
     * Android finds this field by name to rebuild reports and arrays of them from a parcel.
     */
    public static final Creator<LanYaBean> CREATOR = new Creator<LanYaBean>() {
        @Override
        public LanYaBean createFromParcel(Parcel source) {
            return new LanYaBean(source);
        }

        @Override
        public LanYaBean[] newArray(int size) {
            return new LanYaBean[size];
        }
    };
}
