/*
 * Reads an image file and finds two dark marker boxes. It turns the picture so the markers sit
 * side by side, finds them again, and cuts out the area below them for a presence check, done
 * either by the card checker or by the red-green detector. If that check passes, it crops the
 * strip above the markers and expects 89 patch contours there. It drops surplus contours, checks
 * the spacing of the first two groups, and samples an inset region of each patch. Each failure
 * calls the listener's onFailed and returns null; the sampled colours go to onSuccessData and are
 * also returned, and every Mat and contour gathered is released in finally.
 */
package org.opencv.algorithm.colorcard;

import android.util.Log;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.OnHttpResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.algorithm.ARGB;
import org.opencv.algorithm.common.ColorCardChecker;
import org.opencv.algorithm.qrcorrect.ColorSampler;
import org.opencv.algorithm.qrcorrect.QrDetector;
import org.opencv.algorithm.qrcorrect.QrLocator;
import org.opencv.algorithm.redgreen.RedGreenDetector;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ColorCardDetector {
    
    /**
     * A detectColorType of 0 selects the card checker; any other value selects the red-green
     * detector. After the first read, each exit other than the success path reports to the
     * listener and returns null.
     */
    public static Map detectColorCard(File file, int detectColorType, OnHttpResponseListener listener){
        Map<Object, Object> resultMap = new HashMap<>();
        Mat src = null;
        Mat locatedMat = null;
        Mat accuCardMat = null;
        // Every contour list produced below is also added here, so the finally block can release
        // it even after an early return.
        List<MatOfPoint> heldContours = new ArrayList<>();
        try {
            src = Imgcodecs.imread(file.getAbsolutePath());

            //查找黑色标记框
            List<MatOfPoint> markContours = new ArrayList<>();
            // findMarkContours fills markContours with candidates and returns the matched markers;
            // both lists are held for release.
            List<MatOfPoint> markMatches = QrLocator.findMarkContours(src, markContours);
            Log.d("正方形","数量："+markContours.size());
            Log.d("markContours", markMatches.size() + "");
            heldContours.addAll(markContours);
            heldContours.addAll(markMatches);

            if (markMatches.size() != 2) {//如果找到的黑框不为两个，说明不是比色卡
                listener.onFailed(new DataNullException(DetectionMarkedWords.color_card_keep_out_error.getDesc()));
                return null;
            }

            Rect[] MarkBondFsms = sortTwoRects(markMatches);

            Rect MarkLeftBondFsm = MarkBondFsms[0];
            Rect MarkRightBondFsm = MarkBondFsms[1];
            //根据两个标记框的相对位置旋转图片
            if (MarkRightBondFsm.width > MarkLeftBondFsm.width * 0.75) {//排的横
                if ((MarkRightBondFsm.x - MarkLeftBondFsm.x) > MarkRightBondFsm.width * 8) {
                    Core.rotate(src, src, 1);
                } else {
                    Core.rotate(src, src, 0);
                }
            } else if ((MarkRightBondFsm.y - MarkLeftBondFsm.y) > MarkLeftBondFsm.width * 8) {//排的竖
                Core.rotate(src, src, 2);
            }

            // The cleared contours stay in heldContours, so they are still released in finally.
            markMatches.clear();
            //在旋转后的图片中重新定位标记框
            List<MatOfPoint> successContours = QrLocator.locateMarkContours(src);

            //定位到的标记框不为两个则失败
            if (successContours == null || successContours.size() != 2) {
                listener.onFailed(new DataNullException(DetectionMarkedWords.color_card_detection_rotation_location_error.getDesc()));
                return null;
            }

            heldContours.addAll(successContours);
            // The order is computed again because the rotation changed every coordinate.
            Rect[] qrBondFsms = sortTwoRects(successContours);

            Rect leftQr = qrBondFsms[0];
            Rect rightQr = qrBondFsms[1];

            //两个标记框水平距离小于左框宽度的8倍且宽度相近时，判定定位失败
            if (!((rightQr.x - leftQr.x) >= 8 * leftQr.width ||
                    rightQr.width <= leftQr.width * 0.75)) {
                // Reached when the markers are less than 8 left widths apart and the right one is
                // wider than 0.75 of the left one.
                listener.onFailed(new DataNullException(DetectionMarkedWords.color_card_detection_rotation_location_color_error.getDesc()));
                return null;
            }

            //检测区位于标记框正下方，高度最多为标记框高度的四倍
            int topColor = Math.max(leftQr.y + leftQr.height, rightQr.y + rightQr.height) + 5;
            // The area starts 5 pixels below the lower marker bottom, so bottoms 120 and 118 give
            // 125. With a left height of 30 the height is 120 when 245 is below src.height(), then
            // 115 after the trim.
            int height = topColor + leftQr.height * 4 < src.height() ? leftQr.height * 4 : src.height() - topColor;
            height -= 5;
            // The width spans from the left marker's left edge to the right marker's right edge.
            int width = rightQr.x + rightQr.width - leftQr.x;
            Rect cardBondFsm = new Rect(leftQr.x, topColor, width, height);
            // The area must lie strictly inside the image, so touching the right or bottom edge
            // also fails; the submatrix constructor below would reject a region outside src.
            if (cardBondFsm.x < 0 ||
                    cardBondFsm.y < 0 ||
                    cardBondFsm.width <= 0 ||
                    cardBondFsm.height <= 0 ||
                    cardBondFsm.x + cardBondFsm.width >= src.cols() ||
                    cardBondFsm.y + cardBondFsm.height >= src.rows()) {
                listener.onFailed(new DataNullException(DetectionMarkedWords.color_card_detection_check_area_error.getDesc()));
                return null;
            }

            //截取检测区
            locatedMat = new Mat(src, cardBondFsm);
            boolean isFinded;
            // Type 0 saves a debug image first. RedGreenDetector reports its own failures by
            // throwing DataNullException, which the first catch below forwards to the listener.
            if (detectColorType == 0){//色卡逻辑
                QrDetector.saveImage(locatedMat, "checkMat111");
                isFinded = ColorCardChecker.detect(locatedMat);
            }else {//红绿灯逻辑
                isFinded = RedGreenDetector.detectRedGreen(locatedMat);
            }
            if (isFinded){
                resultMap.put("Finded", true);
            }
            // The map holds "Finded" only when the check passed, so an empty map means nothing was
            // found.
            if (resultMap.isEmpty() || !((Boolean) resultMap.get("Finded"))) {
                listener.onFailed(new DataNullException(DetectionMarkedWords.color_card_detection_count_error.getDesc()));
                return null;
            }

            //截取色块所在区域
            int ini_left_x = (int) (leftQr.x + leftQr.width / 1.2);
            // This crop lies above the markers and ends 10 pixels below topColor. Example:
            // topColor 125 and height 115 give -47.5, clamped to top 1 and crop height 134. With
            // the left marker at x 20, width 30, and the right one at x 400, width 30, the crop
            // starts at x 45 and is 360 wide (410 - 60/1.2).
            double ini_top_y = topColor - height * 1.5;
            int ini_top = (int) (ini_top_y > 0 ? ini_top_y : 1);
            int ini_right = (int) (width - (leftQr.width + rightQr.width) / 1.2);
            int ini_bot = topColor - ini_top + 10;
            cardBondFsm = new Rect(ini_left_x, ini_top,
                    ini_right, ini_bot);

            // The submatrix shares pixel data with src, so it is released in finally before src.
            accuCardMat = new Mat(src, cardBondFsm);
            //保存图片
            QrDetector.saveImage(accuCardMat,"coorectQr");

            //进行二次处理
            Mat checkMat = accuCardMat;

            // checkContours is held for release; its list order matters to the index-based checks
            // below.
            List<MatOfPoint> checkContours = MarkerContourFinder.findMarkers(checkMat);
            heldContours.addAll(checkContours);

            List<ARGB> cardLeftOffsetList = new ArrayList<>();


            Log.d("当前检测数量",":"+checkContours.size());
            //正常情况下应检测到89个色块，多出的需要过滤
            if (checkContours.size() >= 89){
                Object[] checkContourFilter = checkContours.toArray();
                boolean keepOut = false;
                Rect firstBondFsm = Imgproc.boundingRect(checkContours.get(0));
                Rect lastBondFsm = Imgproc.boundingRect(checkContours.get(4));


                int distance = (lastBondFsm.x + lastBondFsm.width - firstBondFsm.x);

                int num = checkContours.size() - 89;
                for (int i = 5; i < 5 + num; i++) {
                    int orderFindedBondLeft = Imgproc.boundingRect(checkContours.get(i)).x;

                    //位于第5个色块右侧一定范围内的轮廓视为多余，过滤掉
                    if (orderFindedBondLeft > lastBondFsm.x + firstBondFsm.width * 2 &&
                            orderFindedBondLeft < lastBondFsm.x + lastBondFsm.width + distance * 1.75
                    ) {
                        checkContourFilter[i] = null;
                        keepOut = true;
                    }
                }

                // The list is rebuilt only when something was removed, and it keeps the remaining
                // order. If fewer contours were dropped than the surplus, the count stays above 89
                // and fails below.
                if (keepOut) {
                    checkContours.clear();
                    for (int i = 0; i < checkContourFilter.length; i++) {
                        if (checkContourFilter[i] != null) {
                            checkContours.add((MatOfPoint) checkContourFilter[i]);
                        }
                    }
                }
            }
            //数量正确时，检查前两组色块是否紧密排列
            if (checkContours.size() == 89) {
                // Indices 0 to 4 and 5 to 9 must each step right by at most 4 widths of the
                // current patch. A larger jump fails, and the message appends the current count.
                for (int i = 0; i < 4; i++) {
                    Rect bondFsm = Imgproc.boundingRect(checkContours.get(i));
                    Rect bondFsm2 = Imgproc.boundingRect(checkContours.get(i + 1));
                    if ((bondFsm2.x - bondFsm.x) > bondFsm.width * 4) {
                        listener.onFailed(new DataNullException(DetectionMarkedWords.color_card_detection_count_error.getDesc() + (checkContours == null ? 0 : checkContours.size())));

                        return null;
                    }
                }
                for (int i = 5; i < 9; i++) {
                    Rect bondFsm = Imgproc.boundingRect(checkContours.get(i));
                    Rect bondFsm2 = Imgproc.boundingRect(checkContours.get(i + 1));
                    if ((bondFsm2.x - bondFsm.x) > bondFsm.width * 4) {
                        listener.onFailed(new DataNullException(DetectionMarkedWords.color_card_detection_count_error.getDesc() + (checkContours == null ? 0 : checkContours.size())));

                        return null;
                    }
                }
            }

            // This also catches lists that had fewer than 89 contours from the start.
            if (checkContours.size() != 89) {//数量不对
                Log.d("比色卡","s"+checkContours.size());

                listener.onFailed(new DataNullException(DetectionMarkedWords.color_card_detection_count_error.getDesc()));

                return null;
            }
            //按旋转矩形的顶点求出每个色块内缩后的采样区域
            for (int i = 0; i < checkContours.size(); i++) {
                // The temporary float contour is released as soon as the rotated rectangle is
                // found.
                MatOfPoint2f contour2f = new MatOfPoint2f(checkContours.get(i).toArray());
                RotatedRect minRect = Imgproc.minAreaRect(contour2f);
                contour2f.release();
                Point[] points = new Point[4];
                minRect.points(points);


                // The axis-aligned box around the rotated corners is found by scanning all four
                // points; the large starting minimum is replaced by the first corner.
                double xMin = 1000000, xMax = 0;
                double yMin = 1000000, yMax = 0;
                for (int j = 0; j < 4; j++) {
                    if (xMin > points[j].x) {
                        xMin = points[j].x;
                    }
                    if (yMin > points[j].y) {
                        yMin = points[j].y;
                    }
                    if (xMax < points[j].x) {
                        xMax = points[j].x;
                    }
                    if (yMax < points[j].y) {
                        yMax = points[j].y;
                    }
                }
                // The box shrinks by 40% of the long side across x and 40% of the short side
                // across y, half on each side. Example: corners spanning x 100 to 130 and y 50 to
                // 70, with sides 30 and 20, give offsets 12 and 8 and Rect(106, 54, 18, 12).
                int offsetW = (int) (0.4 * Math.min(minRect.size.width, minRect.size.height));
                int offsetH = (int) (0.4 * Math.max(minRect.size.width, minRect.size.height));

                Rect contour_bond = new Rect((int) (xMin + (offsetH / 2)), (int) (yMin + (offsetW / 2)),
                        (int) (xMax - xMin) - offsetH, (int) (yMax - yMin) - offsetW);
                // Contours were found in checkMat, so the sample rectangle uses checkMat
                // coordinates.
                cardLeftOffsetList.add(ColorSampler.sampleRegionCenter(checkMat, contour_bond));
            }

            // The 89 samples go under integer key 13 and the source file under key 14. The same
            // map is passed to onSuccessData and returned.
            resultMap.put(13, cardLeftOffsetList);
            resultMap.put(14, file);
            listener.onSuccessData((Map) resultMap);
            return resultMap;

        } catch (DataNullException e) {
            // DataNullException also comes from the red-green detector; the generic catch below
            // falls through to the final return null.
            e.printStackTrace();
            listener.onFailed(e);
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(e);
        } finally {
            // Submatrices are released before src, whose data they share.
            if (locatedMat != null) {
                locatedMat.release();
            }
            if (accuCardMat != null) {
                accuCardMat.release();
            }
            if (src != null) {
                src.release();
            }
            for (MatOfPoint contour : heldContours) {
                if (contour != null) {
                    contour.release();
                }
            }
        }
        return null;
    }


    /**
     * 按位置排序两个轮廓的外接矩形，水平相距较远时按x排序，否则按y排序
     *
     * @param rects 两个轮廓
     * @return 排序后的外接矩形
     */
    public static Rect[] sortTwoRects(List<MatOfPoint> rects) {
        // Only the first two list entries are used, and the list needs at least two. A null list
        // gives an array of two nulls. Rectangles more than 8 of the larger widths apart in x are
        // ordered by x; otherwise they are ordered by y, and ties keep input order. Example: x 10
        // and 500 with width 40 give 490 > 320, so they are ordered by x.
        Rect[] bondFsmDstRects = new Rect[2];
        if (rects != null) {
            Rect bondFsm = Imgproc.boundingRect(rects.get(0));
            Rect bondFsm2 = Imgproc.boundingRect(rects.get(1));
            if (Math.abs(bondFsm.x - bondFsm2.x) > Math.max(bondFsm.width, bondFsm2.width) * 8) {
                if (bondFsm.x > bondFsm2.x) {
                    bondFsmDstRects[0] = bondFsm2;
                    bondFsmDstRects[1] = bondFsm;
                } else {
                    bondFsmDstRects[0] = bondFsm;
                    bondFsmDstRects[1] = bondFsm2;
                }
            } else {
                if (bondFsm.y > bondFsm2.y) {
                    bondFsmDstRects[0] = bondFsm2;
                    bondFsmDstRects[1] = bondFsm;
                } else {
                    bondFsmDstRects[0] = bondFsm;
                    bondFsmDstRects[1] = bondFsm2;
                }
            }
        }
        return bondFsmDstRects;
    }

    //计算从center指向corner的向量的角度
    public static double angleBetween(Point center, Point corner) {
        // Angles run counterclockwise as seen on screen, where image y grows downward, and lie in
        // [0, 360). Example: an offset of (10, -10) gives 45, and (10, 10) gives 315. A zero x
        // returns 90 whatever the sign of y, a zero y returns 0, and -1 is returned only when no
        // sign case matches.
        Point result = new Point(corner.x - center.x, corner.y - center.y);
        double theta = Math.atan(Math.abs(result.y / result.x)) * 180.0 / Math.PI;
        if (0.0 == result.x && 0.0 == result.y) {
            return 0;
        } else if (0.0 == result.x) {
            return 90.0;
        } else if (0.0 == result.y) {
            return 0.0;
        } else if (0.0 < result.x && 0.0 < result.y) {
            return 360.0 - theta;
        } else if (0.0 > result.x && 0.0 < result.y) {
            return 360.0 - (180.0 - theta);
        } else if (0.0 < result.x && 0.0 > result.y) {
            return theta;
        } else if (0.0 > result.x && 0.0 > result.y) {
            return 180.0 - theta;
        }
        return -1;

    }

    //根据轮廓的外接矩形求四个角点
    public static Point[] getCornerPoints(List<MatOfPoint> boxQrRect) {
        // Four contours are expected. The smallest x + y marks the top-left rectangle and the
        // largest marks the bottom-right; strict comparisons keep the earliest on ties. Of the
        // other two, the one with the smaller x gives its bottom-left corner and the other gives
        // its top-right. The result is ordered top-left, bottom-left, bottom-right, top-right.
        Point[] context2s = new Point[4];
        Rect[] bondFsms = new Rect[2];
        Rect retRectTop = Imgproc.boundingRect(boxQrRect.get(0));
        Rect retRectBot = Imgproc.boundingRect(boxQrRect.get(0));
        int idTop = 0;
        int idBot = 0;

        if (boxQrRect != null) {
            for (int i = 0; i < boxQrRect.size(); i++) {
                Rect tempRect = Imgproc.boundingRect(boxQrRect.get(i));
                if (retRectTop.x + retRectTop.y > tempRect.x + tempRect.y) {
                    retRectTop = tempRect;
                    idTop = i;
                }
                if (retRectBot.x + retRectBot.y < tempRect.x + tempRect.y) {
                    retRectBot = tempRect;
                    idBot = i;
                }
            }

            for (int i = 0; i < boxQrRect.size(); i++) {
                if (i != idTop && i != idBot) {
                    if (bondFsms[0] == null) {
                        bondFsms[0] = Imgproc.boundingRect(boxQrRect.get(i));
                    } else {
                        bondFsms[1] = Imgproc.boundingRect(boxQrRect.get(i));
                    }
                }
            }
            context2s[0] = new Point(retRectTop.x, retRectTop.y);
            context2s[2] = new Point(retRectBot.x + retRectBot.width, retRectBot.y + retRectBot.height);
            if (bondFsms[0].x > bondFsms[1].x) {
                context2s[1] = new Point(bondFsms[1].x, bondFsms[1].y + bondFsms[1].height);
                context2s[3] = new Point(bondFsms[0].x + bondFsms[0].width, bondFsms[0].y);
            } else {
                context2s[1] = new Point(bondFsms[0].x, bondFsms[0].y + bondFsms[0].height);
                context2s[3] = new Point(bondFsms[1].x + bondFsms[1].width, bondFsms[1].y);
            }
            return context2s;
        }

        return null;
    }

    //求解顶点
    public static Point computeVertex(Point T0, Point T1, Point T2) {
        // L12, L10 and L20 are squared side lengths, and A is the cosine at T1 by the law of
        // cosines. EL is the projection of T1T0 on T1T2, and the result reflects T0 across the
        // perpendicular bisector of T1T2. Example: T1 (0,0), T2 (10,0) and T0 (2,5) give A =
        // 2/sqrt(29), EL 2, CP 0.6 and a result of (8,5).
        Point center = new Point();
        double L12 = Math.pow(T2.y - T1.y, 2) + Math.pow(T2.x - T1.x, 2);
        double L10 = Math.pow(T0.y - T1.y, 2) + Math.pow(T0.x - T1.x, 2);
        double L20 = Math.pow(T2.y - T0.y, 2) + Math.pow(T2.x - T0.x, 2);
        double A = (L12 + L10 - L20) / (2 * Math.sqrt(L10) * Math.sqrt(L12));
        double EL = Math.sqrt(L10) * A;
        double CP = 2 * (Math.sqrt(L12) / 2 - EL) / Math.sqrt(L12);
        center.x = T0.x + CP * (T2.x - T1.x);
        center.y = T0.y + CP * (T2.y - T1.y);
        return center;
    }
}
