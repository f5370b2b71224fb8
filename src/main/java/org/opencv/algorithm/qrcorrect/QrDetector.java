/*
 * Runs the QR part of the pipeline: locate the code, rotate the image to straighten it, confirm
 * the code in the result and save images under STBImage/test in the app's external pictures
 * folder. correctAndDecode starts from a QrModel whose code is already located, while
 * decodeFromFile decodes the file itself, checks brightness, size and framing, crops a widened
 * region, rotates it and decodes again. Both return an Integer-keyed map with content at 0, image
 * files at 6 and 7, and the corrected code's x, y, width and height at 9 to 12. The save helpers
 * read StbSDK.mContext, so it must be set first.
 */
package org.opencv.algorithm.qrcorrect;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.Result;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.OnHttpResponseListener;
import com.welleno.sdk.QrModel;
import com.welleno.sdk.StbSDK;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

//管理 控制 检测二维码 - 校正 - 解码 流程
public class QrDetector {
    private Rect qrRect;
    public static final int templateWidth = 40;
    public static final int templateHeight = 40;
    /**
     * decodeFromFile takes the card region as 4.5 QR widths wide, measured from the code's left
     * edge.
     */
    public static final float qrAspectRatio = 4.5f;
    public static final double minOffset = (7 * 2);
    public static final double midOffset = minOffset + 4;
    public static final double maxOffset = minOffset + 6;
    public static final double smallStep = 5;
    public static final double stepSize = 6;

    /**
     * Returns the map for an already located code, or throws DataNullException when the card would
     * extend past the right edge, when no rotated rectangle is found, or when no marker is found
     * after rotation; only that last case also reports to l.onFailed.
     */
    public static Map<Integer, Object> correctAndDecode(final QrModel qrModel,
                                                        OnHttpResponseListener l) throws DataNullException {
        Mat srcImage = Imgcodecs.imread
                (qrModel.getFile().getAbsolutePath());
        Rect qrRect = QrLocator.
                qrPointToRect(qrModel.getQrPoint());

        // Rejects when the QR's x plus five QR widths exceeds srcImage.width(). With x at 100 and
        // width 200, at least 1100 is needed.
        int width = (qrRect.x + (qrRect.width * 5));
        if (width > srcImage.width()) {
            throw new DataNullException(DetectionMarkedWords.detection_OB_CT_HIGHER.getDesc());
        }

        //在二维码左上区域求旋转矩形
        RotatedRect dstr = QrLocator.findRotatedRect(
                srcImage, new Rect(qrRect.x, qrRect.y, qrRect.height / 2, qrRect.height / 2));
        // The search square has a side of half the QR height, so a 200-pixel code gives a 100 by
        // 100 square at its top-left corner.
        if (dstr == null) {
            throw new DataNullException(DetectionMarkedWords.detection_OB_CT_Correct_failure.getDesc());
        }
        // Rotation is about the image centre, applied to a clone so srcImage is left as read.
        Point point = new Point(srcImage.width() / 2, srcImage.height() / 2);
        Mat correctMat = ImageDetector.
                rotateByIntAngle(srcImage.clone(), dstr, point);
        //        校正后二维码检测
        Rect rect = ImageDetector.
                detectMarkerRect(correctMat);
        if (rect == null) {
            l.onFailed(new DataNullException("矫正后二维码检测失败"));
            throw new DataNullException(DetectionMarkedWords.detection_OB_CT_Correct_failure.getDesc());
        }
        Map<Integer, Object> result = new HashMap<>();
        result.put(0, qrModel.getQrContent());
        result.put(6, qrModel.getFile());
        // The tag is rgbImage1 when the source name contains it and rgbImage2 otherwise; the
        // millisecond prefix added by saveTimestamped keeps successive saves apart.
        File CorrectFile = saveTimestamped(correctMat,
                qrModel.getFile().getName().contains("rgbImage1") ? "rgbImage1" : "rgbImage2");
        result.put(7, CorrectFile);
        // Keys 9 to 12 hold the marker rectangle found in the rotated image, not the original QR
        // rectangle.
        result.put(9, rect.x);
        result.put(10, rect.y);
        result.put(11, rect.width);
        result.put(12, rect.height);
        return result;
    }


