/*
 * Serializable holder for the batch id returned when a detection is saved.
 */
package me.domain.smartcamera.domain.response;

/**
 * 保存检测的结果
 */
public class DetectionResponse implements java.io.Serializable {
    private String batchid;

    public String getBatchid() {
        return batchid;
    }

    public void setBatchid(String batchid) {
        this.batchid = batchid;
    }
}
