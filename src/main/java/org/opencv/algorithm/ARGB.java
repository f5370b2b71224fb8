/*
 * Holds one sampled colour as integer r, g and b, plus position, diameter, label and order fields,
 * and derives hue, saturation and value from r, g and b by two different formulas. ToHSV and
 * ToHSV2 both write their results into the public h, s and v fields as well as returning them.
 * Those fields therefore stay 0 until one of the methods runs, and afterwards hold the results of
 * whichever ran last.
 */
package org.opencv.algorithm;

import org.opencv.core.Rect;

public class ARGB {
    public float h = 0f;
    public float s = 0f;
    public float v = 0f;
    public int r;
    public int b;
    public int g;
    private double centerx;
    private double centery;
    private double centerz;
    private double diameter;
    private String referencevalue;
    private String isnormal;
    private int sort;
    private Rect rect;

/**
 * Works in raw channel units, so v is the largest channel and is not scaled to 0–1, while hue is
 * in degrees. Example: r=200, g=100, b=50 gives max 200 and min 50, so hue = 60*50/150 = 20, s =
 * 1-50/200 = 0.75 and v = 200.
 */
public float[] ToHSV(){
    float[] hsv = new float[3];
    float max = Math.max(Math.max(r, g), b);
    float min = Math.min(Math.min(r, g), b);
    // The local s shadows the field of the same name, so the field is only updated by the explicit
    // assignment further down.
    float hue = 0f, s = 0f, v = 0f;

    if (max == min) {
        hue = 0;
    } else if (max == r && g >= b) {
        hue = 60 * (g - b) / (max - min) + 0;
    } else if (max == r && g < b) {
        // When red is largest but blue exceeds green the difference is negative, and adding 360
        // brings the hue back into range; r=200, g=50, b=100 gives 60*(-50)/150+360 = 340.
        hue = 60 * (g - b) / (max - min) + 360;
    } else if (max == g) {
        hue = 60 * (b - r) / (max - min) + 120;
    } else if (max == b) {
        hue = 60 * (r - g) / (max - min) + 240;
    }
    if (max == 0) {
        s = 0;
    } else {
        s = 1 - (min / max);
    }
    v = max;
    this.h = hue;
    this.s = s;
    this.v = v;
    hsv[0] = hue;
    hsv[1] = s;
    hsv[2] = max;
    return hsv;
}

/**
 * RGB转HSV（基于归一化色度坐标）
 */
public float[] ToHSV2() {
    float[] hsv = new float[3];
    float r1 = 0, g1 = 0, b1 = 0;
    float S = 0, V = 0;
    // Divides each channel by the channel sum, so only the proportions matter and V becomes the
    // largest share, at most 1, rather than a brightness; green is taken as the remainder 1-r1-b1.
    r1 = (float) (r / (float) (r + g + b));   //得到r1
    b1 = (float) (b / (float) (r + g + b));  //得到b1
    g1 = 1 - r1 - b1;

    float max = Math.max(Math.max(r1, b1), g1);
    float min = Math.min(Math.min(r1, b1), g1);
    V = Math.max(Math.max(r1, b1), g1);//得到最大值
    this.v = V;
    if (max == min) {
        h = 0;
    } else if (max == r1) {
        h = (float) (60 * (b1 - g1) / (max - min) + 0);
    } else if (max == b1) {
        h = (float) (60 * (g1 - r1) / (max - min) + 120);
    } else if (max == g1) {
        h = (float) (60 * (r1 - b1) / (max - min) + 240);
    }
    if (max == 0) {
        S = 0;
    } else {
        S = 1 - (float) (min / max);
    }
    this.s = S;
    // Positive hues are reflected to 360-h and negatives are made positive by abs. Example: r=100,
    // g=50, b=0 gives r1≈0.667, b1=0, g1≈0.333, so h = 60*(0-0.333)/0.667 = -30, which becomes 30,
    // with S = 1 and V ≈ 0.667.
    if (h > 0) {
        h = 360 - h;
    }
    h = Math.abs(h);
    hsv[0] = h;
    hsv[1] = S;
    hsv[2] = V;
    return hsv;
}

    public int getB() {
        return b;
    }

    public double getCenterx() {
        return centerx;
    }

    public double getCentery() {
        return centery;
    }

    public double getCenterz() {
        return centerz;
    }

    public double getDiameter() {
        return diameter;
    }

    public int getG() {
        return g;
    }

    public float getH() {
        return h;
    }

    public String getIsnormal() {
        return isnormal;
    }

    public int getR() {
        return r;
    }

    public Rect getRect() {
        return rect;
    }

    public String getReferencevalue() {
        return referencevalue;
    }

    public float getS() {
        return s;
    }

    public int getSort() {
        return sort;
    }

    public float getV() {
        return v;
    }

    public void setB(int b) {
        this.b = b;
    }

    public void setCenterx(double centerx) {
        this.centerx = centerx;
    }

    public void setCentery(double centery) {
        this.centery = centery;
    }

    public void setCenterz(double centerz) {
        this.centerz = centerz;
    }

    public void setDiameter(double diameter) {
        this.diameter = diameter;
    }

    public void setG(int g) {
        this.g = g;
    }

    public void setH(float h) {
        this.h = h;
    }

    public void setIsnormal(String isnormal) {
        this.isnormal = isnormal;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setReferencevalue(String referencevalue) {
        this.referencevalue = referencevalue;
    }

    public void setS(float s) {
        this.s = s;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setV(float v) {
        this.v = v;
    }

    /**
     * Lists every field except rect.
     */
    @Override
    public String toString() {
        return "ARGB{" +
                "r=" + r +
                ", g=" + g +
                ", b=" + b +
                ", h=" + h +
                ", s=" + s +
                ", v=" + v +
                ", centerx=" + centerx +
                ", centery=" + centery +
                ", centerz=" + centerz +
                ", diameter=" + diameter +
                ", referencevalue='" + referencevalue + '\'' +
                ", isnormal='" + isnormal + '\'' +
                ", sort=" + sort +
                '}';
    }
}
