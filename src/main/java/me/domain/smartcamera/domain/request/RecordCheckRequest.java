/*
 * Mutable parameters for a paged query of records, filtered by family id and detection code. The
 * three int fields default to 0, so page_num and page_size stay zero unless they are set
 * explicitly.
 */
package me.domain.smartcamera.domain.request;

public class RecordCheckRequest {
    private String familyid;
    private int detection_code;
    private int page_num;
    private int page_size;

    public int getDetection_code() {
        return detection_code;
    }

    public String getFamilyid() {
        return familyid;
    }

    public int getPage_num() {
        return page_num;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setDetection_code(int detection_code) {
        this.detection_code = detection_code;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
