/*
 * Judges whether a BV test card image is usable: true only when PaperCardDetector crops a
 * non-null, non-empty card from it, and false when cropping throws DataNullException.
 */
package org.opencv.algorithm.h;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.OnHttpResponseListener;

import org.opencv.algorithm.PaperCardDetector;
import org.opencv.core.Mat;

/**
 * 阴道炎（BV）卡图像是否合格：能裁出并摆正卡片
 */
public class a_2 {

    public static boolean a(Mat mat) {
        try {
            Mat card = new PaperCardDetector(null).cropCardRect(mat);
            return card != null && !card.empty();
        } catch (DataNullException e) {
            return false;
        }
    }
}
