/*
 * Models a scan result: normal and abnormal counts, a creation time, a url, a batch id, a pay
 * status, a detection code held as a String, and a list of DetectionBean entries. Each
 * DetectionBean is a top-tier expandable row for the com.chad.library adapter. It reports level 0
 * and item type 0, and its AbstractExpandableItem base holds ResultTwoItem children of item type
 * 1. ValueListBean carries a value string and a flag, and both DetectionBean and ResultTwoItem
 * hold lists of it.
 */
package me.domain.smartcamera.domain.response;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 扫描结果的返回实体类
 */
public class ScanResultResponse {


    private int abnormal;
    private long createtime;
    private String url;
    private String batchid;
    private int normal;
    private boolean payStatus;
    /**
     * detection_code is a String here, while MedicalBean and RecordItem hold an int under the same
     * name, so moving the value between them needs parsing or formatting.
     */
    private String detection_code;
    private List<DetectionBean> detection;

    public int getAbnormal() {
        return abnormal;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getUrl() {
        return url;
    }

    public String getBatchid() {
        return batchid;
    }

    public int getNormal() {
        return normal;
    }

    /**
     * This boolean getter uses the get prefix, unlike the isX accessors elsewhere in these
     * classes.
     */
    public boolean getPayStatus() {
        return payStatus;
    }

    public String getDetection_code() {
        return detection_code;
    }

    public List<DetectionBean> getDetection() {
        return detection;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBatchid(String batchid) {
        this.batchid = batchid;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public void setDetection_code(String detection_code) {
        this.detection_code = detection_code;
    }

    public void setDetection(List<DetectionBean> detection) {
        this.detection = detection;
    }

    /**
     * Extends AbstractExpandableItem with ResultTwoItem as its sub-item type, so the expandable
     * adapter can open it to show ResultTwoItem rows. The items field is a separate single
     * ResultTwoItem with its own accessors, apart from the child list the base class keeps.
     */
    public static class DetectionBean extends AbstractExpandableItem<ResultTwoItem> implements MultiItemEntity {

        private String sort_remark;
        private String sort_ch;
        private String sort_en;
        private String color;
        private String referencevalue;
        private List<ValueListBean> valueList;
        private ResultTwoItem items;


        public String getColor() {
            return color;
        }

        public ResultTwoItem getItems() {
            return items;
        }

        public String getReferencevalue() {
            return referencevalue;
        }

        public String getSort_ch() {
            return sort_ch;
        }

        public String getSort_en() {
            return sort_en;
        }

        public String getSort_remark() {
            return sort_remark;
        }

        public List<ValueListBean> getValueList() {
            return valueList;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setItems(ResultTwoItem items) {
            this.items = items;
        }

        public void setReferencevalue(String referencevalue) {
            this.referencevalue = referencevalue;
        }

        public void setSort_ch(String sort_ch) {
            this.sort_ch = sort_ch;
        }

        public void setSort_en(String sort_en) {
            this.sort_en = sort_en;
        }

        public void setSort_remark(String sort_remark) {
            this.sort_remark = sort_remark;
        }

        public void setValueList(List<ValueListBean> valueList) {
            this.valueList = valueList;
        }

        /**
         * Level 0 marks the outermost tier of the expandable hierarchy.
         */
        @Override
        public int getLevel() {
            return 0;
        }

        /**
         * Item type 0 pairs with ResultTwoItem's type 1 so the two kinds of row map to different
         * layouts.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * One value cell: value holds the text and isValue a flag reported by isIsValue; they
         * start as null and false.
         */
        public static class ValueListBean {

            private boolean isValue;
            private String value;


            public String getValue() {
                return value;
            }

            public boolean isIsValue() {
                return isValue;
            }

            public void setIsValue(boolean isValue) {
                this.isValue = isValue;
            }

            public void setValue(String value) {
                this.value = value;
            }


        }




    }


}
