/*
 * Carries three counts: abnormal, normal and total. Each is stored exactly as set; nothing here
 * derives total or checks that it equals normal plus abnormal.
 */
package me.domain.smartcamera.domain.response;

/**
 * 扫描记录的数量
 */
public class RecordResult {
    private int abnormal; //不正常的
    private int normal; //正常的
    private int total;

    public int getAbnormal() {
        return abnormal;
    }

    public int getNormal() {
        return normal;
    }

    public int getTotal() {
        return total;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
