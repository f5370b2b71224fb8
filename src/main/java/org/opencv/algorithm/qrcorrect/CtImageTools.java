/*
 * Colour sampling helpers for a corrected strip image. processCt splits the strip region into two
 * or three vertical sample areas by tenths of its width and calls detectAndStore for each.
 * detectAndStore thresholds hues at both ends of the hue circle in HSV, picks a tall, narrow
 * contour and stores its sampled colour in the caller's map under that area's key. processCt then
 * averages the colours beside the found patch into one neighbour colour, outlines the areas on a
 * copy of the strip image, saves it and records both in the same map. The remaining methods are
 * standalone mask, median, contour and geometry helpers.
 */
package org.opencv.algorithm.qrcorrect;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.opencv.algorithm.ARGB;
import org.opencv.algorithm.ScanConstants;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Stateless; every method is static.
 */
public class CtImageTools {

    /** Value at the middle of the flattened, reordered mat */
    public static int centerGray(Mat mat) {
        // reshape(1, 1) yields one row with one channel, so Core.sort with flag 0 (each row,
        // ascending) orders all values. Index cols/2 gives the median for odd counts and the upper
        // middle for even ones, e.g. 3, 9, 1, 7 sorts to 1, 3, 7, 9 and yields 7.
        Mat mat1 = mat.reshape(1, 1);
        Mat hist = new Mat();
        Core.sort(mat1, hist, 0);
        return (int) hist.get(0, hist.cols() / 2)[0];
    }

    /** Middle value per channel; a single-channel mat fills all three */
    public static Scalar centerColor(Mat mat) {
        // Splitting first gives each channel its own median; passing a 3-channel mat straight to
        // centerGray would mix B, G and R values in one sort.
        if (mat.channels() == 3) {
            List<Mat> listMat = new ArrayList<>();
            Core.split(mat, listMat);
            int sumB = centerGray(listMat.get(0));
            int sumG = centerGray(listMat.get(1));
            int sumR = centerGray(listMat.get(2));
            Scalar p = new Scalar(-1, -1, -1);
            p.val[0] = sumB;
            p.val[1] = sumG;
            p.val[2] = sumR;
            return p;
        } else {
            // Any channel count other than 3, including 4, lands here and takes one median over
            // all channel values together.
            Scalar p = new Scalar(-1, -1, -1);
            int centerColor = centerGray(mat);
            p.val[0] = centerColor;
            p.val[1] = centerColor;
            p.val[2] = centerColor;
            return p;
        }
    }

    /**
     * Builds a 0/255 mask of pixels whose red value exceeds both green and blue by more than
     * ScanConstants.blockSize. Input that does not split into 3 channels returns an empty Mat.
     */
    public static Mat colorMask(Mat srcImg) {
        Mat mask = new Mat();
        List<Mat> imgChannels = new ArrayList<>();
        Core.split(srcImg, imgChannels);
        if(imgChannels.size() == 3){
            Mat tmp_b = imgChannels.get(0).clone();
            Mat tmp_g = imgChannels.get(1).clone();
            Mat tmp_r = imgChannels.get(2).clone();
            // Type 5 is CV_32F, so the differences below can go negative instead of saturating at
            // 0 as 8-bit subtraction would.
            tmp_b.convertTo(tmp_b, 5);
            tmp_g.convertTo(tmp_g, 5);
            tmp_r.convertTo(tmp_r, 5);

            Mat tmp1 = new Mat();
            Mat tmp2 = new Mat();
            // kernel is a full-size float mat filled with blockSize, used as a per-pixel margin in
            // both subtractions.
            Mat kernel = Mat.ones(srcImg.size(), 5);
            Core.multiply(kernel, new Scalar(ScanConstants.blockSize), kernel);
            //红绿差分
            Core.subtract(tmp_r, tmp_g, tmp1);
            Core.subtract(tmp1, kernel, tmp1);
            //红蓝差分
            Core.subtract(tmp_r, tmp_b, tmp2);
            Core.subtract(tmp2, kernel, tmp2);
            //阈值化
            Imgproc.threshold(tmp1, tmp1, 0., 1., 0);
            Imgproc.threshold(tmp2, tmp2, 0., 1., 0);
            //逻辑运算得出结果
            Core.bitwise_and(tmp1, tmp2, mask);
            mask.convertTo(mask, 0);
            Core.multiply(mask, new Scalar(255), mask);
        }
        return mask;
    }

