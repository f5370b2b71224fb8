/*
 * Stretches contrast around each channel's mean; the one-argument form uses a gain of 1.5.
 */
package org.opencv.algorithm.qrcorrect;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

/**
 * 图像增强：以各通道均值为中心拉伸对比度
 */
public class ImageEnhancer {

    public static Mat enhance(Mat src) {
        return enhance(src, 1.5f);
    }

    //gain 大于1增强对比度，结果截断到 0-255
    public static Mat enhance(Mat src, float gain) {
        Scalar mean = Core.mean(src);
        Mat meanMat = new Mat(src.size(), src.type(), mean);
        Mat dst = new Mat();
        // dst = src*gain + mean*(1-gain); with gain 1.5 and a channel mean of 100, a pixel of 140
        // becomes 210 - 50 = 160, pushed away from the mean.
        Core.addWeighted(src, gain, meanMat, 1 - gain, 0, dst);
        return dst;
    }
}
