/*
 * Serializable holder for the batch id returned by a grayscale-image detection.
 */
package me.domain.smartcamera.domain.response;

/**
 * 灰度图检测的结果
 */
public class DetectionGrayImage implements java.io.Serializable {
    private String batchid;

    public String getBatchid() {
        return batchid;
    }

    public void setBatchid(String batchid) {
        this.batchid = batchid;
    }
}