    /**
     * 取邻域色
     *
     * @param pattern         bounding rect of the found color region
     * @param avgColor        平均颜色（色度、饱和度、亮度）
     * @param areaRect        sample area image
     */
    private static ARGB sampleNeighbor(Rect pattern, ARGB avgColor, Mat areaRect) {
        // With a found patch, two strips flank it inside the area: the left from column 0 to one
        // pixel before the patch, the right from one pixel after it to the area's edge. Both start
        // a tenth of the pattern height below its top and end at its bottom; pattern y 10 and
        // height 50 give y1 15 and h 45.
        if (avgColor != null && avgColor.getRect() != null) {
            int y1 = Math.abs((int) (pattern.y + pattern.height / 10.0));
            int h = Math.abs(pattern.height - (int) (pattern.height / 10.0));

            int width1 = Math.abs(avgColor.getRect().x - 1);
            Rect rect1 = new Rect(0, y1, width1, h);

            int x2 = avgColor.getRect().x + avgColor.getRect().width + 1;
            int w2 = areaRect.cols() - x2;
            Rect rect2 = new Rect(x2, y1, w2, h);

            ARGB avgHsb1 = ColorSampler.sampleRegionMean(areaRect, rect1);
            ARGB avgHsb2 = ColorSampler.sampleRegionMean(areaRect, rect2);

            // The merged value carries the patch rect, not the strips' rects.
            return mergeArgb(avgColor.getRect(), avgHsb1, avgHsb2);
        } else {
            // Without a patch for this area, one strip from column 1 is sampled. Its rows come
            // from pattern, which in processCt is the patch of the first area that found one, and
            // its width is the area width less pattern.x plus one.
            int y1 = pattern.y + 1;
            int width1 = areaRect.cols() - pattern.x - 1;
            int h = pattern.height - (int) (pattern.height / 10.0);
            Rect rect = new Rect(1, y1, width1, h);
            ARGB avgHsb = ColorSampler.sampleRegionMean(areaRect, rect);
            return mergeArgb(rect, avgHsb);
        }
    }

