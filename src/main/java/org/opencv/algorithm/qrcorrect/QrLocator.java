/*
 * Locates a QR code and square black marker frames in OpenCV images. Two helpers turn corner
 * points, either camera PointF values or zxing ResultPoints, into an axis-aligned bounding Rect.
 * findRotatedRect takes such a Rect in whole-image coordinates and returns the rotated box of the
 * dark blob under its centre. findMarkContours binarizes the image and splits near-square contours
 * into all squares and top-level frames with an inner contour; locateMarkContours returns only the
 * frames.
 */
package org.opencv.algorithm.qrcorrect;

import android.graphics.PointF;

import com.google.zxing.ResultPoint;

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

/**
 * 二维码及黑色标记框的定位
 */
public class QrLocator {

    //相机端给出的二维码角点 -> 外接矩形
    public static Rect qrPointToRect(List<PointF> points) {
        // Null or empty input gives null, not an empty Rect, so callers must check the result.
        if (points == null || points.isEmpty()) {
            return null;
        }
        List<Point> list = new ArrayList<>();
        for (PointF p : points) {
            list.add(new Point(p.x, p.y));
        }
        return Imgproc.boundingRect(new MatOfPoint(list.toArray(new Point[0])));
    }

    //zxing 定位点（至少三个） -> 外接矩形
    public static Rect pointsToRect(ResultPoint[] points) {
        // Fewer than three points cannot outline the code, so null is returned; e.g. two finder
        // points alone give null.
        if (points == null || points.length < 3) {
            return null;
        }
        Point[] list = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            list[i] = new Point(points[i].getX(), points[i].getY());
        }
        return Imgproc.boundingRect(new MatOfPoint(list));
    }

    /**
     * rect 为整图坐标（src 可以是从整图截出的区域）：在 src 中把深色模块闭运算连成一块，取包含 rect 中心的
     * 外轮廓的最小外接旋转矩形（OpenCV 4.x 角度约定，rotateByRectAngle 按此读取），中心为 src 坐标；找不到返回 null
     */
    public static RotatedRect findRotatedRect(Mat src, Rect rect) {
        Point ofs = new Point();
        // locateROI gives the offset of src inside its parent image, (0,0) for a whole image;
        // subtracting it maps rect into src coordinates.
        src.locateROI(new Size(), ofs);
        // E.g. rect (200,150,100,100) in a src cut at offset (180,130) gives centre (70,70) in
        // src.
        Point c = new Point(rect.x - ofs.x + rect.width / 2.0, rect.y - ofs.y + rect.height / 2.0);
        Mat gray = new Mat();
        // Three channels are taken as BGR; other input is copied, so the in-place steps below
        // never write into src.
        if (src.channels() == 3) {
            Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);
        } else {
            src.copyTo(gray);
        }
        // Otsu picks the threshold from the histogram, and INV makes dark modules 255, the
        // foreground findContours traces.
        Imgproc.threshold(gray, gray, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        // Kernel side is a sixth of the code's shorter side, never below 3; e.g. a 120x90 rect
        // gives 15, a 12x12 rect gives 3. This closes the gaps between modules so the code becomes
        // one blob.
        int k = Math.max(3, Math.min(rect.width, rect.height) / 6);
        //边界外按背景计，贴近 src 边缘的码不会被连到边上
        Imgproc.morphologyEx(gray, gray, Imgproc.MORPH_CLOSE,
                Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(k, k)),
                new Point(-1, -1), 1, Core.BORDER_CONSTANT, new Scalar(0));
        List<MatOfPoint> contours = new ArrayList<>();
        // Only outermost outlines are kept, so the blob's inner holes cannot match ahead of its
        // outer edge.
        Imgproc.findContours(gray, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        for (MatOfPoint contour : contours) {
            MatOfPoint2f points = new MatOfPoint2f(contour.toArray());
            // With measureDist false the test returns 1 inside, 0 on the edge and -1 outside, so a
            // centre on the outline still counts; the first contour containing it wins.
            if (Imgproc.pointPolygonTest(points, c, false) >= 0) {
                return Imgproc.minAreaRect(points);
            }
        }
        return null;
    }

    /**
     * 黑色标记框：近似正方形、内部还有轮廓的深色框。out 收到所有近似正方形的轮廓，返回其中的标记框
     */
    public static List<MatOfPoint> findMarkContours(Mat src, List<MatOfPoint> out) {
        Mat gray = new Mat();
        // cvtColor is applied without a channel check here, so src must be 3-channel BGR.
        Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);
        Imgproc.threshold(gray, gray, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        // RETR_TREE keeps the full nesting, so each contour's child and parent can be read from
        // hierarchy.
        Imgproc.findContours(gray, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);
        // The area floor scales with the image: a 1000x800 image needs more than 400 square
        // pixels.
        double minArea = src.rows() * src.cols() / 2000.0;
        List<MatOfPoint> marks = new ArrayList<>();
        for (int i = 0; i < contours.size(); i++) {
            RotatedRect rect = Imgproc.minAreaRect(new MatOfPoint2f(contours.get(i).toArray()));
            // Long side over short side; below 1.3 is near square, e.g. 40x50 gives 1.25 and
            // passes, 40x60 gives 1.5 and fails. A box with a zero side gives infinity or NaN, and
            // both fail the test.
            double rate = Math.max(rect.size.width, rect.size.height)
                    / Math.min(rect.size.width, rect.size.height);
            if (rate < 1.3 && Imgproc.contourArea(contours.get(i)) > minArea) {
                out.add(contours.get(i));
                // Each hierarchy entry is [next, previous, first child, parent], with -1 meaning
                // none.
                double[] h = hierarchy.get(0, i);
                // 有子轮廓（框内空白）且自身是最外层
                if (h[2] != -1 && h[3] == -1) {
                    marks.add(contours.get(i));
                }
            }
        }
        return marks;
    }

    /**
     * Runs the same search with a throwaway list for the near-square contours and returns only the
     * marker frames.
     */
    public static List<MatOfPoint> locateMarkContours(Mat src) {
        return findMarkContours(src, new ArrayList<MatOfPoint>());
    }
}
