/*
 * Finds a two-block colour calibration strip in a photo and checks its layout before the image is
 * matched to a template. detectPaper blurs and enhances the image, builds a binary mask (HSV
 * ranges for batch code "20", red/green channel excess otherwise), merges the large contours and
 * rejects strips whose end blocks sit near the border, have the wrong width ratio or spacing, or
 * whose overall box is too square. detectAndSplit then calls matchHalves, which may mirror and
 * crop the image in place, checks the end blocks' colour and brightness, and picks the nearest
 * template. initialize must run before detectAndSplit so that templates has an entry to look up.
 * Failures are reported through a listener and signalled by an empty Mat or a false result.
 */
package org.opencv.algorithm;

import android.text.TextUtils;
import android.util.Log;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.HsvMaskModel;
import com.welleno.sdk.OnHttpResponseListener;
import com.welleno.sdk.StbSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.algorithm.qrcorrect.ImageEnhancer;
import org.opencv.algorithm.qrcorrect.QrDetector;
import org.opencv.core.Core;
import org.opencv.core.CvType;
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

public class TestPaperDetector {  
    /**
     * Keeps the listener that detectPaper reports failures to; matchHalves reports to the listener
     * passed to it instead.
     */
    public TestPaperDetector(OnHttpResponseListener listener) {
        super();
        resultListener = listener;
    }

    /**
     * Templates that matchHalves compares by background colour; the index it returns is looked up
     * here, so at least one must have been added.
     */
    public List<PaperAnalyzer> templates = new ArrayList<PaperAnalyzer>();// 试纸模板信息

    public boolean matched = false;
    /**
     * Widths in pixels of the wider and the narrower end block, written by matchHalves after any
     * flip and copied into the analyzer by detectAndSplit.
     */
    public int leftWidth;
    public int rightWidth;
    private PaperCallback callback;
    private OnHttpResponseListener resultListener;

    /**
     * Unsigned angle in radians from the dot product over the product of lengths; for (1,0) and
     * (0,1) that is acos(0) = PI/2.
     */
    public static double angleBetween(Point v1, Point v2) {
        double len1 = Math.sqrt(v1.x * v1.x + v1.y * v1.y);
        double len2 = Math.sqrt(v2.x * v2.x + v2.y * v2.y);

        double dot = v1.x * v2.x + v1.y * v2.y;
        double len = len1 * len2;

        // 零向量时返回0
        if (len == 0.0)
            return 0.0;
        return Math.acos(dot / len); // 0..PI
    }

    /**
     * Signed angle of a segment against the x axis; the points are first ordered left to right, so
     * the result lies in -PI/2..PI/2. Example: (0,10) and (10,0) become (0,-10) and (10,0), v1 is
     * (10,10) and the result is +PI/4, so a segment rising on screen gives a positive angle.
     */
    public static double lineAngle(Point p1, Point p2) {
        if (p2.x < p1.x) {
            Point temp = p2;
            p2 = p1;
            p1 = temp;
        }
        // Flipping y turns image coordinates (y down) into y-up; the writes go into the caller's
        // Point objects, so their y values change sign after the call.
        p1.y = -p1.y;
        p2.y = -p2.y;

        Point v1 = new Point();
        v1.x = p2.x - p1.x;
        v1.y = p2.y - p1.y;
        Point v2 = new Point(1.0, 0.0);

        double angle = angleBetween(v1, v2); // 0..PI
        if (v1.y < 0)
            angle = -angle;
        return angle;
    }

    /**
     * Replaces, in place, each pixel whose first three bytes are all zero with 255,255,255 and
     * returns the same Mat; three bytes are read per pixel, so an 8-bit three-channel image is
     * expected.
     */
    public static Mat whitenBlackPixels(Mat mat) {
        // 遍历图像的像素点
        for (int y = 0; y < mat.cols(); y++) {
            for (int x = 0; x < mat.rows(); x++) {
                byte[] pixelData = new byte[3];
                // mat.get takes row then column, so x is the row index here and y the column.
                mat.get(x, y, pixelData);

                // 检查是否为黑色像素点（假设黑色为全0）
                if (pixelData[0] == 0 && pixelData[1] == 0 && pixelData[2] == 0) {
                    // 将黑色像素点变为白色
                    byte[] whitePixel = new byte[] { (byte) 255, (byte) 255, (byte) 255 }; // 白色像素点
                    mat.put(x, y, whitePixel);
                }
            }
        }

        return mat;
    }

    /**
     * Reads row 0 at column index half of hat2D.cols(), then truncates the value to int.
     */
    public static int medianGray(Mat mat) {
        // reshape(1, 1) lays all values out in one single-channel row, so a multi-channel Mat is
        // sorted with its channels interleaved. Example: 10,40,20,30,50 sorts to 10,20,30,40,50
        // and index 5/2 = 2 gives 30; for an even count one of the two middle values is taken, not
        // their mean.
        Mat submat = mat.reshape(1, 1);

        Mat hat2D = new Mat();
        Core.sort(submat, hat2D, 0);

        // 取排序后的中间值
        int i = hat2D.cols() / 2;
        double[] gray = hat2D.get(0, i);
        return (int) gray[0];
    }