    /**
     * 小试管检测处理
     * @param ctMat2BGRA          小试管矫正后的图像
     * @param ctMat2BGRA_REGION   小试管重心区域图
     * @param ctRect2             小试管重心区域
     * @param check               待检测试剂；含“+”时取三个样区，否则两个
     * @param redObjMap1          sampled colors and result image are stored here
     * @return                    whether any sample area color was found
     */
    public static boolean processCt(Mat ctMat2BGRA, Mat ctMat2BGRA_REGION, Rect ctRect2, String check, Map<Integer, Object> redObjMap1) {
        // domMat is a copy of the corrected image that receives the sample-area outlines and is
        // saved as the result image.
        Mat domMat = ctMat2BGRA.clone();
        QrDetector.saveImage(ctMat2BGRA_REGION,"gamma");
        // 1mm宽度
        double oneMM = ctRect2.width / 10.0;
        int totalHeight = ctRect2.y + ctRect2.height;
        ARGB ctHSV = null;

        if (check.contains("+")) {
            // Three full-height areas in region coordinates; at oneMM 20, r1 is x 20 width 60, r2
            // x 80 width 40 and r3 x 120 width 60.
            int textX1 = (int) Math.round(oneMM);
            int textWidth1 = (int) Math.round(3 * oneMM);
            Rect r1 = new Rect(textX1, 0, textWidth1, ctRect2.height);
            int textX2 = (int) Math.round(4 * oneMM);
            int textWidth2 = (int) Math.round(2 * oneMM);
            Rect r2 = new Rect(textX2, 0, textWidth2, ctRect2.height);
            int textX3 = (int) Math.round(6 * oneMM);
            int textWidth3 = (int) Math.round(3 * oneMM);
            Rect r3 = new Rect(textX3, 0, textWidth3, ctRect2.height);
            Mat areaRect1 = new Mat(ctMat2BGRA_REGION, r1);
            Mat areaRect2 = new Mat(ctMat2BGRA_REGION, r2);
            Mat areaRect3 = new Mat(ctMat2BGRA_REGION, r3);

            // Key 1 holds the left area, key 2 the right (r3) and key 3 the middle (r2). Values
            // left in the map by an earlier call are not cleared.
            detectAndStore(redObjMap1, areaRect1, r1, 1, 40);
            detectAndStore(redObjMap1, areaRect3, r3, 2, 40);
            detectAndStore(redObjMap1, areaRect2, r2, 3, 40);

            // Outlines are shifted by ctRect2's origin into domMat coordinates. The left edge uses
            // the unrounded oneMM offset, while the width is the rounded one.
            Imgproc.rectangle(domMat, new Point(ctRect2.x + oneMM, ctRect2.y),
                    new Point(ctRect2.x + oneMM + textWidth1, totalHeight),
                    new Scalar(255, 0, 0), 2, 8, 0);
            Imgproc.rectangle(domMat, new Point(ctRect2.x + 4 * oneMM, ctRect2.y),
                    new Point(ctRect2.x + 4 * oneMM + textWidth2, totalHeight),
                    new Scalar(255, 0, 0), 2, 8, 0);
            Imgproc.rectangle(domMat, new Point(ctRect2.x + 6 * oneMM, ctRect2.y),
                    new Point(ctRect2.x + 6 * oneMM + textWidth3, totalHeight),
                    new Scalar(255, 0, 0), 2, 8, 0);

            // The reference patch comes from the first key holding a value, in the order 1, 3, 2
            // (left, middle, right).
            Rect rect = null;
            ARGB ctHSVAvg = null;
            if (redObjMap1.get(1) != null) {
                ctHSVAvg = (ARGB) redObjMap1.get(1);
                if (ctHSVAvg != null) {
                    rect = ctHSVAvg.getRect();
                }
            }
            if (redObjMap1.get(3) != null && rect == null) {
                ctHSVAvg = (ARGB) redObjMap1.get(3);
                if (ctHSVAvg != null) {
                    rect = ctHSVAvg.getRect();
                }
            }
            if (redObjMap1.get(2) != null && rect == null) {
                ctHSVAvg = (ARGB) redObjMap1.get(2);
                if (ctHSVAvg != null) {
                    rect = ctHSVAvg.getRect();
                }
            }
            // With no patch in any area, false is returned before the result image is saved or
            // keys 5 and 6 are written.
            if (rect == null) {
                return false;
            }

            if (rect != null) {
                // All areas are sampled with the same reference rect, which sets the rows. An
                // area's own patch, if stored, sets the columns the flanking strips exclude.
                ARGB avgColor1 = sampleNeighbor(rect, (ARGB) redObjMap1.get(1), areaRect1);
                ARGB aAvgBGR = sampleNeighbor(rect, (ARGB) redObjMap1.get(3), areaRect2);
                ARGB hAvgRGB = sampleNeighbor(rect, (ARGB) redObjMap1.get(2), areaRect3);
                // The average is tagged with ctRect2 and stored under key 6 further down.
                ctHSV = mergeArgb(ctRect2, avgColor1, aAvgBGR, hAvgRGB);
            }
        } else {
            // Two equal areas of 4 units each, starting at units 1 and 5; at oneMM 20 that is x 20
            // and x 100, both 80 wide.
            int w1 = (int) Math.round(4 * oneMM);
            Rect r1 = new Rect((int) Math.round(oneMM), 0, w1, ctRect2.height);
            int w2 = (int) Math.round(4 * oneMM);
            Rect r2 = new Rect((int) Math.round(5 * oneMM), 0, w2, ctRect2.height);
            Mat areaRect1 = new Mat(ctMat2BGRA_REGION, r1);
            Mat areaRect2 = new Mat(ctMat2BGRA_REGION, r2);

            // Key 1 is the left area and key 2 the right one.
            detectAndStore(redObjMap1, areaRect1, r1, 1, 40);
            detectAndStore(redObjMap1, areaRect2, r2, 2, 40);

            Point startPoint1 = new Point(ctRect2.x + oneMM * 1, ctRect2.y);
            Point endPoint1 = new Point(ctRect2.x + oneMM * 1 + w1, totalHeight);
            Log.d("checkCtPoint", "x:" + startPoint1.x + "  y:" + startPoint1.y + " height:" + ctRect2.height);
            Log.d("checkCtPoint2", "x:" + endPoint1.x + "  y:" + endPoint1.y + " height:" + ctRect2.height);
            Imgproc.rectangle(domMat, startPoint1, endPoint1,
                    new Scalar(255, 0, 0), 2, 8, 0);

            Point startPoint2 = new Point(ctRect2.x + oneMM * 5, ctRect2.y);
            // The second outline reuses w1, which equals w2.
            Point endPoint2 = new Point(ctRect2.x + oneMM * 5 + w1, totalHeight);
            Log.d("checkCtPoint3", "x:" + startPoint2.x + "  y:" + startPoint2.y + " height:" + ctRect2.height);
            Log.d("checkCtPoint4", "x:" + endPoint2.x + "  y:" + endPoint2.y + " height:" + ctRect2.height);
            Imgproc.rectangle(domMat, startPoint2, endPoint2,
                    new Scalar(255, 0, 0), 2, 8, 0);

            // Key 1 is tried first, then key 2. If neither holds a patch, ctHSV stays null and the
            // method still saves the image below; the return then depends only on whether keys 1
            // to 3 hold any value.
            Rect rect = null;
            ARGB ctHSVAvg = null;
            if (redObjMap1.get(1) != null) {
                ctHSVAvg = (ARGB) redObjMap1.get(1);
                if (ctHSVAvg != null) {
                    rect = ctHSVAvg.getRect();
                }
            }
            if (redObjMap1.get(2) != null && rect == null) {
                ctHSVAvg = (ARGB) redObjMap1.get(2);
                if (ctHSVAvg != null) {
                    rect = ctHSVAvg.getRect();
                }
            }

            if (rect != null) {
                ARGB avgColor1 = sampleNeighbor(rect, (ARGB) redObjMap1.get(1), areaRect1);
                ARGB hAvgRGB = sampleNeighbor(rect, (ARGB) redObjMap1.get(2), areaRect2);
                ctHSV = mergeArgb(ctRect2, avgColor1, hAvgRGB);
            }
        }

        // colorArgbs only counts which of keys 1, 2 and 3 hold a value; its contents are not used
        // otherwise.
        List<Object> colorArgbs = new ArrayList<>();
        if (redObjMap1.get(1) != null) {
            colorArgbs.add(redObjMap1.get(1));
        }
        if (redObjMap1.get(2) != null) {
            colorArgbs.add(redObjMap1.get(2));
        }
        if (redObjMap1.get(3) != null) {
            colorArgbs.add(redObjMap1.get(3));
        }

        // nanoTime is a monotonic stamp, so this name suffix differs between runs.
        long time = System.nanoTime();
        File domFile = QrDetector.saveTempImage(domMat, "result"+time);

        // Key 6 receives the merged neighbour colour and key 5 the result file. The method returns
        // true when any of keys 1 to 3 is set.
        if (ctHSV != null) {
            redObjMap1.put(6, ctHSV);
        }

        if (colorArgbs.size() > 0) {
            redObjMap1.put(5, domFile);
            return true;
        }

        return false;
    }

