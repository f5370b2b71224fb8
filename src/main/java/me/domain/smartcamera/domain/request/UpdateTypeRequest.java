/*
 * Pairs a numeric detection code with a type string, both set by the constructor; the setters can
 * change either value later.
 */
package me.domain.smartcamera.domain.request;

public class UpdateTypeRequest {
    private int detectionCode;
    private String detectionType;

    public UpdateTypeRequest(int detectionCode, String detectionType) {
        this.detectionCode = detectionCode;
        this.detectionType = detectionType;
    }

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
