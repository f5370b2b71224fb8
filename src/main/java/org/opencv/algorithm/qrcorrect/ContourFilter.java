/*
 * Removes, in place, each contour whose bounding box touches or crosses the image border; the
 * iterator's own remove lets the list shrink during the scan.
 */
package org.opencv.algorithm.qrcorrect;

import java.util.Iterator;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;

/**
 * 去掉贴着图像边缘（被截断）的轮廓
 */
public class ContourFilter {

    public static void filter(Mat mat, List<MatOfPoint> contours) {
        Iterator<MatOfPoint> it = contours.iterator();
        while (it.hasNext()) {
            Rect rect = Imgproc.boundingRect(it.next());
            // A box starting at row or column 0, or ending exactly on the last edge, counts as
            // touching; e.g. x=10 with width 90 on a 100-column image gives 100 >= 100, so it is
            // removed.
            if (rect.x <= 0 || rect.y <= 0
                    || rect.x + rect.width >= mat.cols()
                    || rect.y + rect.height >= mat.rows()) {
                it.remove();
            }
        }
    }
}
