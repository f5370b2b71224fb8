/*
 * Reports whether an image holds any colour block: the result is true exactly when
 * MarkerContourFinder.findMarkers returns a non-empty list for it.
 */
package org.opencv.algorithm.common;

import org.opencv.algorithm.colorcard.MarkerContourFinder;
import org.opencv.core.Mat;

/**
 * 色卡检测区内是否有色块
 */
public class ColorCardChecker {

    public static boolean detect(Mat mat) {
        return !MarkerContourFinder.findMarkers(mat).isEmpty();
    }
}
