/*
 * Finds a strip lying below two same-sized contours in a photo and measures the dark valleys
 * across it. detectCt scales the image to 360 pixels wide, takes Canny edges and outer contours,
 * keeps those ending in the top 35%, and needs exactly one pair whose bounding boxes match within
 * 15% in width and height. The band below that pair goes to processCtImage, which sums each
 * column's gray values, takes minima from findValleys, picks valleys by position with
 * findMinInRange and checks the first one's depth. Intermediate images are saved through
 * QrDetector, and rejections throw DataNullException.
 */
package org.opencv.algorithm.qrcorrect;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.DetectionMarkedWords;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Only static methods are declared, so the class holds no state between calls apart from the image
 * files written along the way.
 */
public class CtPageDetector {
    /**
     * Returns the map built by processCtImage, whose only entry on this path is key 5 with the
     * annotated result image. Throws DataNullException when fewer than two contours survive the
     * position filter, when the size pairing does not yield exactly one pair, or when
     * processCtImage rejects the strip.
     */
    public static Map<Integer, Object> detectCt(File file) throws Exception {
        Mat img_0 = Imgcodecs.imread(file.getAbsolutePath());
        // The factor is 360 divided by img_0.cols() and is passed twice to the next call. For
        // example, a value of 1440 gives 0.25.
        double a_angle_360 = 360.0/img_0.cols();
        // Resizing in place with the same factor on both axes keeps the aspect ratio;
        // interpolation flag 1 is linear in OpenCV.
        Imgproc.resize(img_0, img_0, new Size(),
                a_angle_360, a_angle_360, 1);
        int width = img_0.rows();
        int height = img_0.cols();
        // A 3x3 Gaussian kernel with sigmaY 4 smooths sensor noise before the gray conversion and
        // edge detection.
        Imgproc.GaussianBlur(img_0, img_0,
                new Size(3, 3), 0, 4);
        Mat grayMat = Mat.zeros(
                width, height, org.opencv.core.CvType.CV_8UC1);
        // grayMat is filled here only when img_0.channels() returns 3. Otherwise it keeps the
        // content it was created with by Mat.zeros.
        if (img_0.channels() == 3) {
            // Conversion code 6 is BGR to single-channel gray.
            Imgproc.cvtColor(img_0, grayMat, 6);
        }
        // A 3x3 median filter removes isolated speckles so Canny sees fewer spurious edges.
        Imgproc.medianBlur(grayMat, grayMat, 3);
        QrDetector.saveImage(grayMat, "grayImg");
        Mat cannyMat = Mat.zeros(
                width, height, org.opencv.core.CvType.CV_8UC1);

        // Gradients above 255 start edges and those between 120 and 255 are kept only when
        // connected to them; the Sobel aperture is 3.
        Imgproc.Canny(grayMat, cannyMat, 120
                , 255, 3, false);
        QrDetector.saveImage(cannyMat, "maskImg");
        Mat hierarchy = new Mat();

        List<MatOfPoint> contours = new ArrayList<>();
        // Mode 0 returns only outer contours and method 1 stores every boundary point; hierarchy
        // is filled but not read afterwards.
        Imgproc.findContours(cannyMat, contours, hierarchy,
                0, 1);
        QrDetector.saveContours(img_0, contours, "canny");
        //对找到的轮廓进行过滤和筛选，去除掉不合适的轮廓
        List<MatOfPoint> enablePager = new ArrayList<>();
        for (int i = 0; i < contours.size(); i++) {
            // The rotated rectangle is used here only to print its angle.
            RotatedRect angle = Imgproc.minAreaRect(new MatOfPoint2f(
                    contours.get(i).toArray()));
            Rect rect = Imgproc.boundingRect(contours.get(i));
            System.out.println("angle:" + angle.angle);
            //只保留底边位于图像上部 35% 以内的轮廓
            if (rect.y + rect.height > img_0.height() * 0.35) {
                // For an image 400 rows tall the cut-off is 140, so a box with y 100 and height 50
                // ends at 150 and is skipped.
                continue;
            }
            enablePager.add(contours.get(i));
        }
        // At least two candidates are needed to form a pair.
        if (enablePager.size() <= 1) {
            throw new DataNullException(DetectionMarkedWords.detection_OB_check_ct_error.getDesc());

        }
        //根据宽高进行过滤
        Map<Integer, List<MatOfPoint>> highestCircle = new HashMap<Integer, List<MatOfPoint>>();
        // Each candidate i is compared with every later candidate j+1; a match is stored under key
        // i, so a later match for the same i replaces the earlier one, while matches for different
        // i add keys.
        for (int i = 0; i < enablePager.size(); i++) {
            Rect rect1 = Imgproc.boundingRect(enablePager.get(i));
            Imgproc.minAreaRect(new MatOfPoint2f(
                    contours.get(i).toArray()));
            for (int j = i; j < enablePager.size() - 1; j++) {
                Rect rect2 = Imgproc.boundingRect(enablePager.get(j + 1));
                Imgproc.minAreaRect(
                        new MatOfPoint2f(contours.get(j + 1).toArray()));

                // Ratios strictly between 0.85 and 1.15 count as the same size: widths 20 and 22
                // give 0.91 and pass, 20 and 24 give 0.83 and fail; a zero width or height in
                // rect2 gives infinity or NaN, which fails.
                double widthGap = ((double) rect1.width / rect2.width);
                double heightGap = ((double) rect1.height / rect2.height);
                if (widthGap < 1.15 && widthGap > 0.85 &&
                        heightGap < 1.15 && heightGap > 0.85) {
                    List<MatOfPoint> temp = new ArrayList<>();
                    temp.add(enablePager.get(i));
                    temp.add(enablePager.get(j + 1));
                    highestCircle.put(i, temp);
                }
            }
        }
        // Exactly one key must remain; no match or several keyed pairs both reject the image.
        if (highestCircle.size() != 1) {
            throw new DataNullException(DetectionMarkedWords.detection_OB_check_ct_error.getDesc());
        }

        List<MatOfPoint> highest = highestCircle.values().iterator().next();
        Rect rect_high = Imgproc.boundingRect(highest.get(0));
        Rect rect_low = Imgproc.boundingRect(highest.get(1));


        // Puts the left box in rect_high: if the first box starts more than its own width to the
        // right of the second, the two are swapped. With x 200, width 30 against x 50, the gap 150
        // exceeds 30 and they swap.
        if (rect_high.x - rect_low.x > rect_high.width) {
            Rect mmm = rect_low;
            rect_low = rect_high;
            rect_high = mmm;
        }

        //在两个轮廓下方截取 ct 区域
        int hight_end = Math.max(rect_high.y + rect_high.height, rect_low.y + rect_low.height)
                + rect_high.height / 2;
        // The strip starts half a box width left of the left box and half a box height below the
        // lower bottom edge, reaches one box width past the right box's right edge, and is two box
        // heights tall. For a left box at x 40 and a right box at x 200, both 20 wide, x is 30 and
        // width is 220 - 40 + 30 = 210, ending at 240.
        Rect rectpager = new Rect(
                rect_high.x - rect_high.width / 2,
                hight_end,
                (int) ((rect_low.x + rect_low.width
                        - rect_high.x + rect_high.width * 1.5)),
                rect_high.height * 2);
        // The submatrix shares pixel data with img_0 instead of copying it.
        Mat ctPagerMat = new Mat(img_0, rectpager);
        QrDetector.saveImage(ctPagerMat, "ctPagerMat");
        Map<Integer, Object> result = new HashMap<>();
        try {
            // ctNum 2 lets processCtImage keep at most two valleys.
            Map<Integer, Object> m = processCtImage(
                    ctPagerMat, result, 2);
            System.out.println(m.toString());
            return m;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns, in ascending order, the indices of local minima whose value is not above the list
     * mean. Runs of equal values are skipped so a flat bottom is marked once at its first index; a
     * centre above both neighbours is marked 1, one below both is marked -1, and a second pass
     * clears maxima below the mean and minima above it. For 5,3,3,4,2,6 (mean 3.83) the result is
     * 1 and 4. The first and last runs are never marked, and lists shorter than three give an
     * empty result.
     */
    public static List<Integer> findValleys(List<Double> values) {
        int windowLeft = 0, windowCentre = 1, windowRight;
        //标记极大值点和极小值点，极大值点标记为1.0，极小值点标记为-1.0
        float v[] = new float[values.size()];
        List<Integer> foundIndexs = new ArrayList<Integer>();
        for (int i = 2; i < values.size(); ) {
            //找左极值中心
            while (windowCentre < values.size() && values.get(windowCentre).equals(values.get(windowLeft))) {
                windowCentre++;
            }
            //找右极值中心
            windowRight = windowCentre + 1;
            while (windowRight < values.size() && values.get(windowRight).equals(values.get(windowCentre))) {
                windowRight++;
            }
            // Stops when no differing value follows the centre, which is why the last run never
            // gets a mark.
            if (windowRight >= values.size()) {
                break;
            }
            //当前极值标记为极大值点
            if (values.get(windowCentre) > values.get(windowLeft) && values.get(windowCentre) > values.get(windowRight)) {
                {
                    v[windowCentre] = 1.0f;
                }
            }
            //极值点标记为极小值点
            else if (values.get(windowCentre) <= values.get(windowLeft) && values.get(windowCentre) <= values.get(windowRight)) {
                {
                    v[windowCentre] = -1.0f;
                }
            }
            //当前极值中心设置为左极值中心，下一点中心继续查找极值
            windowLeft = windowCentre;
            windowCentre = windowRight;
            i = windowRight + 1;
        }

        //去除小的极值点，只保留大极值点
        {
            float meanValue = 0.0f;
            for (int i = 0; i < values.size(); ++i) {
                meanValue += values.get(i);
            }
            meanValue /= values.size();
            // A minimum exactly equal to the mean is kept, as is a maximum equal to it.
            for (int i = 0; i < v.length; ++i) {
                if (v[i] > 0.0f && values.get(i) < meanValue) {
                    v[i] = 0.0f;
                }
                if (v[i] < 0.0f && values.get(i) > meanValue) {
                    v[i] = 0.0f;
                }
            }
        }
        //将极小值的下标记录在foundIndexs里
        for (int i = 0; i < v.length; ++i) {
            if (v[i] == -1.0f) {
                foundIndexs.add(i);
            }
        }
        return foundIndexs;

    }


    /**
     * Returns the position within indexs, not the pixel column, of the lowest-valued valley whose
     * column lies strictly between indexs[currentMinIndex] + offsetMin and + offsetMax, or -1 if
     * none does. The first valley in range seeds the result and a later one replaces it only when
     * strictly lower, so ties keep the leftmost. A start column of 40 with offsets 30 and 65
     * searches columns 71 to 104.
     */
    private static int findMinInRange(List<Double> finalArray, List<Integer> indexs,
                                      int currentMinIndex, double offsetMin, double offsetMax) {
        double minRange = indexs.get(currentMinIndex) + offsetMin;
        double maxRange = indexs.get(currentMinIndex) + offsetMax;
        int result = -1;
        for (int i = 0; i < indexs.size(); i++) {
            if (indexs.get(i) > minRange &&
                    indexs.get(i) < maxRange) {
                if (result == -1) {
                    result = i;
                }
                if (finalArray.get(indexs.get(i)) < finalArray.get(indexs.get(result))) {
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * Builds a column profile of the strip, picks valley columns and returns result with key 5 set
     * to an image marking the windows around them. ctNum 3 selects up to three closely spaced
     * valleys; any other value up to two. Throws DataNullException when no first valley lies in
     * its band, when the valley count falls outside 1 to ctNum, or when the first valley's summed
     * depth is not positive.
     */
    public static Map<Integer, Object> processCtImage(Mat ctPagerMat, Map<Integer, Object> result,
                                                      int ctNum) throws Exception {

        // Uses the same factor as detectCt, derived from this strip's own cols().
        double a_angle_360 = 360.0/ctPagerMat.cols();
        // The strip is resized in place, so the caller's Mat changes too.
        Imgproc.resize(ctPagerMat, ctPagerMat, new Size(),
                a_angle_360, a_angle_360, 1);

        //图像增强
        Mat ctMat = ImageEnhancer.enhance(ctPagerMat, 1.2f);
        QrDetector.saveImage(ctMat, "cttempSRC");
        // 转灰度
        Mat imgBinarary = new Mat();
        // Code 6 converts BGR to gray, leaving one channel per element for the projection loop to
        // read.
        Imgproc.cvtColor(ctMat, imgBinarary, 6);
        Imgproc.blur(imgBinarary, imgBinarary, new Size(3, 3), new Point(1, 1), 4);
        List<Double> finalArray = new ArrayList<Double>();
        int width_ct = imgBinarary.width();
        int height_ct = imgBinarary.height();
        // One eleventh of the width becomes W, the half-width of each valley window; a 360-wide
        // strip gives 32.
        int offset = width_ct / 11;
        double avg = 0;
        /**
         * 按列垂直投影求和，用于获取波谷
         */
        for (int i = 0; i < imgBinarary.width(); i++) {
            double sum = 0;
            for (int j = 0; j < imgBinarary.height(); j++) {
                double[] temp = imgBinarary.get(j, i);
                sum += temp[0];//单通道灰度
            }
            System.out.println("" + sum);
            // finalArray index equals column index, which findValleys and the window code below
            // rely on; avg accumulates the total used for the mean.
            finalArray.add(sum);
            avg += finalArray.get(i);
        }
        //统计波谷的图像下标
        List<Integer> baseIndexs = findValleys(finalArray);
        List<Integer> currentMinIndexs = new ArrayList<Integer>();

        // The first valley must lie strictly between 10% and 50% of the width (30% for ctNum 3)
        // and the lowest such one wins; for width 360 that is columns 37 to 179, or 37 to 107.
        if (baseIndexs.size() >= 1) {
            int currentMinIndex = -1;
            double offsetMax = width_ct * 0.5;
            if (ctNum == 3) {
                offsetMax = width_ct * 0.3;
            }
            double offsetMin = width_ct * 0.1;
            for (int i = 0; i < baseIndexs.size(); i++) {
                if (baseIndexs.get(i) > offsetMin && baseIndexs.get(i) < offsetMax) {
                    if (currentMinIndex == -1) {
                        currentMinIndex = i;
                    }
                    if (finalArray.get(baseIndexs.get(i)) < finalArray.get(baseIndexs.get(currentMinIndex))) {
                        currentMinIndex = i;
                    }
                }
            }
            if (currentMinIndex == -1) {
                // 无法识别图片里的ct数字
                throw new DataNullException(DetectionMarkedWords.detection_OB_check_c_not_found.getDesc());
            }
            currentMinIndexs.add(baseIndexs.get(currentMinIndex));
            // Later valleys are searched relative to earlier ones: 30% to 65% of the width beyond
            // the first for two values, 13% to 31% beyond the previous one for three. For width
            // 360 and a first valley at column 100, the two-value search covers columns 209 to
            // 333.
            double offset_start = ctMat.width() * 0.3;
            double offset_end = ctMat.width() * 0.65;
            if (ctNum == 3) {
                offset_start = ctMat.width() * 0.13;
                offset_end = ctMat.width() * 0.31;
                int currentMinIndexSecond = findMinInRange(finalArray, baseIndexs, currentMinIndex, offset_start, offset_end);
                if (currentMinIndexSecond != -1) {
                    currentMinIndexs.add(baseIndexs.get(currentMinIndexSecond));
                    currentMinIndex = findMinInRange(finalArray, baseIndexs, currentMinIndexSecond, offset_start, offset_end);
                    if (currentMinIndex != -1) {
                        currentMinIndexs.add(baseIndexs.get(currentMinIndex));
                    }

                } else {
                    // A -1 holds the missing middle slot so the third valley stays at index 2, and
                    // that third one is then searched 35% to 70% of the width beyond the first.
                    currentMinIndexs.add(-1);
                    currentMinIndex = findMinInRange(finalArray, baseIndexs, currentMinIndex, ctMat.width() * 0.35, ctMat.width() * 0.7);
                    if (currentMinIndex != -1) {
                        currentMinIndexs.add(baseIndexs.get(currentMinIndex));
                    }

                }
            } else {
                currentMinIndex = findMinInRange(finalArray, baseIndexs, currentMinIndex, offset_start, offset_end);
                if (currentMinIndex != -1) {
                    currentMinIndexs.add(baseIndexs.get(currentMinIndex));
                }
            }
        }
        // Accepts one to ctNum entries, a -1 placeholder included.
        if (!(currentMinIndexs.size() > 0 && currentMinIndexs.size() <= ctNum)) {
            throw new DataNullException(DetectionMarkedWords.detection_OB_check_ct_error.getDesc());
        }

        // Mean column sum minus one, a fixed level for measuring how far columns dip below
        // average.
        double average = (avg / finalArray.size()) - 1;

        int W = offset;
        double v1 = 0;
        double v1_temp = 0, v1_r = 0, v1_1 = 0;
        double v2 = 0;
        double v3 = 0;


        Mat dstImg = ctMat.clone();
        //在每个波谷两侧取窗口进行统计，并把窗口画到结果图上
        for (int i = 0; i < currentMinIndexs.size(); i++) {
            int currentMinI = currentMinIndexs.get(i);
            int l = 0;
            int r = 0;
            // The first valley feeds v1 (summed depth), v1_temp (peak depth) and v1_r (peak depth
            // below the mean); a left edge that would be negative is moved to column 1.
            if (i == 0) {
                l = currentMinI - W;
                if (l < 0) {
                    l = 1;
                }
                r = currentMinI + W;
                double rv_1 = finalArray.get(l) - finalArray.get(currentMinI);
                double r_1 = finalArray.get(r) - finalArray.get(currentMinI);
                double base_v = Math.min(finalArray.get(l), finalArray.get(r));
                // The reference level is the lower window edge plus half the difference of the two
                // edge rises: edges 900 and 1000 over a valley of 600 give 900 + |300 - 400| / 2 =
                // 950.
                double v = base_v + Math.abs(rv_1 - r_1) / 2;
                for (int j = l; j < r; j++) {
                    v1 += v - finalArray.get(j);
                    if (v - finalArray.get(j) > v1_temp) v1_temp = v - finalArray.get(j);
                    if (average - finalArray.get(j) > v1_r) v1_r = average - finalArray.get(j);
                }

            } else if ((i == 1 && ctNum == 2) || i == 2) {
                // The last valley, index 1 for two values or index 2 for three, records only peak
                // depths in v2 and v1_1, with its right edge clamped to the last column.
                l = currentMinI - W;
                r = currentMinI + W;
                if (r >= width_ct) {
                    r = width_ct - 1;
                }
                double l_1 = finalArray.get(l);
                double r_1 = finalArray.get(r);
                double sub_l = l_1 - finalArray.get(currentMinI);
                double sub_r = r_1 - finalArray.get(currentMinI);
                double base_v = Math.min(l_1, r_1);
                double v = base_v + Math.abs(sub_l - sub_r) / 2;
                for (int j = l; j < r; j++) {
                    double vtemp1 = v - finalArray.get(j);
                    double vtemp2 = average - finalArray.get(j);
                    if (vtemp1 > v2) v2 = vtemp1;
                    if (vtemp2 > v1_1) v1_1 = vtemp2;
                }
            } else if (i == 1 && ctNum == 3 && currentMinI != -1) {
                // A -1 placeholder skips this branch, leaving l and r at 0 so a zero-width
                // rectangle is drawn at the left border; otherwise the peak depth goes to v3.
                l = currentMinI - W;
                r = currentMinI + W;
                double l_1 = finalArray.get(l);
                double r_1 = finalArray.get(r);
                double sub_l = l_1 - finalArray.get(currentMinI);
                double sub_r = r_1 - finalArray.get(currentMinI);
                double base_v = Math.min(l_1, r_1);
                double v = base_v + Math.abs(sub_l - sub_r) / 2;
                for (int j = l; j < r; j++) {
                    double vtemp1 = v - finalArray.get(j);
                    if (vtemp1 > v3) v3 = vtemp1;

                }
            }
            // Each window is outlined in blue on the BGR copy.
            Imgproc.rectangle(dstImg, new Point(l, 1),
                    new Point(r, height_ct - 1),
                    new Scalar(255, 0, 0), 2);
        }

        File resultFile = QrDetector.saveImage(dstImg, "result");
        //第一个波谷的累计面积不为正则判定检测失败
        if (v1 <= 0) {
            throw new DataNullException(DetectionMarkedWords.detection_OB_check_ct_error.getDesc());
        }
        // Key 5 carries the annotated window image.
        result.put(5, resultFile);
        return result;
    }


}
