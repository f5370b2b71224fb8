/*
 * Records a rectangle by its x and y origin plus width and height, all ints, and is Serializable
 * so it can be stored or passed whole.
 */
package me.domain.smartcamera.domain.response;

/**
 * 二维码在图中的位置
 */
public class QrRect implements java.io.Serializable {
    private int x;
    private int y;
    private int width;
    private int height;

    public QrRect() {
    }

    /**
     * Arguments go in the order x, y, width, height. No value is checked, so zero or negative
     * sizes are stored as given.
     */
    public QrRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
