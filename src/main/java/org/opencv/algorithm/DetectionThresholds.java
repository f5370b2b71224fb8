/*
 * Holds detection thresholds as public static non-final fields, so a change made at runtime is
 * seen by every reader.
 */
package org.opencv.algorithm;

public class DetectionThresholds {
    // 可调节的阈值参数
    public static int redExcess = 28;

    public static double maxAspectRatio = 8.0;
    public static float maxWidthRatio = 9.0f;
    public static double hueTolerance = 30.0;
    public static double maxColorDiff = 150.0;
}
