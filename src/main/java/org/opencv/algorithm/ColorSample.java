/*
 * Pairs a segment's ratio span with its colour, which starts at -1 in each channel.
 */
package org.opencv.algorithm;

import org.opencv.core.Scalar;

/**
 * 区块采样
 */
public class ColorSample {
    public double ratioX = 0;
    public double ratioY = 0;

    public Scalar color = new Scalar(-1, -1, -1);
    public ARGB pixelColor = new ARGB();
}
