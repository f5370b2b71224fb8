/*
 * Describes one vertical strip of a parent image by its fractional start and end positions, plus
 * the color measured there.
 */
package me.zcy.smartcamera.algorithm;

import org.opencv.core.Scalar;

public class AImageSubRgn {
    public double z_StartPos; //ROI 在父图像位置
    public double z_EndPos;   //ROI 在父图像位置
    public Scalar z_RgnColor; //ROI 颜色

    public AImageSubRgn() {
        z_StartPos = 0;
        z_EndPos = 0;
        z_RgnColor = new Scalar(-1, -1, -1);
    }
}
