/*
 * Pairs a circle marker with a square marker, each held as a ContourModel; both fields stay null
 * until set.
 */
package org.opencv.algorithm.common;

/**
 * 圆形标记与方形标记组成的一对
 */
public class ContourPair {
    private ContourModel circle;
    private ContourModel square;

    public ContourModel getCircle() {
        return circle;
    }

    public void setCircle(ContourModel circle) {
        this.circle = circle;
    }

    public ContourModel getSquare() {
        return square;
    }

    public void setSquare(ContourModel square) {
        this.square = square;
    }
}
