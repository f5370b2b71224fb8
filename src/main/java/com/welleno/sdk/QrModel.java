/*
 * Holds the text of a scanned QR code and its vertex points, plus a File that is only set
 * afterwards through setFile. The constructor fills only the content and points, so getFile
 * returns null until setFile is called.
 */
package com.welleno.sdk;

import android.graphics.PointF;

import java.io.File;
import java.util.List;

/**
 * 扫描二维码内容
 */
public class QrModel {

    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * getQrPoint.
     */
    public QrModel(String qrContent, List<PointF> qrPoint) {
        this.qrContent = qrContent;
        this.qrPoint = qrPoint;
    }

    /*
    * 二维码内容
    * */
    private String qrContent;
    /*
    * 二维码顶点
    * */
    private List<PointF> qrPoint;

    private File file;

    public File getFile() {
        return file;
    }

    public String getQrContent() {
        return qrContent;
    }

    public List<PointF> getQrPoint() {
        return qrPoint;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }

    public void setQrPoint(List<PointF> qrPoint) {
        this.qrPoint = qrPoint;
    }

}