    /**
     * Draws, on a copy, the axis-aligned box of each contour's rotated rectangle, the first in
     * blue and the rest in green, and saves it under a name built from the thread's CPU time in
     * milliseconds.
     */
    public static File drawAndSaveTest(Mat src, List<MatOfPoint> contours) {
        Mat out = src.clone();
        for (int i = 0; i < contours.size(); ++i) {
            Scalar color = new Scalar(0, 255, 0);
            if (i == 0) {
                color = new Scalar(255, 0, 0);
            }
            MatOfPoint point = contours.get(i);
            RotatedRect rotateRect = Imgproc.minAreaRect(new MatOfPoint2f(point.toArray()));
            Rect rotateRect_r = rotateRect.boundingRect();
            Imgproc.rectangle(out, new Point(rotateRect_r.x, rotateRect_r.y),
                    new Point(rotateRect_r.x + rotateRect_r.width, rotateRect_r.y + rotateRect_r.height), color, 2, 8, 0);
        }
        File file = saveImage(out, "test" + SystemClock.currentThreadTimeMillis());
        return file;
    }

    /**
     * Same drawing as drawAndSaveTest but saved under the given name, so calling again with the
     * same name overwrites the earlier image.
     */
    public static File saveContours(Mat src, List<MatOfPoint> contours, String name) {
        Mat out = src.clone();
        for (int i = 0; i < contours.size(); ++i) {
            Scalar color = new Scalar(0, 255, 0);
            if (i == 0) {
                color = new Scalar(255, 0, 0);
            }
            MatOfPoint point = contours.get(i);
            RotatedRect rotateRect = Imgproc.minAreaRect(new MatOfPoint2f(point.toArray()));
            Rect rotateRect_r = rotateRect.boundingRect();
            Imgproc.rectangle(out, new Point(rotateRect_r.x, rotateRect_r.y),
                    new Point(rotateRect_r.x + rotateRect_r.width, rotateRect_r.y + rotateRect_r.height), color, 2, 1, 0);
        }
        return saveImage(out, name);
    }