    /**
     * HSB（HSV） merge sum average
     */
    private static ARGB mergeArgb(Rect rect, ARGB... argbs) {
        // Integer average of R, G and B over the non-null arguments; R values 100 and 151 give
        // 125. At least one argument must be non-null, since with none c stays 0 and the division
        // throws ArithmeticException. ToHSV2 runs after the channels and rect are set.
        ARGB mergeArgb = new ARGB();

        int c = 0, sumR = 0, sumG = 0, sumB = 0;

        for (ARGB argb : argbs) {
            if (argb != null) {
                c = c + 1;
                sumR = sumR + argb.getR();
                sumG = sumG + argb.getG();
                sumB = sumB + argb.getB();
            }
        }
        mergeArgb.setR(sumR / c);
        mergeArgb.setG(sumG / c);
        mergeArgb.setB(sumB / c);
        mergeArgb.setRect(rect);
        mergeArgb.ToHSV2();

        return mergeArgb;
    }

    /**
     * Keeps contours with at least 5 points, in their original order, and logs each point count
     * under the CTLEN tag.
     */
    public static List<MatOfPoint> filterContours(List<MatOfPoint> findContours) {
        List<MatOfPoint> temp = new ArrayList<MatOfPoint>();
        for (int i = 0; i < findContours.size(); i++) {
            MatOfPoint matOfPoint = findContours.get(i);
            int height = matOfPoint.toList().size();
            Log.d("CTLEN", ":" + height);
            if (height >= 5) {
                temp.add(matOfPoint);
            }
        }
        return temp;
    }

