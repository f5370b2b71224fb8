/*
 * Finds two reddish mark boxes in a card image and crops the region they define. colorMask turns
 * the image into a 255/0 mask and findContours traces it. Contours longer than minContourLength
 * are kept, and findExtremeContours picks the leftmost and rightmost of them by bounding-box x.
 * cropMarkedPair hands that pair to cropBetweenMarks, which checks width ratio and hue and returns
 * the strip between the marks. cropCardRect instead checks shape, border margin, width ratio and
 * spacing, rotates the image so the line between the marks is level, and keeps the rows covered by
 * the largest contour. Any failed check throws DataNullException with a message from
 * DetectionMarkedWords.
 */
package org.opencv.algorithm;

import android.util.Log;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class PaperCardDetector {

    public static final String TAG = "APaperCardCheck";
    public boolean flagged = false;
    private OnHttpResponseListener  listener;
    /**
     * Contours need more than this many toArray() entries to count as marks.
     */
    private int minContourLength = 100;


    /**
     * Set by cropBetweenMarks to the width of the narrower left mark box, and by the next field to
     * the wider right one. Both are written before the colour checks, so a call that later throws
     * still leaves them updated.
     */
    public int leftWidth ;
    public int rightWidth;
    public PaperCardDetector(OnHttpResponseListener listener){
        this.listener = listener;
    }

    /**
     * Returns the slope of the segment in radians, with up as positive. The points are ordered
     * left to right so d.x is never negative, and y is negated to turn the downward image axis
     * upward. The sign of d.y is then applied to the unsigned angle from angleBetween, giving −π/2
     * to π/2. The y fields of the caller's two points are negated in place. Example: (0,0) to
     * (10,10) gives d = (10,−10), an angle of π/4 and a result of −π/4.
     */
    public static double lineAngle(Point p1, Point p2) {
        if (p2.x < p1.x) {
            Point p = p1;
            p1 = p2;
            p2 = p;
        }
        p1.y = -p1.y;
        p2.y = -p2.y;
        Point d = new Point();
        d.x = p2.x - p1.x;
        d.y = p2.y - p1.y;
        Point e = new Point(1, 0);
        double theta = angleBetween(d, e);
        if(d.y < 0){
            theta = -theta;
        }
        return theta;
    }
    /**
     * Unsigned angle from the arc cosine of the normalised dot product, in 0 to π. If either
     * vector has zero length, the product check returns 0 instead of the NaN that 0/0 would give.
     */
    public static double angleBetween(Point v1, Point v2) {
        double angle;
        double dot = v1.x * v2.x + v1.y * v2.y;
        double a1 = Math.sqrt(v1.x * v1.x + v1.y * v1.y);
        double a2 = Math.sqrt(v2.x * v2.x + v2.y * v2.y);
        double angle1 = dot / (a1 * a2);
        if (a1 * a2 != 0) {
            angle = Math.acos(angle1);
        } else {
            angle = 0;
        }
        return angle;
    }

    /**
     * Reads the Scalar as B, G, R in val[0..2], each truncated to int, and converts it through
     * ARGB.ToHSV. It then tests whether hsv[0] lies within ScanConstants.tolerance of targetHue on
     * a 0 to 360 circle. The branches cover, in order, a window crossing 0, one spanning the whole
     * circle, one fitting inside, and one crossing 360. Example: targetHue 0 with tolerance 20
     * takes the first branch and accepts 340 to 360 or 0 to 20.
     */
    public static boolean isHueInRange(Scalar color, double targetHue) {
        ARGB pixel = new ARGB();
        pixel.b = (int) color.val[0];
        pixel.g = (int) color.val[1];
        pixel.r = (int) color.val[2];
        float[] hsv = pixel.ToHSV();
        if ((targetHue - ScanConstants.tolerance <= 0) && (targetHue + ScanConstants.tolerance <= 360)) {
            if (hsv[0]  >= (360 + targetHue - ScanConstants.tolerance) && hsv[0] <= 360) {
                return true;
            }
            if (hsv[0] >= 0 && hsv[0] <= (targetHue + ScanConstants.tolerance)) {
                return true;
            }
        }
        else if ((targetHue - ScanConstants.tolerance <= 0) && (targetHue + ScanConstants.tolerance >= 360)) {
            return true;
        }
        else if ((targetHue - ScanConstants.tolerance >= 0) && (targetHue + ScanConstants.tolerance <= 360)) {
            if (hsv[0] >= (targetHue - ScanConstants.tolerance) && hsv[0] <= (targetHue + ScanConstants.tolerance)) {
                return true;
            }
        }
        else if ((targetHue - ScanConstants.tolerance >= 0) && (targetHue + ScanConstants.tolerance >= 360)) {
            if ((hsv[0] >= (targetHue - ScanConstants.tolerance)) && hsv[0] <= 360) {
                return true;
            }
            if ((hsv[0] >= 0) && (hsv[0] <= (targetHue + ScanConstants.tolerance - 360))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the median of a single-channel Mat. The reshape puts every pixel into one row,
     * Core.sort with flag 0 sorts that row ascending, and the middle column is read. For an even
     * count this gives the upper of the two middle values. For 10, 50, 20, 40, 30 the sorted row
     * is 10…50, and column 2 gives 30.
     */
    public static int centerGray(Mat mat_yuv_one_channel) {
        int x = 1;
        int y = 1;
        Mat mat_roi = mat_yuv_one_channel.reshape(x, y);
        Mat mat_center = new Mat();
        Core.sort(mat_roi, mat_center, 0);
        double[] pixel = mat_center.get(0, mat_center.cols()/2);
        return (int) pixel[0];
    }

    /**
     * Three-channel images give the per-channel mean from Core.mean. Any other channel count gives
     * the median gray from centerGray, copied into three channels so the result fits isHueInRange.
     */
    public static Scalar averageColor(Mat mat) {
        if (mat.channels() == 3) {
            // Mat 是彩色图片
            return Core.mean(mat);
        }
        Scalar c = new Scalar(-1f,-1f,-1f);
        int gray_average = centerGray(mat);
        c.val[0] = gray_average;
        c.val[1] = gray_average;
        c.val[2] = gray_average;
        return  c;
    }
    /**
     * Euclidean distance over the first three channel values of two Scalars.
     */
    public static double colorDistance(Scalar c1, Scalar c2) {
        return Math.sqrt((c1.val[0]-c2.val[0])*(c1.val[0]-c2.val[0])+(c1.val[1]-c2.val[1])*(c1.val[1]-c2.val[1])+(c1.val[2]-c2.val[2])*(c1.val[2]-c2.val[2]));
    }

    public static double pointDistance(Point pA,Point pB){
        return Math.sqrt((pA.x-pB.x)*(pA.x-pB.x)+(pA.y-pB.y)*(pA.y-pB.y));
    }

    /**
     * Returns {index of the box with the smallest left x, index with the largest}. Contours with
     * 50 or fewer toArray() entries are skipped, and ties keep the earlier index.
     */
    public static int[] findExtremeContours(List<MatOfPoint> contours) {
        // If no contour passes the length cutoff, both indices stay 0. Because maxArea starts at 0
        // and the test is strict, a box starting at x 0 can become the minimum but never the
        // maximum. Example: long contours with x 30, 400, 200 give {0, 1}.
        int minContourIndex = 0;
        int maxContourIndex = 0;
        int minArea=Integer.MAX_VALUE,maxArea=0;
        int size = contours.size();
        for (int i = 0; i < size; i++) {
            if (contours.get(i).toArray().length <= 50) {
                continue;
            }

            MatOfPoint newContour = new MatOfPoint();
            newContour.fromList( contours.get(i).toList());
            Rect rectBounding = Imgproc.boundingRect(newContour);
            // 按外接矩形左边缘的 x 坐标比较
            int area = rectBounding.x;
            if (area < minArea) {
                minContourIndex = i;
                minArea = area;
            }
            if (area > maxArea) {
                maxContourIndex = i;
                maxArea = area;
            }
        }
        int[] indices = { minContourIndex, maxContourIndex };
        return indices;
    }

    /**
     * Converts with colour-conversion code 40 and returns an independent copy of channel 0 of the
     * result.
     */
    public static Mat extractChannel(Mat source) {
        Mat result = new Mat();
        Imgproc.cvtColor(source,result,40);
        List<Mat> mChannels = new ArrayList<Mat>(4);
        Core.split(result, mChannels);
        return mChannels.get(0).clone();
    }
    /**
     * Rotates src by angle degrees about its centre, where positive turns counter-clockwise as in
     * getRotationMatrix2D. It returns the rotated image followed by the 2×3 affine matrix, so
     * callers can map points the same way.
     */
    public static List<Mat> rotateImage(Mat src, double angle) {
        Mat dst = new Mat();
        // 计算旋转后的图像尺寸
        double radians = Math.PI * angle / 180.0;
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        int originalWidth = src.cols();
        int originalHeight = src.rows();
        // The canvas is the bounding box of the rotated rectangle: each side is the other side
        // times |sin| plus itself times |cos|. Example: 640×480 at 90° gives a 480×640 canvas.
        int newWidth = (int) (originalHeight * Math.abs(sin) + originalWidth * Math.abs(cos));
        int newHeight = (int) (originalWidth * Math.abs(sin) + originalHeight * Math.abs(cos));
        // 计算旋转矩阵
        Mat M = Imgproc.getRotationMatrix2D (new Point(src.cols() / 2, src.rows() / 2), angle, 1.0);
        // 调整旋转矩阵，使旋转后的图像位于新尺寸的中心
        M.put(0, 2,
                M.get(0, 2)[0] + (newWidth - originalWidth) / 2);
        // The matrix turns about the old centre. Adding half the growth in each dimension to the
        // translation column, here and in the put above, moves that centre to the middle of the
        // larger canvas. The halves use integer division.
        M.put(1, 2,
                M.get(1, 2)[0] + (newHeight - originalHeight) / 2);

        // 旋转图像
        Imgproc.warpAffine(src, dst,M,new Size(newWidth, newHeight),9,0,Scalar.all(0.0));
        List<Mat> re = new ArrayList<>();
        re.add(dst);
        re.add(M);
        return re;
    }

    /**
     * Needs at least two contours with more than minContourLength toArray() entries; otherwise it
     * throws DataNullException.
     */
    public Mat cropMarkedPair(Mat mat) throws DataNullException {
       Mat firstChannel;
        if (mat.channels() == 3) {
            // Mat 是彩色图片
            firstChannel = extractChannel(mat);
        } else {
            firstChannel = mat.clone();
        }
        Mat yuvMat = colorMask(mat);
        List<MatOfPoint> contours = new ArrayList<>();
        List<MatOfPoint> markContours = new ArrayList<>();
        Mat hierarchy = new Mat();
        // RETR_EXTERNAL keeps only outer boundaries, and CHAIN_APPROX_NONE keeps every boundary
        // pixel, so toArray().length is about the contour's perimeter in pixels.
        Imgproc.findContours(yuvMat, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_NONE); // 检测红色块轮廓
        Mat contourLineMat = Mat.zeros(yuvMat.size(), org.opencv.core.CvType.CV_8UC3);
        int contourSize = contours.size(); // 轮廓数量
        int minContourThr = 0; // 轮廓长度
        for (int i = 0; i < contourSize; i++) {
            minContourThr = contours.get(i).toArray().length;
            // With the default of 100, kept contours also clear the 50-entry cutoff in
            // findExtremeContours.
            if (minContourThr > minContourLength) {
                Log.d(TAG,"minContourThr:"+minContourThr);
                markContours.add(contours.get(i));
            }
        }
        if(markContours.size()<2){
            throw new DataNullException(DetectionMarkedWords.detection_BV_red_green_was_detected.getDesc());
        }
        return cropBetweenMarks(mat,markContours);
    }

    /**
     * Straightens and crops the card. The largest long contour fixes the rows to keep, and the
     * leftmost and rightmost long contours fix the rotation. The returned Mat is a region of the
     * rotated image, not a copy.
     */
    public Mat cropCardRect(Mat mat) throws DataNullException {
        Mat firstChannel;
        if (mat.channels() == 3) {
            // Mat 是彩色图片
            firstChannel = extractChannel(mat);
        } else {
            firstChannel = mat.clone();
        }
        Mat yuvMat = colorMask(mat);
        List<MatOfPoint> contours = new ArrayList<>();
        List<MatOfPoint> targetContours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(yuvMat, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_NONE); // 检测红色块轮廓
        Mat contourLineMat = Mat.zeros(yuvMat.size(), org.opencv.core.CvType.CV_8UC3);
        org.opencv.algorithm.qrcorrect.ContourFilter.filter(mat,contours);
        // contourSize is read after the ContourFilter.filter call, so the loop sees the list as it
        // stands after that call.
        int contourSize = contours.size(); // 轮廓数量
        double maxArea = 0;
        Rect targetRect = new Rect();
        int targetIndex = 0;
        // Among contours longer than minContourLength, targetIndex tracks the largest bounding-box
        // area. It indexes contours, not targetContours, and a tie keeps the earlier one.
        for (int i = 0; i < contourSize; i++) {
            int minContourThr = contours.get(i).toArray().length;
            Log.d(TAG,"ctLen" +i+":"+minContourThr);
            if (minContourThr > minContourLength) {
                MatOfPoint tempCt = contours.get(i);
                Rect rect = Imgproc.boundingRect(tempCt);
                double area = rect.area();
                if (area > maxArea) {
                    maxArea = area;
                    targetIndex = i;
                }

                targetContours.add(tempCt);
            }
        }
        if(targetContours.size()<2){
            throw new DataNullException(DetectionMarkedWords.detection_BV_red_green_was_detected.getDesc());
        }
        // The target's minimum-area rotated rectangle supplies four corners that are used twice:
        // for the side-ratio check, and later, once mapped into the rotated image, to find the
        // rows to crop.
        MatOfPoint2f ct2f = new MatOfPoint2f();
        MatOfPoint newContour = new MatOfPoint();
        newContour.fromList( contours.get(targetIndex).toList());
        ct2f.fromList(contours.get(targetIndex).toList());
        RotatedRect minRect = Imgproc.minAreaRect(ct2f);
        Rect rectBounding = Imgproc.boundingRect(newContour);
        Point[] contour = new Point[4];
        minRect.points(contour);

        double side1 = pointDistance(contour[0],contour[1]);
        double side2 = pointDistance(contour[1],contour[2]);
        double max = Math.max(side1,side2);
        double min = Math.min(side1,side2);
        // Long side over short side, so the ratio is at least 1. A square gives 1 and a 300×100
        // rectangle gives 3.
        double ratio = max/min;
        System.out.println("目标矩形宽高比(1-3):"+ratio);
        Log.d(TAG,"目标矩形宽高比:"+ratio);
        if(ratio > ScanConstants.minRatio){
            throw new DataNullException(DetectionMarkedWords.detection_BV_image_edge.getDesc());
        }
        // 获取最左和最右轮廓的下标
        int[] indexes =  findExtremeContours(targetContours);
        int minContourIndex = indexes[0];
        int maxContourIndex = indexes[1];
        MatOfPoint tempContourMax = new MatOfPoint();
        MatOfPoint tempContourMin = new MatOfPoint();
        tempContourMin.fromList( targetContours.get(minContourIndex).toList());
        tempContourMax.fromList(targetContours.get(maxContourIndex).toList());

        Rect recMin = Imgproc.boundingRect(tempContourMin);
        Rect recMax = Imgproc.boundingRect(tempContourMax);
        //当检测到的有边缘小于10px不去
        System.out.println("width:"+mat.width()+" height:"+mat.height());
        // Throws if a mark box lies within 10 pixels of the left, right, top or bottom border of
        // the image.
        if((recMin.x < 10) || (mat.width() - (recMax.x+recMax.width) < 10)|| (recMin.y<10) || (mat.height() - (recMin.y+recMin.height) < 10)){
            throw new DataNullException(DetectionMarkedWords.detection_BV_image_edge.getDesc());
        }
        // 第二步：剪切矩形，校正倾斜角度
        // 第一种方式切出两个矩形 用于算出左右两边宽度和对间距

        double minMaxArea = Math.max(recMin.width, recMax.width) /Math.min(recMin.width, recMax.width);
        // The ratio uses integer division before becoming a double. Widths 100 and 30 give 3 and
        // pass, while 100 and 35 give 2 and throw.
        if(minMaxArea < 3){
            throw new DataNullException(DetectionMarkedWords.detection_BV_left_right_red_green_less.getDesc());
        }
        // Spacing is measured in units of one thirteenth of the wider box width. The gap between
        // the boxes must be at least 55 units, and the distance from the left box's right edge to
        // the right box's right edge at most 90. Example: a wider width of 130 gives a unit of 10,
        // so the gap must be 550 or more and that distance 900 or less.
        double factor = Math.max(recMin.width, recMax.width)/13.0;
        if(factor * 55 > recMax.x - (recMin.x + recMin.width) || factor * 90 < (recMax.width+recMax.x) - (recMin.x + recMin.width)){
            throw new DataNullException(DetectionMarkedWords.detection_BV_profile_spacing.getDesc());
        }
        // Box centres use integer halves. lineAngle negates their y values, and these points are
        // not read again afterwards.
        Point marker1 = new Point(recMin.x + recMin.width/2,recMin.y + recMin.height/2);
        Point marker2 = new Point(recMax.x + recMax.width/2,recMax.y + recMax.height/2);
        Mat cardMat = new Mat();
        Mat rotationMatrix = new Mat();
        // Rotating by minus the line angle, converted to degrees, levels the line through the two
        // centres. A line falling 45° to the right gives −π/4 from lineAngle and so a 45°
        // counter-clockwise turn.
        List<Mat> rotateArray = rotateImage(mat,-lineAngle(marker1,marker2)*180/Math.PI);
        cardMat = rotateArray.get(0);
        rotationMatrix = rotateArray.get(1);

        List<Point> rectTran = new ArrayList<>();
        // Each corner goes through the same affine matrix, x' = m00·x + m01·y + m02 and y' = m10·x
        // + m11·y + m12, so it lands where that pixel sits in the rotated image.
        for(int i = 0; i<4;i++){
            Point tmp = new Point();
            tmp.x = contour[i].x*rotationMatrix.get(0,0)[0] + contour[i].y *rotationMatrix.get(0,1)[0] + rotationMatrix.get(0,2)[0];
            tmp.y = contour[i].x*rotationMatrix.get(1,0)[0] + contour[i].y *rotationMatrix.get(1,1)[0] + rotationMatrix.get(1,2)[0];
            rectTran.add(tmp);
        }
        MatOfPoint rectE = new MatOfPoint();
        rectE.fromList(rectTran);
        // Only the vertical extent of the mapped corners is used. The crop keeps the full width of
        // the rotated image, starting at column offset.
        Rect rectCard = Imgproc.boundingRect(rectE);
        //获取矩阵原始宽高，裁剪所用
        int start_y = rectCard.y;
        // Rows are clamped to the rotated image. With 480 rows, an end of 500 becomes 479.
        start_y = start_y > 0 ? start_y : 0;
        int end_y = rectCard.y + rectCard.height;
        end_y = end_y >= cardMat.rows() ? cardMat.rows() - 1 : end_y;
        int offset = 0; //边缘空留边框
        int height= end_y - start_y;
        Rect realRect = new Rect(offset, start_y, cardMat.cols(),height);
        // new Mat(cardMat, realRect) is a view that shares cardMat's pixels.
        Mat cardImage = new Mat(cardMat,realRect);
        return cardImage;
    }

    /**
     * Checks the two outermost mark boxes and returns a copy of the strip between them. The
     * caller's mat may be flipped in place, and leftWidth and rightWidth are updated along the
     * way.
     */
    public Mat cropBetweenMarks(Mat mat,List<MatOfPoint> targetContours) throws DataNullException {

        // 获取最左和最右轮廓的下标
        int[] indexes =  findExtremeContours(targetContours);
        int minContourIndex = indexes[0];
        int maxContourIndex = indexes[1];
        MatOfPoint tempContourMax = new MatOfPoint();
        MatOfPoint tempContourMin = new MatOfPoint();
        tempContourMin.fromList( targetContours.get(minContourIndex).toList());
        tempContourMax.fromList(targetContours.get(maxContourIndex).toList());
        Rect recMin = Imgproc.boundingRect(tempContourMin);
        Rect recMax = Imgproc.boundingRect(tempContourMax);

        Scalar rightTopColor = new Scalar(0,0,0);
        Scalar leftBottomColor = new Scalar(0,0,0);

        // Equal indices mean the same box was picked as both leftmost and rightmost, so there is
        // no pair to measure.
        if(minContourIndex == maxContourIndex) {
            throw new DataNullException(DetectionMarkedWords.detection_BV_index.getDesc());
        }

        // 翻转或交换后，recMin 为右侧较宽色块，recMax 为左侧较窄色块
        if(recMin.width > recMax.width){
            // When the leftmost box is wider, both x values become mat.cols() − width − x. For
            // example, x 20 and width 100 with mat.cols() = 640 becomes 520.
            Core.flip(mat,mat,1);
            recMin.x = mat.cols() - recMin.width - recMin.x;
            recMax.x = mat.cols() - recMax.width - recMax.x;
        }else {
            Rect temp = recMax;
            recMax = recMin;
            recMin = temp;
        }


        // Wide over narrow width, so the ratio is at least 1. Widths 90 and 10 give 9, which is
        // rejected if ScanConstants.maxRatio is lower.
        float kuandu = (float) recMin.width / recMax.width;
        System.out.println("左右目标矩形宽高比(9):"+kuandu);
        if(kuandu > ScanConstants.maxRatio){
            throw new DataNullException(DetectionMarkedWords.detection_BV_red_block.getDesc());
        }

        // The strip runs from the left edge of the narrow left box to the right edge of the wide
        // right box. Its rows come from the wide box.
        int point1_x = recMax.x;
        int point2_x = recMin.x + recMin.width;

        // Cloning gives each box its own continuous buffer, which the row-changing reshape in
        // centerGray needs for one-channel input.
        Mat recMaxMat = new Mat(mat,recMax);
        Mat recMinMat = new Mat(mat,recMin);
        recMaxMat = recMaxMat.clone();
        recMinMat = recMinMat.clone();
        leftWidth  = recMax.width;
        rightWidth = recMin.width;

        Scalar color1 = averageColor(recMaxMat);
        Scalar color2 = averageColor(recMinMat);
        Log.d(TAG,"宽度阈值范围:"+ (float) recMin.width / recMax.width);
        // Both averages must have a hue within ScanConstants.tolerance of 0, the red end of the
        // hue circle.
        boolean verification_threshold_1 = isHueInRange(color1,0);
        boolean verification_threshold_2 = isHueInRange(color2,0);
        if(verification_threshold_1 == false || verification_threshold_2 == false){
            Log.d(TAG,"redThr1:"+verification_threshold_1);
            Log.d(TAG,"redThr2:"+verification_threshold_2);
            throw new DataNullException(DetectionMarkedWords.detection_BV_color_greater.getDesc());
        }
        // Only channel 0 of the two averages is compared, not all three as in colorDistance.
        // isHueInRange reads that channel as blue.
        double colorDistance = Math.abs(color2.val[0] - color1.val[0]);
        System.out.println("左右目标矩形颜色差(50):"+colorDistance);
        Log.d(TAG,"左右目标矩形颜色差(50):"+colorDistance);
        if(colorDistance > ScanConstants.threshold){
            throw new DataNullException(DetectionMarkedWords.detection_BV_Red_green_color_errorg.getDesc());
        }

        Rect rect = new Rect(point1_x,recMin.y,point2_x-point1_x,recMin.height);
        Mat calCM = new Mat(mat,rect);
        // The clone returns an independent copy rather than a view into mat.
        calCM = calCM.clone();

        Log.d(TAG,"\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u7ed3\u675f\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
        return calCM;
    }

    /**
     * Per-pixel form of the red test: a pixel becomes 255 when its third byte exceeds both the
     * first and the second by more than ScanConstants.blockSize; otherwise it stays 0. It reads
     * three bytes per pixel, so it expects an 8-bit source with at least three channels.
     */
    Mat extractRedMask(Mat source){
        Mat result =  Mat.zeros(source.size(), 0);
        int redThr = ScanConstants.blockSize;
        int height = source.rows();
        int width = source.cols();
        for(int row = 0;row < height;row ++){
            for(int col = 0;col < width; col ++){
                byte[] data = new byte[3];
                source.get(row, col, data);
                int blue = data[0]&0xFF,green=data[1]&0xFF,red=data[2]&0xFF;
                int[] rgb = {blue,green,red};
                if((rgb[2] > (rgb[0] + redThr)) && (rgb[2] > (rgb[1] + redThr))){
                    result.put(row,col,255.0);
                }
            }
        }
        return result;
    }
    /**
     * Whole-image form of the same test for a three-channel source. Third minus first, and third
     * minus second, each less blockSize, are thresholded, ANDed, and scaled to 255. Example with
     * blockSize 28: B 40, G 50, R 120 passes both tests and gives 255; G 100 fails because 120 −
     * 100 is not more than 28. Any other channel count returns an empty Mat.
     */
    Mat colorMask(Mat source){
        Mat result =  new Mat();
        List<Mat> mChannels = new ArrayList<Mat>(4);
        Core.split(source, mChannels);
        if(mChannels.size() ==3){
            Mat firstChannel = mChannels.get(0).clone();
            Mat redChannel   = mChannels.get(1).clone();
            Mat thrChannel   = mChannels.get(2).clone();
            firstChannel.convertTo(firstChannel, 5);
            redChannel.convertTo(redChannel, 5);
            thrChannel.convertTo(thrChannel, 5);

            Mat mask1 = new Mat();
            Mat mask2 = new Mat();
            Mat one_mat = Mat.ones(source.size(),5);
            Core.multiply(one_mat, new Scalar(ScanConstants.blockSize), one_mat);

            Core.subtract(thrChannel, firstChannel,mask1);
            Core.subtract(mask1, one_mat, mask1);

            Core.subtract(thrChannel, redChannel, mask2);
            Core.subtract(mask2, one_mat, mask2);

            // THRESH_BINARY sets values strictly above 0 to 1.0, so a difference exactly equal to
            // blockSize is excluded.
            Imgproc.threshold(mask1, mask1, 0.0, 1.0, Imgproc.THRESH_BINARY);
            Imgproc.threshold(mask2, mask2, 0.0, 1.0, Imgproc.THRESH_BINARY);

            Core.bitwise_and(mask1, mask2, result);

            // Converting with type 0 and multiplying by 255 yields the 255/0 mask that
            // findContours reads.
            result.convertTo(result, 0);
            Core.multiply(result, new Scalar(255.0), result);
        }
        return result;
    }
}