    /**
     * Writes src as a JPEG named name.jpg in STBImage/test and returns that File, deleting any
     * same-named file first. mkdir creates one level per call, so STBImage is made before test.
     */
    public static File saveImage(Mat src, String name) {
        File dirFile = new File(StbSDK.mContext.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/STBImage/");
        if (!dirFile.exists()) {
            dirFile.mkdir();//创建该目录
        }
        File testFile = new File(dirFile.getAbsolutePath() + "/test/");
        if (!testFile.exists()) {
            testFile.mkdir();//创建该目录
        }
        String imgPath = testFile.getAbsolutePath() + "/" + name + ".jpg";
        File tempFile = new File(imgPath);
        if (tempFile.exists()) {//如果已存在相同文件名的文件，则删掉原文件
            tempFile.delete();
        }
        Imgcodecs.imwrite(tempFile.getAbsolutePath(), src);
        return tempFile;
    }

    /**
     * Returns null without a context.
     */
    public static File saveTempImage(Mat src, String name) {
        if (StbSDK.mContext == null) {
            return null;
        }
        // Same folder as saveImage, but mkdirs creates both levels in one call.
        File dirFile = new File(StbSDK.mContext.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/STBImage/test");
        if (!dirFile.exists()) {
            dirFile.mkdirs();//创建该目录
        }
        String imgPath = dirFile.getAbsolutePath() + "/" + name + ".jpg";
        File tempFile = new File(imgPath);
        if (tempFile.exists()) {//如果已存在相同文件名的文件，则删掉原文件
            tempFile.delete();
        }
        Imgcodecs.imwrite(tempFile.getAbsolutePath(), src);

        return tempFile;
    }

    /**
     * Returns null when rectQr falls outside the image; otherwise saves a deep copy of the region
     * and returns the view that shares srcImage's pixels.
     */
    private Mat cropAndSave(Mat srcImage, Rect rectQr, String name) {
        if (!(rectQr.x <= srcImage.width() &&
                rectQr.x + rectQr.width <= srcImage.width() &&
                rectQr.y <= srcImage.height() &&
                rectQr.y + rectQr.height <= srcImage.height() &&
                rectQr.x >= 0 && rectQr.y >= 0)) {
            return null;
        }
        Mat qrRiectMat = new Mat(srcImage, rectQr);
        Mat imgToSave = new Mat();
        qrRiectMat.copyTo(imgToSave);
        saveImage(imgToSave, name);
        return qrRiectMat;
    }


    public static File saveTimestamped(Mat src, String name) {
        if (StbSDK.mContext == null) {
            return null;
        }
        File dirFile = new File(StbSDK.mContext.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/STBImage/test");
        if (!dirFile.exists()) {
            dirFile.mkdirs();//创建该目录
        }
        // The name is prefixed with the current epoch milliseconds, so saves made in different
        // milliseconds do not replace each other.
        File tempFile = new File(dirFile.getAbsolutePath(), System.currentTimeMillis() + name + ".jpg");
        if (tempFile.exists()) {//如果已存在相同文件名的文件，则删掉原文件
            tempFile.delete();
        }
        Imgcodecs.imwrite(tempFile.getAbsolutePath(), src);

        return tempFile;
    }

    /**
     * Returns the same keys as correctAndDecode, or null. Every failure calls l.onFailed;
     * thrown exceptions are also printed.
     */
    public Map<Integer, Object> decodeFromFile(File file, OnHttpResponseListener l) {
        // Every step returns null after reporting to l, so the caller can treat null as a reported
        // failure.
        try {
            Mat srcImage = Imgcodecs.imread(file.getAbsolutePath());
            //强制转灰度
            Mat grayMat = new Mat();
            Imgproc.cvtColor(srcImage, grayMat, 6);
            //亮度检查
            Scalar scalar = Core.mean(grayMat);
            double v = scalar.val[0];
            // A mean gray below 30 out of 255 is treated as too dark to decode.
            if (v < 30) {
                l.onFailed(new DataNullException("二维码亮度不够！"));
                return null;
            }
            //检测二维码
            Result result = QrDecoder.decode(file.getAbsolutePath());
            // A decode counts only with non-empty text and at least one result point.
            if (result == null || TextUtils.isEmpty(result.getText()) ||
                    result.getResultPoints() == null || result.getResultPoints().length < 1) {
                //未检测到二维码！
                l.onFailed(new DataNullException("未检测到二维码！"));
                return null;
            } else {
                //检测到二维码，截取并校正二维码区域
                String content = result.getText();
                Log.d("qrCode", "  :" + content);

                content.substring(content.indexOf("?") + 1, content.length());
                Rect qrRect = QrLocator.
                        pointsToRect(result.getResultPoints());
                if (qrRect == null) {//未检测到二维码
                    l.onFailed(new DataNullException("未检测到二维码轮廓！"));
                    return null;
                }
                if (qrRect.height < srcImage.height() * 0.5) {//二维码高度不足图像一半时提示靠近
                    l.onFailed(new DataNullException("请将手机放近点扫描"));
                    return null;
                }

                // Rejects when the enlarged card region does not fit inside the image.
                if (qrRect.x + (qrRect.width * qrAspectRatio) > srcImage.cols()
                        || qrRect.x - 15 < 0
                        || qrRect.y - 15 < 0
                        || qrRect.y + qrRect.height + 30 > srcImage.rows()) {

                    // For a code at x 100 and 200 wide the image needs at least 1000 columns, and
                    // the code must sit at least 15 pixels from the left and top and 30 from the
                    // bottom.
                    l.onFailed(new DataNullException("未拍到整体卡板，请重新扫描！"));
                    return null;
                }
                //扩大矩形取图
                Rect area = new Rect(qrRect.x - 15,
                        qrRect.y - 15, (int) (qrRect.width * qrAspectRatio), qrRect.height + 30);
                // The crop keeps a 15-pixel margin on the left and top, is 4.5 QR widths wide and
                // 30 pixels taller than the code: a code at x 100, y 80 and 200 square gives x 85,
                // y 65, 900 wide and 230 tall.
                Mat roiMat = new Mat(srcImage, area);
                saveImage(roiMat, "src");
                RotatedRect dstr = QrLocator.
                        findRotatedRect(roiMat, qrRect);
                if (dstr == null) {
                    l.onFailed(new DataNullException("无法识别二维码"));
                    return null;
                }
                Mat correctMat = ImageDetector.
                        rotateByRectAngle(roiMat.clone(), dstr);
                // The corrected image is saved as aaa.jpg and decoded again from that file, so the
                // second pass reads the JPEG-encoded image.
                File file_correct = saveImage(correctMat, "aaa");


                //校正后二维码检测
                result = QrDecoder.decode(file_correct.getAbsolutePath());
                if (result == null || TextUtils.isEmpty(result.getText()) ||
                        result.getResultPoints() == null || result.getResultPoints().length < 1) {
                    //未检测到二维码！
                    l.onFailed(new DataNullException("未检测到二维码！"));
                    return null;
                } else {
                    //校正后二维码区域
                    Rect qrRect_correct = QrLocator.
                            pointsToRect(result.getResultPoints());
                    if (qrRect_correct == null) {//未检测到二维码
                        l.onFailed(new DataNullException("未检测到矫正后二维码轮廓！"));
                        return null;
                    }
                    // The corrected code must be near square, with width and height differing by
                    // at most a quarter of each, sit at non-negative coordinates and leave 4.5
                    // widths to its right inside correctMat; 200 by 240 differs by 40, within both
                    // 60 and 50, and passes.
                    int sub_width_qr = Math.abs(qrRect_correct.width - qrRect_correct.height);
                    if (sub_width_qr > (qrRect_correct.height / 4) ||
                            Math.abs(qrRect_correct.width - qrRect_correct.height) > (qrRect_correct.width / 4) ||
                            qrRect_correct.x < 0 || qrRect_correct.y < 0 ||
                            qrRect_correct.x + (qrRect_correct.width * qrAspectRatio) > correctMat.width()
                            || qrRect_correct.y + qrRect_correct.height > correctMat.height()) {
                        l.onFailed(new DataNullException
                                ("矫正后，二维码坐标检测失败！"));
                        return null;
                    }

                    //存返回值
                    Map<Integer, Object> result_new = new HashMap<>();
                    // Key 0 is the text from the first decode, key 6 the aaa.jpg file and key 7 a
                    // timestamped copy of the corrected image.
                    result_new.put(0, content);
                    result_new.put(6, file_correct);
                    File CorrectFile = saveTimestamped(correctMat, file.getName().contains("rgbImage1") ? "rgbImage1" : "rgbImage2");
                    result_new.put(7, CorrectFile);
                    result_new.put(9, qrRect_correct.x);
                    result_new.put(10, qrRect_correct.y);
                    result_new.put(11, qrRect_correct.width);
                    result_new.put(12, qrRect_correct.height);

                    // Saves the corrected QR crop as rectQr.jpg; a null return for an
                    // out-of-bounds rectangle does not change the result.
                    cropAndSave(correctMat, qrRect_correct, "rectQr");
                    Log.d("srcCorrectImg:", "width:" + correctMat.width() + " hight:" + correctMat.height());

                    return result_new;
                }
            }
        } catch (Exception e) {
            // Any exception, including an OpenCV error from an invalid crop, is printed, passed to
            // l and turned into a null return.
            e.printStackTrace();
            l.onFailed(e);
        }
        return null;
    }


}
