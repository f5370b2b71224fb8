/*
 * Serializable counts of total, normal and abnormal detections.
 */
package me.domain.smartcamera.domain.response;

/**
 * 检测次数统计
 */
public class CounttBean implements java.io.Serializable {
    /**
     * Counts are kept as strings, so nothing here parses them or checks that normal plus abnormal
     * equals total.
     */
    private String total;
    private String normal;
    private String abnormal;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }
}
