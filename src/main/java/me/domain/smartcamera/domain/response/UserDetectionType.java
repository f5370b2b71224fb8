/*
 * Pairs an int detection code with a detection type string. It implements java.io.Serializable and
 * declares no serialVersionUID, so the runtime computes one from the class structure.
 */
package me.domain.smartcamera.domain.response;

public class UserDetectionType implements java.io.Serializable {
    private int detectionCode;
    private String detectionType;

    public int getDetectionCode() {
        return detectionCode;
    }

    public String getDetectionType() {
        return detectionType;
    }

    public void setDetectionCode(int detectionCode) {
        this.detectionCode = detectionCode;
    }

    public void setDetectionType(String detectionType) {
        this.detectionType = detectionType;
    }
}