    /**
     * Uses medians rather than means so isolated noisy pixels do not shift the colour. A
     * three-channel image yields its three channel medians in split order; any other channel count
     * yields one median over all values, repeated in all three slots.
     */
    public static Scalar averageColor(Mat image) {
        Scalar mean = new Scalar(-1d, -1d, -1d);
        if (image.channels() == 3) {
            // 彩色图片计算
            List<Mat> rgb = new ArrayList<Mat>();
            Core.split(image, rgb);
            // 计算通道中值（去除噪点）
            int blue = medianGray(rgb.get(0));
            int green = medianGray(rgb.get(1));
            int red = medianGray(rgb.get(2));

            mean.val[0] = blue;
            mean.val[1] = green;
            mean.val[2] = red;

        } else {// 灰色图片计算
            int val = medianGray(image);
            mean.val[0] = val;
            mean.val[1] = val;
            mean.val[2] = val;

        }
        return mean;
    }

    // 计算两个颜色向量的欧氏距离
    public static double colorDistance(Scalar a, Scalar b) {
        // Euclidean distance over the first three values only: (0,0,0) to (3,4,0) is 5.
        // matchHalves compares it against 50 when choosing a template.
        return Math.sqrt(
                (a.val[0] - b.val[0]) * (a.val[0] - b.val[0])
                        + (a.val[1] - b.val[1]) * (a.val[1] - b.val[1])
                        + (a.val[2] - b.val[2]) * (a.val[2] - b.val[2]));
    }

