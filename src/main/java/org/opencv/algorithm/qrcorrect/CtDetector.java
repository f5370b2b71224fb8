/*
 * Finds the test strip in a photo from three QR marker points and confirms it by locating two
 * circles with a Hough transform. detectCt marks the points on a debug copy and has CtImageAligner
 * rotate the image so the markers line up. It then crops a band whose position and size come from
 * the aligned marker spacing. Circles found in that band are reduced to a left and right pair
 * whose spacing must fit the expected strip width. On success, the area between them is saved and
 * a map with the QR content, source file and marked band image is returned. Debug images are saved
 * through QrDetector at each stage.
 */
package org.opencv.algorithm.qrcorrect;

import android.graphics.PointF;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.QrModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Holds only the static detectCt entry point and keeps no state between calls.
 */
public class CtDetector {
    /**
     * Returns null when the model has no QR points, fewer than two circles are found or the two
     * outer circles are not 1.5 to 2.5 strip widths apart. Any exception is rethrown as DataNullException carrying only its
     * message.
     */
    public static Map<Integer,Object> detectCt(QrModel qrModel) throws DataNullException {
        try {
            // Without QR points nothing runs and the method falls through to return null. Three
            // points are read below, so a shorter list makes get throw, and the catch rewraps
            // that.
            if (qrModel.getQrPoint() != null) {
                List<PointF> listQrPoint = qrModel.getQrPoint();
                Mat mat = Imgcodecs.imread(qrModel.getFile().getAbsolutePath());
                // In BGR order these markers are red, green and blue; they only tag the input
                // points on a copy saved as "mat" and play no part in detection.
                Imgproc.drawMarker(mat, new Point(listQrPoint.get(0).x, listQrPoint.get(0).y), new Scalar(0, 0, 255));
                Imgproc.drawMarker(mat, new Point(listQrPoint.get(1).x, listQrPoint.get(1).y), new Scalar(0, 255, 0));
                Imgproc.drawMarker(mat, new Point(listQrPoint.get(2).x, listQrPoint.get(2).y), new Scalar(255, 0, 0));
                QrDetector.saveImage(mat, "mat");

                //校准倾斜矫正
                CtImageAligner ctImageAligner = new CtImageAligner(qrModel.getFile(),
                        new Point(listQrPoint.get(0).x, listQrPoint.get(0).y),
                        new Point(listQrPoint.get(1).x, listQrPoint.get(1).y),
                        new Point(listQrPoint.get(2).x, listQrPoint.get(2).y)).align();
                Mat ctMat = ctImageAligner.getRotatedImage();
                // ctWidth is the horizontal spacing from aligned point 1 to point 2, and ctHeight
                // the vertical spacing from point 0 to point 1, each widened by 2 pixels. The
                // origin sits 1 pixel up and left of point 0.
                double leftCT_X = ctImageAligner.getPoints()[0].x - 1;
                double leftCT_Y = ctImageAligner.getPoints()[0].y - 1;
                double ctWidth = (ctImageAligner.getPoints()[2].x - ctImageAligner.getPoints()[1].x + 2);
                double ctHeight = (ctImageAligner.getPoints()[1].y - ctImageAligner.getPoints()[0].y + 2);
                QrDetector.saveImage(ctImageAligner.getSourceImage(), "SRC");
                Imgproc.drawMarker(ctMat, ctImageAligner.getPoints()[0], new Scalar(0, 0, 255));
                Imgproc.drawMarker(ctMat, ctImageAligner.getPoints()[1], new Scalar(0, 255, 0));
                Imgproc.drawMarker(ctMat, ctImageAligner.getPoints()[2], new Scalar(255, 0, 0));
                QrDetector.saveImage(ctMat, "RotationSrc");

                // Band example: with point 0 at (100, 200) and ctWidth = ctHeight = 90, leftCT is
                // (99, 199). That gives x1 = 99 + 117 = 216, y1 = 199 - 10 = 189, width x2 = 297
                // and height y2 = 90 + 20 = 110; x2 and y2 are sizes, not corners.
                int x1 = (int)(leftCT_X + 1.3 * ctWidth);
                int y1 = (int)(leftCT_Y - ctHeight / 9.0);
                int x2 = (int)(ctWidth * 3.3);
                int y2 = (int)(ctHeight + (ctHeight / 4.5));

                Rect ctRegion = new Rect(x1, y1, x2, y2);

                // A negative origin or size aborts with RECT_EMPTY, e.g. y1 < 0 when point 0 lies
                // within ctHeight/9 of the top edge. A band running past the right or bottom edge
                // instead makes the submatrix constructor throw, and the catch rewraps that.
                if(x1<0||y1<0||x2<0||y2<0){
                    System.out.println("Please check the path of input image!");
                    throw new DataNullException(DetectionMarkedWords.detection_OB_CT_RECT_EMPTY.getDesc());
                }
                //Inputs the cropped part of the image.
                Mat ctmat = new Mat(ctMat, ctRegion);
                // ctmat is a view into ctMat, so the in-place blur and the circles drawn below
                // also change the rotated image. The 3x3 kernel uses sigmaX 0, derived from the
                // kernel size, and sigmaY 4.
                Imgproc.GaussianBlur(ctmat, ctmat, new Size(3, 3), 0, 4);
                Mat gray = ctmat.clone();
                Imgproc.cvtColor(ctmat, gray, Imgproc.COLOR_BGR2GRAY);
                // HoughCircles fills a 1 x N mat of (x, y, radius) triples. minDist of half the
                // band width keeps accepted centres at least that far apart. 100 is the Canny
                // upper threshold, 10 the accumulator threshold, and radii are unbounded (0, 0).
                Mat circles = new Mat();
                //define circle
                Imgproc.HoughCircles(gray, circles, Imgproc.HOUGH_GRADIENT,
                        1.0, ctmat.width() / 2, 100, 10, 0, 0);
                List<Point> pList = new ArrayList<>();
                for (int i = 0; i < circles.cols(); i++) {
                    double[] pp = circles.get(0, i);
                    // Centres with an x or y of exactly 0 are skipped. Each kept centre is drawn
                    // as a dot plus its rounded radius in ctmat, which is what gets saved as the
                    // result file.
                    if(pp[0]!=0&&pp[1]!=0){
                        Point p = new Point(pp[0], pp[1]);
                        pList.add(p);
                        // Get the radius of the circle.
                        int radius = (int) Math.round(pp[2]);
                        // taggeted Center.
                        Imgproc.circle(ctmat, p, 1, new Scalar(0, 255, 0),
                                -1, 8, 0);
                        // Draw tag circle
                        Imgproc.circle(ctmat, p, radius, new Scalar(0, 0, 255),
                                5, 8, 0);
                    }
                }

                // With three or more circles, this keeps the leftmost and rightmost of all pairs
                // lying more than half the region width apart. If no pair qualifies, CIRCLE_NUM is
                // raised. Exactly two circles are used as found. With zero or one circle,
                // pExtremes stays null and null is returned below.
                Point[] pExtremes = null;
                if (pList.size() > 2) {
                    for (int i = 0; i < pList.size() - 1; i++) {
                        Point p1 = pList.get(i);
                        for (int j = i + 1; j < pList.size(); j++) {
                            Point p2 = pList.get(j);
                            // With a band 297 wide, integer division gives s_cmp = 148, so only
                            // pairs more than 148 pixels apart in x count.
                            int s_cmp = ctRegion.width / 2;
                            if (Math.abs(p1.x - p2.x) > s_cmp) {
                                if (pExtremes == null) {
                                    pExtremes = new Point[2];
                                    pExtremes[0] = p1.x < p2.x ? p1 : p2;
                                    pExtremes[1] = p2.x > p1.x ? p2 : p1;
                                } else {
                                    // pExtremes[0] always holds the smaller x, so these tests only
                                    // widen the pair outward. A pair reaching further left
                                    // replaces the left end, and one reaching further right
                                    // replaces the right end.
                                    if (Math.min(p1.x, p2.x) < Math.min(pExtremes[0].x, pExtremes[1].x)) {
                                        pExtremes[0] = p1.x < p2.x ? p1 : p2;
                                    }
                                    if (Math.max(p1.x, p2.x) > Math.max(pExtremes[0].x, pExtremes[1].x)) {
                                        pExtremes[1] = p2.x > p1.x ? p2 : p1;
                                    }
                                }
                            }
                        }
                    }
                    if (pExtremes == null) {
                        throw new DataNullException(DetectionMarkedWords.detection_OB_CT_CIRCLE_NUM.getDesc());
                    }
                }
                // Two circles keep detection order, so pExtremes[0] may be the right one. The code
                // below uses only abs and min, so the order does not change the result.
                if (pList.size() == 2) {
                    pExtremes = new Point[2];
                    pExtremes[0] = pList.get(0);
                    pExtremes[1] = pList.get(1);
                }

                if (pExtremes != null && pExtremes.length == 2) {
                    // Spacing window example: with ctWidth 90 the centres must be more than 135
                    // and less than 225 pixels apart.
                    if (Math.abs(pExtremes[0].x - pExtremes[1].x) > ctWidth * 1.5 &&
                            Math.abs(pExtremes[0].x - pExtremes[1].x) < ctWidth * 2.5) {
                        //Recalculate the input region。
                        //ctheight = 右侧圆弧中心纵坐标 - 左侧圆弧中心纵坐标 ;
                        double arcLen = Math.abs(pExtremes[0].x - pExtremes[1].x) / 25.5;
                        // The spacing is cut into 25.5 units. At 204 pixels arcLen = 8, so the
                        // guide starts 48 px right of the left centre and is 204 - 88 = 116 px
                        // wide, ending 40 px (5 units) before the right centre. Its top is the
                        // higher centre and its height the vertical offset between the centres, so
                        // level centres give height 0.
                        int ctX = (int) (Math.min(pExtremes[1].x, pExtremes[0].x) + (6) * arcLen);
                        int ctY = (int) Math.min(pExtremes[1].y, pExtremes[0].y);
                        int ctWidth1 = (int) (Math.abs(pExtremes[0].x - pExtremes[1].x) - (arcLen) * 11);
                        int ctHeight1 = (int) Math.abs(pExtremes[0].y - pExtremes[1].y);
                        Rect ctrect = new Rect(ctX, ctY, ctWidth1, ctHeight1);
                        // ctGuide is only saved for inspection. The file returned under key 7 is
                        // the whole band ctmat with its circle drawings.
                        Mat ctGuide = new Mat(ctmat, ctrect);
                        QrDetector.saveImage(ctGuide, "ctMat"+System.currentTimeMillis());

                        File ctFile = QrDetector.saveImage(ctmat, "ctSrc"+System.currentTimeMillis());

                        // Result keys: 0 holds the QR content, 6 the original image file and 7 the
                        // saved band image.
                        Map<Integer, Object> redObjMap1 = new HashMap<>();
                        redObjMap1.put(0, qrModel.getQrContent());
                        redObjMap1.put(6, qrModel.getFile());
                        redObjMap1.put(7,ctFile);
                        return redObjMap1;
                    }
                }
                // Reached when fewer than two usable circles were kept or their spacing fell
                // outside the window. The band is saved under a fixed name and null is returned.
                QrDetector.saveImage(ctmat,"ctSrc");
            }
        }catch (Exception e){
            throw new DataNullException(e.getMessage());
        }
        return null;
    }
}
