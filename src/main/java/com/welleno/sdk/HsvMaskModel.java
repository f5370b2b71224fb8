/*
 * Holds one HSV threshold box as a minimum and maximum for each of H, S and V. getN14CheckThr
 * builds a fixed list of three such boxes. Every call creates a new list and new objects, so a
 * caller may change them without affecting other callers. Bounds left unset stay at 0.
 */
package com.welleno.sdk;

import java.util.ArrayList;
import java.util.List;

public class HsvMaskModel {
    private int minH;
    private int maxH;
    private int minS;
    private int maxS;
    private int minV;
    private int maxV;

    /**
     * The first two boxes sit at opposite ends of the 0–179 hue scale, 0–10 and 156–179, and hue
     * wraps around, so together they cover one band around 0. The third box spans hue 35–99 with
     * lower S and V floors of 43 instead of 50.
     */
    public static List<HsvMaskModel> getN14CheckThr() {
        List<HsvMaskModel> hsvMaskModels = new ArrayList<>();
        HsvMaskModel hsvMaskModel = new HsvMaskModel();
        hsvMaskModel.setMinH(0);
        hsvMaskModel.setMaxH(10);
        hsvMaskModel.setMinS(50);
        hsvMaskModel.setMaxS(255);
        hsvMaskModel.setMinV(50);
        hsvMaskModel.setMaxV(255);
        hsvMaskModels.add(hsvMaskModel);

        HsvMaskModel hsvMaskModel2 = new HsvMaskModel();
        hsvMaskModel2.setMinH(156);
        hsvMaskModel2.setMaxH(179);
        hsvMaskModel2.setMinS(50);
        hsvMaskModel2.setMaxS(255);
        hsvMaskModel2.setMinV(50);
        hsvMaskModel2.setMaxV(255);
        hsvMaskModels.add(hsvMaskModel2);

        HsvMaskModel hsvMaskModel3 = new HsvMaskModel();
        hsvMaskModel3.setMinH(35);
        hsvMaskModel3.setMaxH(99);
        hsvMaskModel3.setMinS(43);
        hsvMaskModel3.setMaxS(255);
        hsvMaskModel3.setMinV(43);
        hsvMaskModel3.setMaxV(255);
        hsvMaskModels.add(hsvMaskModel3);
        return hsvMaskModels;
    }

    public int getMaxH() {
        return maxH;
    }

    public int getMaxS() {
        return maxS;
    }

    public int getMaxV() {
        return maxV;
    }

    public int getMinH() {
        return minH;
    }

    public int getMinS() {
        return minS;
    }

    public int getMinV() {
        return minV;
    }

    public void setMaxH(int maxH) {
        this.maxH = maxH;
    }

    public void setMaxS(int maxS) {
        this.maxS = maxS;
    }

    public void setMaxV(int maxV) {
        this.maxV = maxV;
    }

    public void setMinH(int minH) {
        this.minH = minH;
    }

    public void setMinS(int minS) {
        this.minS = minS;
    }

    public void setMinV(int minV) {
        this.minV = minV;
    }


}
