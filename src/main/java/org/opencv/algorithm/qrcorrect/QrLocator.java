package org.opencv.algorithm.qrcorrect;

import android.graphics.PointF;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * 二维码及黑色标记框的定位
 */
public class QrLocator {

    //相机端给出的二维码角点 -> 外接矩形
    public static Rect qrPointToRect(List<PointF> points) {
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
     * 在 rect 区域（截到图像内）中把深色模块闭运算连成一块，取最大轮廓的最小外接旋转矩形，
     * 中心换算回整图坐标；找不到返回 null
     */
    public static RotatedRect findRotatedRect(Mat src, Rect rect) {
        int x = Math.max(rect.x, 0);
        int y = Math.max(rect.y, 0);
        int w = Math.min(rect.x + rect.width, src.cols()) - x;
        int h = Math.min(rect.y + rect.height, src.rows()) - y;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Mat gray = new Mat();
        Mat roi = new Mat(src, new Rect(x, y, w, h));
        if (roi.channels() == 3) {
            Imgproc.cvtColor(roi, gray, Imgproc.COLOR_BGR2GRAY);
        } else {
            roi.copyTo(gray);
        }
        Imgproc.threshold(gray, gray, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        int k = Math.max(3, Math.min(w, h) / 10);
        Imgproc.morphologyEx(gray, gray, Imgproc.MORPH_CLOSE,
                Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(k, k)));
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(gray, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        MatOfPoint best = null;
        double maxArea = 0;
        for (MatOfPoint c : contours) {
            double area = Imgproc.contourArea(c);
            if (area > maxArea) {
                maxArea = area;
                best = c;
            }
        }
        if (best == null) {
            return null;
        }
        RotatedRect rotatedRect = Imgproc.minAreaRect(new MatOfPoint2f(best.toArray()));
        rotatedRect.center = new Point(rotatedRect.center.x + x, rotatedRect.center.y + y);
        return rotatedRect;
    }

    /**
     * 黑色标记框：近似正方形、内部还有轮廓的深色框。out 收到所有近似正方形的轮廓，返回其中的标记框
     */
    public static List<MatOfPoint> findMarkContours(Mat src, List<MatOfPoint> out) {
        Mat gray = new Mat();
        Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);
        Imgproc.threshold(gray, gray, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(gray, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);
        double minArea = src.rows() * src.cols() / 2000.0;
        List<MatOfPoint> marks = new ArrayList<>();
        for (int i = 0; i < contours.size(); i++) {
            RotatedRect rect = Imgproc.minAreaRect(new MatOfPoint2f(contours.get(i).toArray()));
            double rate = Math.max(rect.size.width, rect.size.height)
                    / Math.min(rect.size.width, rect.size.height);
            if (rate < 1.3 && Imgproc.contourArea(contours.get(i)) > minArea) {
                out.add(contours.get(i));
                double[] h = hierarchy.get(0, i);
                // 有子轮廓（框内空白）且自身是最外层
                if (h[2] != -1 && h[3] == -1) {
                    marks.add(contours.get(i));
                }
            }
        }
        return marks;
    }

    public static List<MatOfPoint> locateMarkContours(Mat src) {
        return findMarkContours(src, new ArrayList<MatOfPoint>());
    }
}