    /**
     * Binarises the given mask, then returns the first contour whose bounding box is taller than a
     * third of ctRect2's height and narrower than two thirds of its width, or null if none
     * qualifies.
     */
    public static MatOfPoint findCandidate(Mat ctMat2HSV, Mat ctMat2HSV_THRESHOLD, Rect ctRect2) {
        //轮廓提取
        Mat hierarchy = new Mat();
        List<MatOfPoint> findContours = new ArrayList<>();
        // Type 8 is Otsu with binary output, so the given threshold of 1 is replaced by a computed
        // one. The caller's mask is overwritten in place.
        Imgproc.threshold(ctMat2HSV_THRESHOLD, ctMat2HSV_THRESHOLD, 1, 255, 8);
        // Mode 3 (RETR_TREE) also returns inner contours, and method 1 (CHAIN_APPROX_NONE) keeps
        // every boundary point.
        Imgproc.findContours(ctMat2HSV_THRESHOLD, findContours, hierarchy, 3, 1);

        //轮廓过滤
        List<MatOfPoint> results = new ArrayList<>();
        for (MatOfPoint contour : findContours) {
            Rect rect = Imgproc.boundingRect(contour);
            // For a 60 x 120 area, integer division gives 40 for the height bound and 60 / 1.5
            // gives 40 for the width bound. So a box must be taller than 40 and narrower than 40.
            if (rect.height > (ctRect2.height / 3) && rect.width < (ctRect2.width / 1.5)) {
                results.add(contour);
            }
        }

        // The first match in findContours' order wins, so among several matches the pick does not
        // depend on size.
        if (results.size() >= 1) {
            return results.get(0);
        }

        return null;
    }

    public static Point contourCenter(MatOfPoint contour) {

        Rect rect = Imgproc.boundingRect(contour);

        // Integer halving rounds down: a box at x 10 with width 5 gives 12 here, while rectCenter
        // gives 13.
        Point simpleDom = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);

