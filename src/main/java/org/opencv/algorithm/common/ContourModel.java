/*
 * Holds one candidate contour's data for the marker search: its bounding box, its point list, its
 * minimum-area rotated rectangle and an integer angle, all filled through setters.
 */
package org.opencv.algorithm.common;

import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;

/**
 * 候选轮廓：外接矩形、轮廓、最小外接旋转矩形及其角度
 */
public class ContourModel {
    private Rect rect;
    private MatOfPoint contour;
    private RotatedRect rotatedRect;
    /**
     * The angle is kept as an int, so any fractional part of a rotated rectangle's angle is
     * dropped before it is stored here.
     */
    private int angle;

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setContour(MatOfPoint contour) {
        this.contour = contour;
    }

    public void setRotatedRect(RotatedRect rotatedRect) {
        this.rotatedRect = rotatedRect;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
