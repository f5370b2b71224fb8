/*
 * Attaches an integer direction code to a ContourPair of circle and square markers, both set
 * through setters.
 */
package org.opencv.algorithm.common;

/**
 * 标记对及其方向
 */
public class DirectionPair {
    private ContourPair pair;
    private int direction;

    public ContourPair getPair() {
        return pair;
    }

    public void setPair(ContourPair pair) {
        this.pair = pair;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
