/*
 * Holds one color as three int channels r, g and b. Nothing limits them to 0–255, and each is 0
 * until set.
 */
package me.domain.smartcamera.domain.response;

/**
 * 色卡颜色
 */
public class RGB implements java.io.Serializable {
    private int r;
    private int g;
    private int b;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }
}
