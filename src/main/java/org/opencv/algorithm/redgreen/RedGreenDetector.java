/*
 * Decides whether an image holds a red-block pair: one block with an aspect ratio of 1 to 1.5 and
 * one of about 2 to 5, at the same tilt. The image is converted to HSV and masked for red, and its
 * outer contours are classified, with the elongated test tried first, then grouped into 10-degree
 * angle buckets. findBestPair pairs contours within a bucket, filters them by spacing, size, edge
 * margin and width ratio, and keeps the pair whose elongated block is tallest. orientPair then
 * maps their rectangles by direction. Any exception in this path is rethrown as DataNullException.
 */
package org.opencv.algorithm.redgreen;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.DetectionMarkedWords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.opencv.algorithm.common.ContourModel;
import org.opencv.algorithm.common.ContourPair;
import org.opencv.algorithm.common.DirectionPair;
import org.opencv.algorithm.qrcorrect.QrDetector;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class RedGreenDetector {

    /**
     * 检测当前图片里面是否存在红绿灯
     * @param inputImage 图片
     * @return true 存在红绿灯，false不存在
     * @throws DataNullException 检测失败时抛出
     */
    public static boolean detectRedGreen(Mat inputImage) throws DataNullException {
        Mat srcImage = null;
        Mat hierarchy = null;
        Mat denoiseImage = null;
        Mat maskImage = null;
        Mat colorImage1 = null;
        Mat colorImage2 = null;
        try {
            // The clone receives the drawn contours, so inputImage itself is not drawn on here.
            srcImage = inputImage.clone();
            hierarchy = new Mat();
            //转换为HSV颜色空间
            denoiseImage = new Mat();
            // Code 40 is OpenCV's BGR-to-HSV conversion, so the input must be BGR.
            Imgproc.cvtColor(inputImage, denoiseImage, 40);

            //创建Mask
            maskImage = maskRed(denoiseImage);
            List<MatOfPoint> contours = new ArrayList<>();
            // Mode 0 keeps only outer contours, and method 1 stores every contour point.
            Imgproc.findContours(maskImage, contours, hierarchy, 0, 1);
            Imgproc.drawContours(srcImage, contours, -1, new Scalar(0, 0, 255));
            colorImage1 = inputImage.clone();
            colorImage2 = inputImage.clone();
            QrDetector.saveContours(colorImage1, contours, "square");
            QrDetector.saveContours(colorImage2, contours, "circle");

            //筛选合适的红绿灯块
            Map<Integer, List<ContourModel>> circleDataCursorMap = new HashMap<>();
            Map<Integer, List<ContourModel>> squareDataCursorMap = new HashMap<>();
            // The two aspect-ratio ranges do not overlap, so each contour lands in at most one
            // map.
            for (MatOfPoint stateModelContour : contours) {
                ContourModel circleCandidate = buildCircleCandidate(stateModelContour);
                //判断辨别出的轮廓是否为圆形
                if (circleCandidate != null) {
                    List<ContourModel> circleCursorContourModelCan = circleDataCursorMap.get(circleCandidate.getAngle());
                    if (circleCursorContourModelCan == null) {
                        circleCursorContourModelCan = new ArrayList<>();
                        circleDataCursorMap.put(circleCandidate.getAngle(), circleCursorContourModelCan);
                    }
                    circleCursorContourModelCan.add(circleCandidate);
                } else {
                    ContourModel squareCandidate = buildSquareCandidate(stateModelContour);
                    if (squareCandidate != null) {
                        List<ContourModel> squareCandidateArrays = squareDataCursorMap.get(squareCandidate.getAngle());
                        if (squareCandidateArrays == null) {
                            squareCandidateArrays = new ArrayList<>();
                            squareDataCursorMap.put(squareCandidate.getAngle(), squareCandidateArrays);
                        }
                        squareCandidateArrays.add(squareCandidate);
                    }
                }
            }

            //确认红绿灯方向
            ContourPair rgPAiR = findBestPair(inputImage, circleDataCursorMap, squareDataCursorMap);

            // orientPair either returns a pair or throws, so this method returns only true or
            // throws DataNullException.
            DirectionPair dir_pair = orientPair(rgPAiR, inputImage);

            return dir_pair.getPair() != null;
        }catch (Exception e){
            throw new DataNullException(DetectionMarkedWords.detection_U14_red_green_was_detected.getDesc());
        } finally {
            releaseAll(srcImage, hierarchy, denoiseImage, maskImage, colorImage1, colorImage2);
        }
    }

    /**
     * Skips nulls, so Mats never created before an exception are passed over.
     */
    private static void releaseAll(Mat... mats) {
        for (Mat m : mats) {
            if (m != null) {
                m.release();
            }
        }
    }

    /**
     * 求解是否是矛盾的资源
     *
     * @param mat   当前图片
     * @param first 第一个资源的外接矩形
     * @param two   第二个资源的外接矩形
     * @return 靠近图片边缘时为true，否则为两者宽度比是否小于3
     */
    private static boolean isConflicting(Mat mat, Rect first, Rect two) throws DataNullException {
        // Puts the smaller x in first, so argument order does not matter. The left and right edge
        // tests then use the correct rectangle, and the top and bottom margins are checked on
        // both.
        if (two.x < first.x) {
            Rect t = two;
            two = first;
            first = t;
        }

        // 相离判断
        if (first.x < 5 ||
                mat.width() - (two.x + two.width) < 5 ||
                first.y < 5 ||
                mat.height() - (first.y + first.height) < 5 ||
                two.y < 5 ||
                mat.height() - (two.y + two.height) < 5) {
            // A block within 5 pixels of any image edge counts as conflicting.
            return true;
        }

        // 大小匹配判断
        double simRatio = Math.max(first.width, two.width) / Math.min(first.width, two.width);
        // The widths are divided as ints before widening. Example: widths 45 and 20 give 2, which
        // is below 3, so true. A pair survives findBestPair only when this returns false.
        return simRatio < 3;
    }

    /**
     * 创建方形候选
     * @param contour 轮廓
     * @return 长宽比在1到1.5之间时返回候选，否则返回null
     */
    public static ContourModel buildSquareCandidate(MatOfPoint contour) {
        // The stored rectangle is the raw contour's bounding box, while the ratio test uses the
        // rotated rectangle's bounding box.
        Rect boundingRect = Imgproc.boundingRect(contour);

        //将轮廓转为旋转矩形
        RotatedRect rotatedRect = Imgproc.minAreaRect(new MatOfPoint2f(contour.toArray()));

        Rect bondFsm = rotatedRect.boundingRect();
        int width = bondFsm.width;
        int height = bondFsm.height;

        //长宽比，放大10倍
        double aspectRatio = width > height ? width / (double) height : height / (double) width;
        // After scaling, the range 10 to 15 means a ratio from 1.0 to 1.5. Example: 30 by 40 gives
        // 13.3, which is accepted.
        aspectRatio *= 10;
        if (aspectRatio >= 10 && aspectRatio <= 15) {
            // The cast and the / 10 both truncate toward zero: 80 becomes -10 and then bucket -1,
            // 30 becomes bucket 3, and bucket 0 spans -9 to 9. buildCircleCandidate uses the
            // same steps, so bucket keys match. (OpenCV 4.5.1+ angles lie in (0,90].)
            int angle = (int) rotatedRect.angle;

            //大于45度的角度减90度修正
            if (angle > 45) {
                angle -= 90;
            }

            //按10度分组
            angle = angle / 10;

            // Both candidate builders store the same four fields, so findBestPair treats them
            // alike apart from their map.
            ContourModel detectionContourModel = new ContourModel();
            detectionContourModel.setRect(boundingRect);
            detectionContourModel.setContour(contour);
            detectionContourModel.setRotatedRect(rotatedRect);
            detectionContourModel.setAngle(angle);
            return detectionContourModel;
        }

        return null;
    }

    /**
     * 求解方向，并按方向转换两个色块的外接矩形
     * @param best_pair 红绿色块对
     * @param src 图片
     * @return 方向结果
     * @throws Exception 未找到红绿色块时抛出
     */
    public static DirectionPair orientPair(ContourPair best_pair, Mat src) throws Exception {
        // The direction stays -1 when no offset exceeds the threshold; the pair is still set.
        DirectionPair dir_pair = new DirectionPair();
        if (best_pair.getCircle() == null || best_pair.getSquare() == null) {
            throw new Exception("红绿色块未找到");
        }
        dir_pair.setPair(best_pair);
        dir_pair.setDirection(-1);
        // Half the larger of src.width() and src.height(); 400 and 300 give 200.
        int x_threshold= (int) ((src.width() > src.height() ? src.width() : src.height()) * 0.5);
        int row = src.rows();
        int col = src.cols();
        Rect roi_sqr = best_pair.getSquare().getRect();
        Rect roi_cir = best_pair.getCircle().getRect();
        //根据圆块与方块的相对位置判断红绿灯方向
        if ((roi_cir.x - roi_sqr.x) > x_threshold) {
            // Direction 1: the circle lies more than the threshold to the right. Each rectangle is
            // mapped as if the image were turned 180 degrees. Example: cols 400, x 50 and width 20
            // give x 330.
            best_pair.getSquare().setRect(new Rect(col - roi_sqr.x - roi_sqr.width, row - roi_sqr.y - roi_sqr.height, roi_sqr.width, roi_sqr.height));
            best_pair.getCircle().setRect(new Rect(col - roi_cir.x - roi_cir.width, row - roi_cir.y - roi_cir.height, roi_cir.width, roi_cir.height));
            dir_pair.setDirection(1);
        } else if ((roi_cir.x - roi_sqr.x) <= x_threshold) {
            if ((roi_cir.y - roi_sqr.y) > x_threshold) {
                // Direction 0: the circle lies below the square. The mapping (rows - y - h, x)
                // with swapped sides matches a 90-degree clockwise turn.
                best_pair.getSquare().setRect(new Rect(row - roi_sqr.y - roi_sqr.height, roi_sqr.x, roi_sqr.height, roi_sqr.width));
                best_pair.getCircle().setRect(new Rect(row - roi_cir.y - roi_cir.height, roi_cir.x, roi_cir.height, roi_cir.width));
                dir_pair.setDirection(0);
            } else if ((roi_sqr.y - roi_cir.y) > x_threshold) {
                // Direction 2: the square lies below the circle. The mapping (y, cols - x - w)
                // matches a 90-degree counterclockwise turn.
                best_pair.getSquare().setRect(new Rect(roi_sqr.y, col - roi_sqr.x - roi_sqr.width, roi_sqr.height, roi_sqr.width));
                best_pair.getCircle().setRect(new Rect(roi_cir.y, col - roi_cir.x - roi_cir.width, roi_cir.height, roi_cir.width));
                dir_pair.setDirection(2);
            }
        }
        return dir_pair;
    }

    public static Mat maskGreen(Mat mat) {
        Mat mask = new Mat();
        // OpenCV stores 8-bit hue from 0 to 180, so this range covers hue 35 to 99 with saturation
        // at least 43 and value at least 40.
        Core.inRange(mat, new Scalar(35, 43, 40), new Scalar(99, 255, 255), mask);
        return mask;
    }

    public static Mat maskRed(Mat mat) {
        Mat mask1 = new Mat();
        Mat mask2 = new Mat();
        Mat mask = new Mat();
        // Red straddles hue 0, so two ranges are combined. Core.add saturates at 255, and the
        // caller owns the returned mask.
        Core.inRange(mat, new Scalar(0, 43, 40), new Scalar(10, 255, 255), mask1);
        Core.inRange(mat, new Scalar(156, 43, 40), new Scalar(180, 255, 255), mask2);
        Core.add(mask1, mask2, mask);
        mask1.release();
        mask2.release();
        return mask;
    }

    /**
     * 寻找红绿灯色块对，取圆块高度最大的一对
     *
     * @param src 图片
     * @param circleMinRect 按角度分组的圆块
     * @param squareMinRect 按角度分组的方块
     * @return 色块对
     * @throws DataNullException 检测失败时抛出
     */
    public static ContourPair findBestPair(Mat src,
                                   Map<Integer, List<ContourModel>> circleMinRect,
                                   Map<Integer, List<ContourModel>> squareMinRect) throws DataNullException {
        // Only circle and square candidates from the same angle bucket are compared.
        ContourPair max_area_pair = new ContourPair();

        //循环找出最合适的框
        Iterator<Integer> iter_angle_keys = circleMinRect.keySet().iterator();
        while (iter_angle_keys.hasNext()) {
            int ag_key = iter_angle_keys.next();
            List<ContourModel> c_contours = circleMinRect.get(ag_key);
            for (ContourModel c : c_contours) {
                // A circle whose bucket has no squares is skipped.
                List<ContourModel> s_contours = squareMinRect.get(ag_key);
                if (s_contours == null) {
                    continue;
                }

                for (ContourModel s : s_contours) {
                    Rect c_bm = c.getRect();
                    Rect s_bm = s.getRect();
                    // dx and dy compare the top-left corners of the two stored rectangles.
                    int dx = Math.abs(c_bm.x - s_bm.x);
                    int dy = Math.abs(c_bm.y - s_bm.y);
                    //比例按整数相除计算
                    double xr = dx / s_bm.width;
                    // Example: dx 130 and a square width of 20 give 6, inside the horizontal range
                    // 4 to 7.
                    double yr = dy / s_bm.height;
                    // A pair is horizontal when dx is at least dy and above a third of src.width().
                    // Anything else is vertical and needs dy above an eighth of src.height().
                    if (dx >= dy && dx > (src.width() / 3)) {
                        //水平排列：间距为方块宽度的4到7倍
                        if (!(xr >= 4 && xr <= 7)) {
                            continue;
                        }

                        // isConflicting orders its rectangles itself, so argument order does not
                        // change the result.
                        if (isConflicting(src, s.getRect(), c.getRect())) {
                            continue;
                        }

                        // Only horizontal pairs need both blocks to be at least a tenth of
                        // src.height() tall.
                        if ((c.getRect().height < src.height() / 10)) {
                            continue;
                        }
                        if (s.getRect().height < src.height() / 10) {
                            continue;
                        }
                    } else {
                        //竖直排列：间距为方块高度的5到7倍
                        if (!(dy > (src.height() / 8) && yr >= 5 && yr <= 7)) {
                            continue;
                        }
                        if (isConflicting(src, c.getRect(), s.getRect())) {
                            continue;
                        }
                    }

                    // The first surviving pair is taken. A later pair replaces it only with a
                    // strictly taller circle rectangle, so on ties the iteration order decides,
                    // and HashMap key order is not specified.
                    if (max_area_pair.getCircle() == null) {
                        max_area_pair.setCircle(c);
                        max_area_pair.setSquare(s);
                    } else {
                        if (max_area_pair.getCircle().getRect().height < c_bm.height) {
                            max_area_pair.setCircle(c);
                            max_area_pair.setSquare(s);
                        }
                    }
                }
            }
        }
        ContourModel cirMin = max_area_pair.getCircle();
        ContourModel sqrMin = max_area_pair.getSquare();

        //截取两个色块所在的区域
        Rect bondFsm1 = cirMin.getRect();
        Rect bondFsm2 = sqrMin.getRect();
        // The crop below only feeds the saved debug image; the returned pair is not changed.
        int rect_x = 0;
        int rect_y = 0;
        int rect_width = 0;
        int rect_height = 0;
        // The crop starts at the block with the smaller x, reaches the other block's right edge
        // and spans the vertical extent of both blocks. A circle at x 10 with width 20 and a square at x 100
        // with width 15 give x 10 and width 105.
        if (bondFsm1.x < bondFsm2.x){
            rect_x = bondFsm1.x;
            rect_y = Math.min(bondFsm1.y, bondFsm2.y);
            rect_width = bondFsm2.width + bondFsm2.x-bondFsm1.x;
            rect_height = Math.max(bondFsm1.y + bondFsm1.height, bondFsm2.y + bondFsm2.height) - rect_y;
        }else {
            rect_x = bondFsm2.x;
            rect_y = Math.min(bondFsm1.y, bondFsm2.y);
            rect_width = bondFsm1.width + bondFsm1.x-bondFsm2.x;
            rect_height = Math.max(bondFsm1.y + bondFsm1.height, bondFsm2.y + bondFsm2.height) - rect_y;
        }
        Rect bondFsm = new Rect( rect_x,  rect_y,  rect_width,  rect_height);
        Mat lastMat = new Mat(src,bondFsm);
        //保存红绿灯区域图片
        QrDetector.saveImage(lastMat,"resultRoi"+System.currentTimeMillis());
        return max_area_pair;
    }

    /**
     * 创建圆形框子
     * @param contour 轮廓
     * @return 圆形框子
     */
    public static ContourModel buildCircleCandidate(MatOfPoint contour) {
        // Integer division sets the accepted range. Example: 25 by 10 gives 2, so 20 is accepted;
        // 19 by 10 gives 1 and is rejected; 59 by 10 gives 5 and is still accepted.
        Rect boundingRect = Imgproc.boundingRect(contour);
        RotatedRect rotatedRect = Imgproc.minAreaRect(new MatOfPoint2f(contour.toArray()));
        Rect bondFsm = rotatedRect.boundingRect();
        int width = bondFsm.width;
        int height = bondFsm.height;
        int aspectRatio = width > height ? width / height : height / width;
        aspectRatio *= 10;
        if (aspectRatio >= 20 && aspectRatio <= 50) {
            // The same angle steps as buildSquareCandidate keep the bucket keys of both maps
            // comparable.
            int angle = (int) rotatedRect.angle;
            if (angle > 45) {
                angle -= 90;
            }
            angle = angle / 10;
            ContourModel detectionContourModel = new ContourModel();
            detectionContourModel.setRect(boundingRect);
            detectionContourModel.setContour(contour);
            detectionContourModel.setRotatedRect(rotatedRect);
            detectionContourModel.setAngle(angle);
            return detectionContourModel;
        }
        return null;
    }
}
