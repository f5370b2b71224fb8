/*
 * Holds mutable static numeric settings, shared through the class itself, with no instance state.
 */
package org.opencv.algorithm;

public class ScanConstants {
    public static int blockSize = 40;
    public static double minRatio = 3;
    public static double maxRatio = 9;
    public static double tolerance = 30;
    public static double threshold = 50;
}
