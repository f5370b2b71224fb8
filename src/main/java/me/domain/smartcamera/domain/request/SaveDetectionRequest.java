/*
 * Mutable carrier for one detection save. It holds the image files, phone model and type, family
 * id, detection code and start time, plus optional RGB card, batch code, QR code strings and
 * QrRect regions. The constructor fills the required values, while the optional ones stay null
 * until their setters run. toString prints every field.
 */
package me.domain.smartcamera.domain.request;

import java.io.File;
import java.util.List;

import me.domain.smartcamera.domain.response.QrRect;

public class SaveDetectionRequest {
    String phonemodel;
    String familyid;
    int detection_code ;
    String phonetype;
    String rgbCard;
    long startTime;
    String batchCode;
    List<String> qrCodes;
    List<QrRect> rects;

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Declared after some accessors but still set by the constructor; the list reference is stored
     * as given, not copied.
     */
    List<File> files;

    /**
     * rgbCard, batchCode, qrCodes and rects are not parameters and start out null.
     */
    public SaveDetectionRequest(List<File> files, String phonemodel, String familyid, int detection_code, String phonetype, long startTime) {
        this.files = files;
        this.phonemodel = phonemodel;
        this.familyid = familyid;
        this.detection_code = detection_code;
        this.phonetype = phonetype;
        this.startTime = startTime;
    }

    public int getDetection_code() {
        return detection_code;
    }

    public String getFamilyid() {
        return familyid;
    }

    public String getPhonemodel() {
        return phonemodel;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public List<File> getFiles() {
        return files;
    }

    public String getRgbCard() {
        return rgbCard;
    }

    public void setDetection_code(int detection_code) {
        this.detection_code = detection_code;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public void setRgbCard(String rgbCard) {
        this.rgbCard = rgbCard;
    }

    public List<String> getQrCodes() {
        return qrCodes;
    }

    public void setQrCodes(List<String> qrCodes) {
        this.qrCodes = qrCodes;
    }

    public List<QrRect> getRects() {
        return rects;
    }

    public void setRects(List<QrRect> rects) {
        this.rects = rects;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the lists print through their own toString, so each
        // File shows as its path.
        return "SaveDetectionRequest{" +
                "files=" + files +
                ", phonemodel='" + phonemodel + '\'' +
                ", familyid='" + familyid + '\'' +
                ", detection_code=" + detection_code +
                ", phonetype='" + phonetype + '\'' +
                ", rgbCard='" + rgbCard + '\'' +
                ", startTime=" + startTime +
                ", batchCode='" + batchCode + '\'' +
                ", qrCodes=" + qrCodes +
                ", rects=" + rects +
                '}';
    }
}