        return simpleDom;
    }

    public static Point rectCenter(Rect rect) {

        Point simpleDom = new Point();
        // Math.round rounds halves up, so width 5 adds 3.
        simpleDom.x = rect.x + Math.round(rect.width / 2.0);
        simpleDom.y = rect.y + Math.round(rect.height / 2.0);

        return simpleDom;
    }

    public static double distance(Point p1, Point p2) {
        return Math.sqrt(Math.abs((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)));
    }


    /**
     * Converts BGR to HSV and marks pixels with hue 0 to 10 or 125 to 179 (8-bit OpenCV hue stops
     * at 179), saturation at least h and value at least 46.
     */
    public static Mat thresholdHsv(Mat ctMat2HSV, int h) {
        Mat ctMat2HSVClone = new Mat(ctMat2HSV.rows(), ctMat2HSV.cols(), CvType.CV_8UC3);

        Imgproc.cvtColor(ctMat2HSV, ctMat2HSVClone, Imgproc.COLOR_BGR2HSV);

        Mat ctMat2HSV_THRESHOLD1 = new Mat(ctMat2HSV.rows(), ctMat2HSV.cols(), CvType.CV_8UC3);
        Mat ctMat2HSV_THRESHOLD2 = new Mat(ctMat2HSV.rows(), ctMat2HSV.cols(), CvType.CV_8UC3);
        Core.inRange(ctMat2HSVClone, new Scalar(0, h, 46), new Scalar(10, 255, 255), ctMat2HSV_THRESHOLD1);
        Core.inRange(ctMat2HSVClone, new Scalar(125, h, 46), new Scalar(179, 255, 255), ctMat2HSV_THRESHOLD2);
        Mat ctMat2HSV_THRESHOLD = new Mat(ctMat2HSV.rows(), ctMat2HSV.cols(), CvType.CV_8UC3);
        // The hue bands do not overlap, so adding the two 0/255 masks with weight 1 gives their
        // union.
        Core.addWeighted(ctMat2HSV_THRESHOLD1, 1.0, ctMat2HSV_THRESHOLD2, 1.0, 0.0, ctMat2HSV_THRESHOLD);

        return ctMat2HSV_THRESHOLD;
    }

    public static Mat preprocess(Mat ctMat2HSV1) {
        Mat ctMat2HSV = ctMat2HSV1.clone();
        //腐蚀和膨胀
        Mat element = Imgproc.getStructuringElement(0, new Size(5, 5));
        //阈值化（HSV）
        Mat ctMat2HSV_THRESHOLD = thresholdHsv(ctMat2HSV, 40);

        // Uses a fixed saturation floor of 40. Dilate then erode with a 5x5 rectangle (shape 0)
        // closes small gaps, and the last dilate grows the blobs once more.
        Imgproc.dilate(ctMat2HSV_THRESHOLD, ctMat2HSV_THRESHOLD, element);
        Imgproc.erode(ctMat2HSV_THRESHOLD, ctMat2HSV_THRESHOLD,
                Imgproc.getStructuringElement(0, new Size(5, 5), new Point(-1, -1)));

        Imgproc.dilate(ctMat2HSV_THRESHOLD, ctMat2HSV_THRESHOLD, element);

        return ctMat2HSV_THRESHOLD;
    }

    /**
     * Tries up to four masks until findCandidate returns a contour: saturation floor h on the
     * area, then 20, then 30 and 10 on an ImageEnhancer copy with factor 2.5. The colour is
     * sampled from the mat that produced the contour. If all four fail, nothing is written and the
     * key keeps any earlier value.
     */
    public static void detectAndStore(Map<Integer, Object> colorObjMap,
                                      Mat ctMat2HSV, Rect ctRect2, int key, int h) {
        Mat ctMat2HSV_THRESHOLD2 = thresholdHsv(ctMat2HSV,h);

        MatOfPoint candidate2 = findCandidate(ctMat2HSV, ctMat2HSV_THRESHOLD2, ctRect2);
        if (candidate2 == null) {
            Mat ctMat2HSV_THRESHOLD3= thresholdHsv(ctMat2HSV,20);
            candidate2 = findCandidate(ctMat2HSV, ctMat2HSV_THRESHOLD3, ctRect2);
            if (candidate2 == null) {
                // From here on, stored colours are sampled from enhancedMat, so they reflect
                // enhanced pixels rather than the raw area.
                Mat enhancedMat = ImageEnhancer.enhance(ctMat2HSV,2.5f);
                Mat ctMat2HSV_THRESHOLD4 = thresholdHsv(enhancedMat,30);
                candidate2 = findCandidate(enhancedMat, ctMat2HSV_THRESHOLD4, ctRect2);
                if (candidate2 == null) {
                    Mat ctMat2HSV_THRESHOLD5 = thresholdHsv(enhancedMat,10);
                    candidate2 = findCandidate(enhancedMat, ctMat2HSV_THRESHOLD5, ctRect2);
                    if(candidate2!=null){
                        ARGB ctHSVAvg = ColorSampler.sampleContourColor(enhancedMat,candidate2);
                        colorObjMap.put(key, ctHSVAvg);
                    }
                } else {
                    ARGB ctHSVAvg = ColorSampler.sampleContourColor(enhancedMat,candidate2);
                    colorObjMap.put(key, ctHSVAvg);
                }
            } else {
                ARGB ctHSVAvg = ColorSampler.sampleContourColor(ctMat2HSV,candidate2);
                colorObjMap.put(key, ctHSVAvg);
            }

        } else {
            ARGB ctHSVAvg = ColorSampler.sampleContourColor(ctMat2HSV,candidate2);
            colorObjMap.put(key, ctHSVAvg);
        }
    }
}