    public static double pointDistance(Point p1, Point p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Rotates about the image centre and enlarges the canvas to the rotated bounding box so no
     * corner is cut off. Returns two Mats: the rotated image at index 0 and the adjusted 2x3
     * matrix at index 1, which can map source points into the new canvas.
     */
    public static List<Mat> rotateImage(Mat src, double degree) {
        Mat dst = new Mat();
        double angle = degree * Math.PI / 180.0; // 弧度
        double a = Math.sin(angle);
        double b = Math.cos(angle);
        int width = src.cols();
        int height = src.rows(); // 原图像的宽和高
        // Example: a 100x50 image at 90 degrees gets width 50*1 + 100*cos(90°), truncated to 50,
        // and height 100.
        int width_rotate = (int) (height * Math.abs(a) + width * Math.abs(b));
        int height_rotate = (int) (width * Math.abs(a) + height * Math.abs(b)); // 旋转后图像的宽和高

        Point center = new Point(src.cols() / 2, src.rows() / 2);
        Mat matrix2D = Imgproc.getRotationMatrix2D(center, degree, 1.0);// 获得旋转矩阵
        // 改变旋转矩阵第三列的值，平移图像，使得旋转后的图像全部在显示框内
        double[] val = matrix2D.get(0, 2);
        // The growth is added to the translation column so the content moves into the new canvas;
        // the division is integer. For the 100x50 case x shifts by -50/2 = -25 and y by 50/2 = 25.
        val[0] += (width_rotate - width) / 2;
        matrix2D.put(0, 2, val);
        val = matrix2D.get(1, 2);
        val[0] += (height_rotate - height) / 2;
        matrix2D.put(1, 2, val);

        Imgproc.warpAffine(src, dst, matrix2D, new Size(width_rotate, height_rotate),
                9, 0,
                Scalar.all(0d));

        List<Mat> list = new ArrayList<Mat>();
        list.add(dst);
        list.add(matrix2D);
        return list;
    }

    /**
     * Tests whether the hue of a B,G,R scalar lies within DetectionThresholds.hueTolerance of the
     * target hue red, on a 0..360 scale. The four branches cover a window that crosses 0, spans
     * the whole circle, fits inside, or crosses 360.
     */
    public boolean isHueInRange(Scalar color, double red) {
        // 将BGR颜色值转换为HSV颜色值

        ARGB argb = new ARGB();
        argb.b = (int) color.val[0];
        argb.g = (int) color.val[1];
        argb.r = (int) color.val[2];

        float[] hsv = argb.ToHSV();

        // 获取H值
        double h = hsv[0];

        // With target 0 and tolerance t the window is -t..t, so hues from 360-t to 360 and from 0
        // to t both pass; matchHalves uses target 0 for the left block and 120 for the right.
        double min = red - DetectionThresholds.hueTolerance;
        double max = red + DetectionThresholds.hueTolerance;
        // 判断色相是否在指定范围内
        if ((min <= 0) && (max <= 360)) {
            if (hsv[0] >= 360.0 + min && hsv[0] <= 360) {
                return true;
            } else if (hsv[0] >= 0 && hsv[0] <= max) {
                return true;
            }
            ;
        } else if ((min <= 0) && (max >= 360)) {
            return true;
        } else if ((min >= 0) && (max <= 360)) {
            if (h >= min && h <= max) {
                return true;
            }
            ;
        } else if ((min >= 0) && (max >= 360)) {
            // Target 350 with tolerance 20 gives 330..370, accepted as 330..360 or 0..10.
            if (h >= min && h <= 360) {
                return true;
            } else if (h >= 0 && h <= max - 360) {
                return true;
            }
        }
        return false;
    }

    /**
     * imread loads in colour by default, so detectPaper normally receives three channels.
     */
    public Mat detectFromFile(String path, List<HsvMaskModel> thresholds) {
        Mat img = Imgcodecs.imread(path);
        return detectPaper(img, thresholds);
    }

    /**
     * Returns img itself, not a copy, when every check passes; otherwise it calls
     * resultListener.onFailed once with the reason and returns an empty Mat, which locate reads as
     * not found.
     */
    public Mat detectPaper(Mat img, List<HsvMaskModel> thresholds) {
        Mat gray = new Mat();
        if (img.channels() == 3) {
            gray = preprocessColor(img);
        } else {
            gray = img.clone();
        }
        int downscale = 1;

        Mat smoothed = new Mat();
        // The blur uses a 5x5 kernel with sigma 3 on the original image, and its enhanced result
        // feeds only the non-"20" mask.
        double sigma = 5;
        Imgproc.GaussianBlur(img, smoothed, new Size(sigma, sigma), 3, 3);

        Mat imgBit = ImageEnhancer.enhance(smoothed);

        // Batch "20" masks img with HSV ranges, falling back to preset ranges when thresholds is
        // null or empty, so the enhanced image is discarded; other batches mask the blurred,
        // enhanced image by red/green excess.
        if (TextUtils.equals("20", StbSDK.getBatchCode())) {
            imgBit = buildHsvMask(img, thresholds);
        } else {
            imgBit = buildRedGreenMask(imgBit);
        }
        QrDetector.saveImage(imgBit, "imgBit");
        // Compared with the length of each contour's toArray() array, not with an area.
        int cutoff_area = 50; // 边界像素点阈值

        // 形态学处理
        Imgproc.dilate(imgBit, imgBit, Imgproc.getStructuringElement(0,
                new Size(downscale, downscale)));

        List<MatOfPoint> contours = new ArrayList<>();
        List<Point> contours_all = new ArrayList<>();
        Imgproc.findContours(imgBit, contours, new Mat(), 0,
                1);
        Mat tempImg = Mat.zeros(imgBit.size(), CvType.CV_8UC3);

        // 提取到的imgBit轮廓图构建
        double max_area = 0.0;
        Rect max_area_rect = new Rect();
        Log.d("FindTestPaperImage",
                "------------------------------------------------------------------------------------------------");
        // A contour with more than 50 points adds all its points to one merged list and competes
        // for the largest bounding box; smaller contours are left out of the merge but stay in
        // contours, which findExtremeContours receives.
        for (int i = 0; i < contours.size(); i++) {
            MatOfPoint tmpPoints = contours.get(i);

            if (tmpPoints.toArray().length > cutoff_area) {
                Rect tmpRect = Imgproc.boundingRect(contours.get(i));
                double area = tmpRect.area();
                contours_all.addAll(tmpPoints.toList());

                if (area > max_area) {
                    max_area_rect = tmpRect;
                    max_area = area;
                }

            }
        }

        int cut_r = max_area_rect.width;
        int cut_h = max_area_rect.height;
        // 是否识别到正确对象
        if (contours_all.size() == 0) {
            // With no contour over 50 points there is no strip to measure, so the count error is
            // reported and nothing else runs.
            resultListener.onFailed(new DataNullException(
                    DetectionMarkedWords.color_card_detection_count_error.getDesc()));
            return new Mat();
        }

        Scalar red = new Scalar(255, 255, 255);
        MatOfPoint contours_all_mat = new MatOfPoint();
        contours_all_mat.fromList(contours_all);

        List<MatOfPoint> contours_all_mat_array = new ArrayList<>();
        contours_all_mat_array.add(contours_all_mat);

        Imgproc.drawContours(tempImg, contours_all_mat_array, 0, red);
        QrDetector.saveImage(tempImg, "contours");
        MatOfPoint2f minPoints = new MatOfPoint2f();
        minPoints.fromList(contours_all);
        // minAreaRect fits one rotated box around the points of all kept contours together, so it
        // measures the whole strip; its aspect ratio is checked at the end.
        RotatedRect minRect = Imgproc.minAreaRect(minPoints);
        Rect minRect2 = Imgproc.boundingRect(contours_all_mat);
        // The two indices returned are used as the left and right end blocks; when both name the
        // same contour the margin, ratio and spacing checks are skipped.
        int[] minIndex = PaperCardDetector.findExtremeContours(contours);
        int leftMinIndex = minIndex[0];
        int rightMinIndex = minIndex[1];

        List<MatOfPoint> contourList = new ArrayList<>();

        contourList.add(contours.get(leftMinIndex));
        contourList.add(contours.get(rightMinIndex));

        QrDetector.saveContours(img, contourList, "src111");

        if (leftMinIndex != rightMinIndex) {
            Rect leftRect = Imgproc.boundingRect(contours.get(leftMinIndex));
            Rect rightRect = Imgproc.boundingRect(contours.get(rightMinIndex));
            System.out.println("width:" + String.valueOf(img.width()) + " height:" + String.valueOf(img.height()));
            int margin = 10;
            // The left rect's x and y must each be at least 10. img.width() minus the right rect's
            // x + width must be at least 10, and img.height() minus the left rect's y + height
            // likewise. The right rect's y and height are not tested.
            if (leftRect.x < margin
                    || img.width() - (rightRect.x + rightRect.width) < margin
                    || leftRect.y < margin
                    || img.height() - (leftRect.y + leftRect.height) < margin) {
                resultListener
                        .onFailed(new DataNullException(
                                DetectionMarkedWords.detection_U14_image_edge.getDesc()));
                return new Mat();
            }
            // The wider over the narrower width is at least 1 and must lie in 2.5..4.0: widths 40
            // and 12 give 3.33 and pass, 40 and 20 give 2.0 and fail.
            double width_ratio = (double) Math.max(leftRect.width, rightRect.width) /
                    Math.min(leftRect.width, rightRect.width);

            if (width_ratio < 2.5
                    || width_ratio > 4.0) {
                Log.d("bbbbbdd", width_ratio+"");
                resultListener.onFailed(
                        new DataNullException(
                                DetectionMarkedWords.detection_U14_left_right_red_green_less_U14.getDesc()));
                return new Mat();
            } else {
                // Spacing is measured in tenths of the wider width less one. With widths 41 and
                // 12, maxWidth is 40 and position2 4.0, so the gap from the left block's right
                // edge to the right block's x must be at least 340, and from that edge to the
                // right block's right edge at most 480.
                int maxWidth = leftRect.width > rightRect.width ? leftRect.width - 1 : rightRect.width - 1;
                double position2 = maxWidth / 10.0;
                if (rightRect.x - (leftRect.x + leftRect.width) < (position2 * 85)
                        || (rightRect.x + rightRect.width) - (leftRect.x + leftRect.width) > (position2 * 120)) {
                    resultListener.onFailed(new DataNullException(
                            DetectionMarkedWords.detection_U14_profile_spacing.getDesc()));
                    return new Mat();
                }
            }

        }

        // points() returns the corners in order around the box, so segments 0-1 and 1-2 are
        // adjacent sides.
        Point[] rectPoints = new Point[4];
        minRect.points(rectPoints);

        // 绘制最小外接矩形
        for (int i = 0; i < 4; i++) {
            Imgproc.line(tempImg, rectPoints[i], rectPoints[(i + 1) % 4], new Scalar(0, 0, 255), 1);
        }
        QrDetector.saveImage(tempImg, "contours2");
        // Long side over short side gives the strip's elongation regardless of rotation: a 400 by
        // 40 box yields 10. Anything below DetectionThresholds.maxAspectRatio is reported as a
        // red-block error.
        double line_h = pointDistance(rectPoints[0], rectPoints[1]);
        double line_w = pointDistance(rectPoints[1], rectPoints[2]);
        double ratio_rat = Math.max(line_h, line_w) / Math.min(line_h, line_w);
        System.out.println("宽高比阈值(8):" + String.valueOf(ratio_rat));
        if (ratio_rat < DetectionThresholds.maxAspectRatio) {
            resultListener.onFailed(
                    new DataNullException(DetectionMarkedWords.detection_U14_red_block.getDesc()));
            return new Mat();
        }
        // The same Mat object the caller passed in.
        return img;

    }

    /**
     * 颜色预处理，提取出指定的色彩
     *
     * @param img 输入的彩色图片
     * @return 在指定颜色空间的单通道数据
     */
    Mat preprocessColor(Mat img) {
        // Returns a copy of channel 1 of the converted image, so the result owns its data apart
        // from hsv and channels.
        Mat hsv = new Mat();
        Imgproc.cvtColor(img, hsv, 40);

        List<Mat> channels = new ArrayList<>();
        Core.split(hsv, channels);

        return channels.get(1).clone();
    }

    /**
     * 使用多个HSV阈值段进行掩膜合并识别。
     *
     * 仅在 batchCode 为 "20" 时使用；若传入的阈值列表为空，则回退到预置模板，
     * 其余批次仍沿用 {@link #buildRedGreenMask(Mat)}。
     *
     * @param input              输入彩色图像 (BGR)
     * @param thresholdInfoList  后台下发的测试纸HSV阈值
     * @return 二值化掩膜
     */
    public Mat buildHsvMask(Mat input, List<HsvMaskModel> thresholdInfoList) {
        Mat hsv = new Mat(input.rows(), input.cols(), CvType.CV_8UC3);
        Imgproc.cvtColor(input, hsv, 40);

        List<Mat> maskList = new ArrayList<>();
        Mat dstMask = new Mat(input.rows(), input.cols(), CvType.CV_8UC3);

        List<HsvMaskModel> safeThresholds;
        // A null list is handled like an empty one.
        if (thresholdInfoList == null || thresholdInfoList.size() < 1) {
            safeThresholds = HsvMaskModel.getN14CheckThr();
        } else {
            safeThresholds = thresholdInfoList;
        }

        Mat firstMask = null;
        for (int i = 0; i < safeThresholds.size(); i++) {
            HsvMaskModel maskModel = safeThresholds.get(i);
            Mat mask = new Mat(input.rows(), input.cols(), CvType.CV_8UC3);

            // 创建HSV范围掩膜
            Scalar lowerScalar = new Scalar(maskModel.getMinH(), maskModel.getMinS(), maskModel.getMinV());
            Scalar upperScalar = new Scalar(maskModel.getMaxH(), maskModel.getMaxS(), maskModel.getMaxV());
            // inRange sets a pixel to 255 when all three converted channels lie within this
            // model's inclusive min..max bounds, and to 0 otherwise.
            Core.inRange(hsv, lowerScalar, upperScalar, mask);

            // Masks are merged by addition with weights 1; on 8-bit masks the sum saturates at 255
            // (0+255 and 255+255 both give 255), so the result is the union of all ranges. The
            // first mask is kept so the second can be added to it, later ones accumulate in
            // dstMask, and a single-entry list yields a copy of its one mask.
            if (i == 0) {
                firstMask = mask;
                mask.copyTo(dstMask);
            } else if (i == 1) {
                Core.addWeighted(firstMask, 1.0, mask, 1.0, 0.0, dstMask);
            } else {
                Core.addWeighted(dstMask, 1.0, mask, 1.0, 0.0, dstMask);
            }
        }

        return dstMask;
    }

    /**
     * Start and finish hooks handed to initialize.
     */
    public interface PaperCallback {

        public void onStart();

        public void onFinish();

    }

    /**
     * Adds one TestPaper1 template with background (68,109,0) and 17 segments. templates grows on
     * each call, so a second call adds an identical entry, and matchHalves keeps the first of
     * equal distances.
     */
    public void initialize(PaperCallback mPaperCallback) {

        PaperAnalyzer maxPaperAnalyzer = new PaperAnalyzer();
        maxPaperAnalyzer.paperType = PaperType.TestPaper1; // 模板类型
        maxPaperAnalyzer.background = new Scalar(68, 109, 0);
        // 记录回调
        callback = mPaperCallback;
        double lineRatio[] = { 0.000000, 0.000000, 0.012110727, 0.055940023, 0.078431373, 0.123990773, 0.143598616,
                0.188004614, 0.209919262, 0.253171857, 0.276816609, 0.321222607, 0.342560554, 0.388696655, 0.415224913,
                0.453287197, 0.475201845,
                0.521914648, 0.544982699, 0.588235294, 0.610726644, 0.656862745, 0.679930796, 0.716839677, 0.746828143,
                0.787773933, 0.811418685,
                0.853517878, 0.876585928, 0.923298731, 0.945790081, 0.986159170, 1.000000000, 1.000000000

        };

        // i runs 0,2,...,32, so the 34 ratios become 17 consecutive ratioX/ratioY pairs, the first
        // 0,0 and the last 1,1.
        for (int i = 0; i < 34 - 1; i += 2) {
            ColorSample sample = new ColorSample();
            sample.ratioX = lineRatio[i];
            sample.ratioY = lineRatio[i + 1];
            maxPaperAnalyzer.segments.add(sample);

        }

        templates.add(maxPaperAnalyzer);
    }

    /**
     * Fills the caller's analyzer from the matched template; segments is assigned by reference, so
     * the analyzer and the template share one list. image becomes inputImage, which matchHalves
     * may already have mirrored and cropped in place. On failure it returns false and leaves the
     * analyzer untouched.
     */
    public boolean detectAndSplit(Mat inputImage, PaperAnalyzer maxPaperAnalyzer,
            List<HsvMaskModel> thresholdInfoList, OnHttpResponseListener mResListener) {

        Map<String, String> outInfo = matchHalves(inputImage, thresholdInfoList, mResListener);

        boolean isMatch = Boolean.valueOf(outInfo.get("return"));
        System.out.println("分割图像检测：" + isMatch);

        if (!isMatch) {
            return false;
        }

        // paperIndex is written only on the success path, so it is read after the return check.
        int paperIndex = Integer.valueOf(outInfo.get("paperIndex"));

        PaperAnalyzer mPaperAnalyzer = templates.get(paperIndex);

        maxPaperAnalyzer.segments = mPaperAnalyzer.segments; // 更新分隔线的中间的比例
        maxPaperAnalyzer.paperType = mPaperAnalyzer.paperType; // 模板类型
        maxPaperAnalyzer.background = mPaperAnalyzer.background; // 模板背景颜色
        maxPaperAnalyzer.image = inputImage;
        maxPaperAnalyzer.leftMargin = this.leftWidth;
        maxPaperAnalyzer.rightMargin = this.rightWidth;
        System.out.println("分割图像检测完成");
        return true;
    }

    /**
     * Keeps full-height columns from the first to the last column counted as non-white. A column
     * counts as non-white when any of the first three values of its sumElems result is below 254
     * times image.rows(). An all-white image comes back whole. The result shares image's data rather
     * than copying it.
     */
    public Mat trimWhiteMargin(Mat image) {
        // 254 per row lets near-white columns count as white: with 300 rows the threshold is
        // 76200, and a column of pure 255 sums to 76500, so one channel must average below 254.
        // The right scan stops before column 0, so when only column 0 is non-white, left is 0 and
        // right stays cols() - 1.
        int val1 = 254;
        double threshold1 = val1 * image.rows();

        int left = 0;
        int right = image.cols() - 1;

        // 从左侧查找第一个非白色列
        for (int i = 0; i < image.cols(); i++) {
            Scalar color = Core.sumElems(image.col(i));

            if (color.val[0] < threshold1 || color.val[1] < threshold1 || color.val[2] < threshold1) {
                left = i;
                break;
            }
        }
        // 从右侧查找第一个非白色列
        for (int i = image.cols() - 1; i > 0; i--) {
            // Same test as the left scan, walking from the last column toward column 1.
            Scalar color = Core.sumElems(image.col(i));
            if (color.val[0] < threshold1 || color.val[1] < threshold1 || color.val[2] < threshold1) {
                right = i;
                break;
            }
        }
        Rect rect = new Rect(left, 0, right - left + 1, image.rows());

        Mat trimmedImage = new Mat(image, rect);

        return trimmedImage;
    }

    /**
     * @param inputImage        训练图片数据
     * @param thresholdInfoList 阈值数据
     * @param mResListener      返回接口
     * @return "return" 是否正常 "paperIndex" 匹配的模板索引
     */
    public Map<String, String> matchHalves(Mat inputImage, List<HsvMaskModel> thresholdInfoList,
            OnHttpResponseListener mResListener) {

        // Values are strings: "return" is set to true or false on every exit, and "paperIndex"
        // only on success.
        Map<String, String> outInfo = new HashMap<String, String>();

        // 转为灰度图
        Mat gray = new Mat();
        if (inputImage.channels() == 3) {
            // 彩色图片计算
            Imgproc.cvtColor(inputImage, gray, 6);
        } else if (inputImage.channels() == 4) {
            Imgproc.cvtColor(inputImage, gray, 11);
        } else {
            // 灰色图片计算
            gray = inputImage.clone();
        }
        Mat testRange = new Mat();
        Mat map = new Mat();
        // The mask comes from inputImage before any flip, so contour coordinates refer to the
        // unflipped image; the flip below mirrors them to match.
        if (TextUtils.equals("20", StbSDK.getBatchCode())) {
            map = buildHsvMask(inputImage, thresholdInfoList);
        } else {
            map = buildRedGreenMask(inputImage);
        }
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(map, contours, hierarchy, 0,
                1);
        // 记录左侧矩形
        int index = 0;
        int rightIndex = 0;
        int leftMin = map.cols() - 1;
        int rightMax = 0;
        // 循环判断图形大小
        for (int i = 0; i < contours.size(); i++) {
            // Contours with more than 30 points compete for the smallest and largest bounding-box
            // x. Comparisons are strict, so ties keep the earlier contour, and since rightMax
            // starts at 0 a contour at x 0 cannot become the right one. If contours exist but none
            // qualifies, both indices stay 0 and the same-contour failure follows.
            MatOfPoint tmpPoints = contours.get(i);
            if (tmpPoints.toArray().length > 30) {
                // 外接矩形的坐标以图像的左上角为原点 (0, 0)，因此最左侧的元素的 a 值（即 x 值）较小。
                Rect boundingRect = Imgproc.boundingRect(contours.get(i));

                // 记录最左侧的，离图片左侧最近的矩形
                if (boundingRect.x < leftMin) {
                    index = i;
                    leftMin = boundingRect.x;
                }
                // 记录最右侧的矩形
                if (boundingRect.x > rightMax) {
                    rightIndex = i;
                    rightMax = boundingRect.x;
                }
            }
        }

        Mat mat = Mat.zeros(map.size(), CvType.CV_8UC3);
        Scalar red = new Scalar(255, 255, 255);
        Imgproc.drawContours(mat, contours, index, red, 1, 8, hierarchy, 0, new Point(0.0, 0.0));
        Imgproc.drawContours(mat, contours, rightIndex, red, 1, 8, hierarchy, 0, new Point(0.0, 0.0));

        Scalar val1 = new Scalar(0, 0, 0);
        Scalar val2 = new Scalar(0, 0, 0);

        if (index != rightIndex) {

            Rect leftRect = Imgproc.boundingRect(contours.get(index));
            Rect rightRect = Imgproc.boundingRect(contours.get(rightIndex));
            // After this block leftRect has the larger width. The mirrored x is inputImage.cols() -
            // width - x: for example 300 - 50 - 20 = 230.
            if (leftRect.width < rightRect.width) {
                // 水平翻转图片
                Core.flip(inputImage, inputImage, 1);
                // The flip is done in place on the caller's Mat, so the wider block is on the left
                // for the colour samples, the crop and everything that later uses inputImage.
                leftRect.x = inputImage.cols() - leftRect.width - leftRect.x;
                rightRect.x = inputImage.cols() - rightRect.width - rightRect.x;
                Rect temp = rightRect;
                rightRect = leftRect;
                leftRect = temp;
            }

            // 计算左右两个矩形的宽度比例
            float leftToRightRatio = (float) leftRect.width / rightRect.width;
            System.out.printf("左右宽度比(2-9):%f\n", leftToRightRatio);
            // leftRect has the larger c, so the ratio is at least 1. It must lie in 2..maxWidthRatio.
            if (leftToRightRatio < 2 || leftToRightRatio > DetectionThresholds.maxWidthRatio) {
                outInfo.put("return", String.valueOf(false));
                mResListener.onFailed(
                        new DataNullException(DetectionMarkedWords.detection_U14_Left_right_ratio.getDesc()));
                return outInfo;

            } else {

                int lf_a = leftRect.x;
                int rt_ar = rightRect.x + rightRect.width;
                // Clones keep the colour samples apart from inputImage, which the crop below
                // overwrites.
                Mat leftRectangle = new Mat(inputImage, leftRect).clone();
                Mat rightRectangle = new Mat(inputImage, rightRect).clone();

                // 记录左右侧矩形的宽度
                leftWidth = leftRect.width;
                rightWidth = rightRect.width;

                // 计算标定色块颜色
                Scalar leftColor = averageColor(leftRectangle);
                Scalar rightColor = averageColor(rightRectangle);

                // Batch "20" already chose its colours through the HSV ranges, so this hue test
                // runs only for other batches.
                if (!TextUtils.equals("20", StbSDK.getBatchCode())) {// 对不需要用 HSV 匹配的进行颜色筛查
                    // 第一步筛查取平均后的颜色是否为红色绿色
                    // 检查左侧矩形颜色是否接近红色
                    boolean isLeftRed = isHueInRange(leftColor, 0.0);
                    // 检查右侧矩形颜色是否接近绿色
                    boolean isRightGreen = isHueInRange(rightColor, 120.0);
                    System.out.printf("红绿颜色检测(r-g):%b,%b\n", isLeftRed, isRightGreen);

                    if (!isLeftRed || !isRightGreen) {
                        mResListener.onFailed(new DataNullException(
                                DetectionMarkedWords.detection_U14_Red_green_color_errorg.getDesc()));
                        outInfo.put("return", String.valueOf(false));
                        return outInfo;
                    }
                }
                // Each block's brightness is the mean of its three channel medians, and only the
                // absolute difference is compared with maxColorDiff: medians (200,60,50) give
                // 103.3 and (40,180,60) give 93.3, a difference of 10.
                double leftGray = (rightColor.val[0] + rightColor.val[1] + rightColor.val[2]) / 3;
                double rightGray = (leftColor.val[0] + leftColor.val[1] + leftColor.val[2]) / 3;

                // 检查左右侧矩形亮度差是否超过阈值
                double colorDiff = Math.abs(leftGray - rightGray);
                System.out.printf("亮度差别(60):%f\n", colorDiff);

                if (colorDiff > DetectionThresholds.maxColorDiff) {
                    mResListener.onFailed(new DataNullException(
                            DetectionMarkedWords.detection_U14_excessive_brightness_difference.getDesc()));
                    outInfo.put("return", String.valueOf(false));
                    return outInfo;
                } else {
                    // 创建新的values数组并计算左右矩形values的中间值
                    Scalar middleColor = new Scalar(0, 0, 0);
                    middleColor.val[0] = (leftColor.val[0] + rightColor.val[0]) / 2;
                    middleColor.val[1] = (leftColor.val[1] + rightColor.val[1]) / 2;
                    middleColor.val[2] = (leftColor.val[2] + rightColor.val[2]) / 2;

                    // 定义安全距离阈值
                    double safeDistance = 50.0;
                    // 初始化最小距离和对应索引
                    double minDistance = 255.0 * 3; // 最大可能距离
                    // A template is eligible only within distance 50 of the averaged colour; the
                    // nearest eligible one wins, and if none is eligible the index stays 0.
                    // Example: background (68,109,0) against (80,100,10) differs by (12,-9,10),
                    // distance sqrt(325) ≈ 18.0, so it is chosen.
                    int mostSimilarIndex = 0;
                    int count = templates.size();
                    // 循环比较
                    for (int i = 0; i < count; i++) {
                        double distance = colorDistance(templates.get(i).background, middleColor);
                        if (distance < safeDistance) {
                            if (distance < minDistance) {
                                minDistance = distance;
                                mostSimilarIndex = i;
                            }
                        }
                    }
                    outInfo.put("paperIndex", String.valueOf(mostSimilarIndex));

                    // 图片抠掉边框
                    // 定义ROI
                    Rect roi = new Rect(
                            lf_a, // x坐标
                            0, // y坐标
                            rt_ar - lf_a, // 宽度
                            inputImage.rows() // 高度
                    );

                    // 裁剪图像并写回输入图像
                    Mat roiImage = new Mat(inputImage, roi);
                    // The crop keeps full height and the columns from the left block's x to the
                    // right block's right edge. The ROI shares inputImage's data, so it is cloned
                    // first; copyTo then reallocates inputImage at the smaller size, which is how
                    // the cropped image reaches the caller.
                    Mat clonedImage = roiImage.clone();

                    clonedImage.copyTo(inputImage);
                }
            }
        } else {
            outInfo.put("return", String.valueOf(false));
            mResListener.onFailed(
                    new DataNullException(DetectionMarkedWords.detection_U14_left_right_same.getDesc()));
            return outInfo;
        }

        outInfo.put("return", String.valueOf(true));

        return outInfo;

    }

    /**
     * Builds a 0/255 mask of pixels where red exceeds both blue and green by more than
     * DetectionThresholds.redExcess, or green exceeds both red and blue by that much. Channels
     * come in split order and are converted before subtraction, and the margin is a constant image
     * filled with redExcess. Example with redExcess 30: B=40, G=50, R=120 gives R-B-30 = 50 and
     * R-G-30 = 40, both positive, so the pixel enters the red mask.
     */
    Mat buildRedGreenMask(Mat input) {
        List<Mat> channels = new ArrayList<>();
        Core.split(input, channels);

        Mat blueImg = channels.get(0).clone();
        Mat greenImg = channels.get(1).clone();
        Mat redImg = channels.get(2).clone();

        blueImg.convertTo(blueImg, 5);
        greenImg.convertTo(greenImg, 5);
        redImg.convertTo(redImg, 5);

        // 设置颜色差值阈值
        Mat aveImg = Mat.ones(input.size(), 5);
        System.out.printf("颜色检测(28)\n");
        Core.multiply(aveImg, new Scalar(DetectionThresholds.redExcess), aveImg);

        // 检查红色与蓝色和绿色的差值是否大于给定阈值
        Mat maskRB = new Mat();
        Mat maskRG = new Mat();
        Core.subtract(redImg, blueImg, maskRB);
        Core.subtract(maskRB, aveImg, maskRB);

        Core.subtract(redImg, greenImg, maskRG);
        Core.subtract(maskRG, aveImg, maskRG);

        // Thresholding at 0 with maximum 1 turns each difference into 1 where it is positive and 0
        // elsewhere, so bitwise_and keeps only pixels that pass both comparisons.
        Imgproc.threshold(maskRB, maskRB, 0, 1, 0);
        Imgproc.threshold(maskRG, maskRG, 0, 1, 0);

        // 将RB和RG的结果进行逻辑并操作
        Mat mask_r = new Mat();
        Core.bitwise_and(maskRB, maskRG, mask_r);

        // 绿色图像
        Mat maskGB = new Mat();
        Mat maskGR = new Mat();

        Core.subtract(greenImg, redImg, maskGB);
        Core.subtract(maskGB, aveImg, maskGB);

        Core.subtract(greenImg, blueImg, maskGR);
        Core.subtract(maskGR, aveImg, maskGR);

        Imgproc.threshold(maskGB, maskGB, 0, 1, 0);
        Imgproc.threshold(maskGR, maskGR, 0, 1, 0);

        // 将GB和GR的结果进行逻辑并操作
        Mat mask_g = new Mat();
        Core.bitwise_and(maskGB, maskGR, mask_g);

        Mat mask_all = new Mat();
        Core.bitwise_or(mask_r, mask_g, mask_all);

        // The 0/1 result is converted and scaled by 255 so contour finding and saving see a 0/255
        // image.
        mask_all.convertTo(mask_all, 0);
        Core.multiply(mask_all, new Scalar(255d), mask_all);

        return mask_all;
    }

}
