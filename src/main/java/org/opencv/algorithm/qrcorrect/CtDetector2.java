/*
 * Finds candidate regions in an image and keeps those that two nearest-neighbour classifiers label
 * as a match. detectAndMark shrinks the image and takes outer contours from detectRegions. It then
 * crops each bounding box on its own and at triple width, and passes the crops to classifyC and
 * classifyCt. Both classifiers live in static fields and are trained once, on first use, from
 * labelled image folders under the model path. The trained flags keep every later call, whatever
 * path it passes, on that first model. Debug crops and contour images are written through
 * QrDetector.
 */
package org.opencv.algorithm.qrcorrect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.algorithm.colorcard.GradientThresholder;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Range;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.ml.KNearest;

public class CtDetector2 {
    public static KNearest ctClassifier;
    public static KNearest cClassifier;
    /**
     * Set after the matching classifier's first training; while true, its model folders are not
     * read again.
     */
    public static boolean cTrained;
    public static boolean ctTrained;
    /**
     * Pixel size that preprocess resizes every sample to; classifyCt trains on kernelWidth *
     * scaleFactor by kernelHeight, which is 60 by 20 at the defaults.
     */
    public static int kernelHeight;
    public static int kernelWidth;
    public static int scaleFactor;

    static {
        kernelWidth = 20;
        kernelHeight = 20;
        scaleFactor = 3;
        ctClassifier = KNearest.create();
        cClassifier = KNearest.create();
    }

    /**
     * Turns an image into one float row: grayscale unless the type is already single-channel
     * 8-bit, then 32-bit float, then kernelWidth by kernelHeight. At 20 by 20 the row holds 400
     * values, the same length as the training rows built here.
     */
    public static Mat preprocess(Mat src) {
        Mat dst = src.clone();
        if (dst.type() != 0) {
            Imgproc.cvtColor(dst, dst, 6);
        }
        dst.convertTo(dst, 5);
        Imgproc.resize(dst, dst, new Size((double) kernelWidth, (double) kernelHeight));
        return dst.reshape(1, 1);
    }

    /**
     * Returns the label of the nearest training sample for a triple-width crop: 1 for samples from
     * the ct folder, 2 for samples from negative-ct. The first call reads both folders and trains
     * ctClassifier. Each sample becomes a grayscale float row of kernelWidth * scaleFactor by
     * kernelHeight pixels.
     */
    public static float classifyCt(Mat im, String modelPath) {
        Mat clone = im.clone();
        List<Integer> labels = new ArrayList<>();
        Mat data = new Mat();
        if (!ctTrained) {
            // Only .jpg files count as positive samples.
            for (File file : new File(modelPath, "ct").listFiles()) {
                if (file.getAbsolutePath().endsWith(".jpg")) {
                    Mat raw = Imgcodecs.imread(file.getAbsolutePath());
                    Imgproc.cvtColor(raw, raw, 6);
                    raw.convertTo(raw, 5);
                    Imgproc.resize(raw, raw, new Size((double) (kernelWidth * scaleFactor), (double) kernelHeight));
                    data.push_back(raw.reshape(1, 1));
                    labels.add(Integer.valueOf(1));
                }
            }
            for (File file2 : new File(modelPath, "negative-ct").listFiles()) {
                Mat raw2 = Imgcodecs.imread(file2.getAbsolutePath());
                Imgproc.cvtColor(raw2, raw2, 6);
                raw2.convertTo(raw2, 5);
                Imgproc.resize(raw2, raw2, new Size((double) (kernelWidth * scaleFactor), (double) kernelHeight));
                data.push_back(raw2.reshape(1, 1));
                labels.add(Integer.valueOf(2));
            }
            // Layout 0 treats each row as one sample, so the data rows and labels must come in the
            // same count.
            ctClassifier.train(data, 0, org.opencv.utils.Converters.vector_int_to_Mat(labels));
            ctTrained = true;
        }
        Imgproc.cvtColor(clone, clone, 6);
        clone.convertTo(clone, 5);
        // The query width is a fixed 60, which equals kernelWidth * scaleFactor only at the
        // defaults 20 and 3; the row length must match the training rows for findNearest.
        Imgproc.resize(clone, clone, new Size(60.0d, (double) kernelHeight));
        return ctClassifier.findNearest(clone.reshape(1, 1), 1, new Mat());
    }

    /**
     * Returns null when no contour passes either classifier. Otherwise it returns a map whose key
     * 5 holds a saved image file: the contour overlay, or the full image with one confirmed region
     * outlined.
     */
    public static Map<Integer, Object> detectAndMark(File file, File modelFolder) throws Exception {
        Mat testImg = Imgcodecs.imread(file.getAbsolutePath());
        // The scale factor is 500 / cols(), applied on both axes; a cols() of 2000 gives 0.25.
        double scale = 500.0d / testImg.cols();
        // Interpolation 1 is linear.
        Imgproc.resize(testImg, testImg, new Size(), scale, scale, 1);
        List<MatOfPoint> results = detectRegions(testImg);
        List<Rect> result = new ArrayList<>();
        List<MatOfPoint> contours = new ArrayList<>();
        for (MatOfPoint contour : results) {
            String str = "CT:";
            Mat croppedT = new Mat();
            Mat croppedCt = new Mat();
            Rect boundingRect = Imgproc.boundingRect(contour);
            // croppedT is the bounding box alone, for the C classifier.
            testImg.submat(new Range(boundingRect.y, boundingRect.y + boundingRect.height), new Range(boundingRect.x, boundingRect.x + boundingRect.width)).copyTo(croppedT);
            // The CT crop spans three box widths from x. A box at x = 400 with width 40 needs 520
            // below width(), otherwise it is skipped.
            if (boundingRect.x + (boundingRect.width * 3) >= testImg.width()) {
                continue;
            }
            testImg.submat(new Range(boundingRect.y, boundingRect.y + boundingRect.height), new Range(boundingRect.x, boundingRect.x + (boundingRect.width * 3))).copyTo(croppedCt);
            float pC = classifyC(croppedT, modelFolder);
            float pCt = classifyCt(croppedCt, modelFolder.getAbsolutePath());
            Imgproc.resize(croppedT, croppedT, new Size((double) kernelWidth, (double) kernelHeight));
            // A region is kept when either crop gets label 1; its crop is saved tagged C: if the C
            // classifier matched, else CT:.
            if (pC == 1.0f || pCt == 1.0f) {
                if (pC == 1.0f) {
                    str = "C:";
                }
                QrDetector.saveImage(croppedT, str);
                result.add(boundingRect);
                contours.add(contour);
            }
        }
        if (contours.size() < 1) {
            return null;
        }
        File checkImg = QrDetector.saveContours(testImg, contours, "checkC");
        Map<Integer, Object> confMap = new HashMap<>();
        confMap.put(Integer.valueOf(5), checkImg);
        // Second pass: each kept box is re-cropped at triple width and classified again. The first
        // one with label 1 is outlined in red (BGR order), two pixels thick, and saved under a
        // time-stamped name. That file replaces entry 5 and the search ends; if none matches, the
        // overlay stays.
        for (Rect rect : result) {
            Mat croppedCt = new Mat();
            try {
                testImg.submat(new Range(rect.y, rect.y + rect.height), new Range(rect.x, rect.x + (rect.width * 3))).copyTo(croppedCt);
                QrDetector.saveImage(croppedCt, "CT1");
                float conf = classifyCt(croppedCt, modelFolder.getAbsolutePath());
                // The resize only affects the copy saved below, not the classification above.
                Imgproc.resize(croppedCt, croppedCt, new Size(60.0d, (double) kernelHeight));
                if (conf == 1.0f) {
                    QrDetector.saveImage(croppedCt, "CT:");
                    Imgproc.rectangle(testImg, new Point(rect.x, rect.y), new Point(rect.x + (rect.width * 3), rect.y + rect.height), new Scalar(0.0d, 0.0d, 255.0d), 2);
                    File ctImg = QrDetector.saveImage(testImg, "img" + System.currentTimeMillis());
                    confMap.put(Integer.valueOf(5), ctImg);
                    return confMap;
                }
            } catch (Exception e) {
                // A region that cannot be cropped or classified is skipped.
            }
        }
        return confMap;
    }

    /**
     * Returns the outer contours of edges found in a clone of the image, so the caller's Mat is
     * not blurred.
     */
    public static List<MatOfPoint> detectRegions(Mat im) {
        Mat imgSource = im.clone();
        Mat hierarchy = new Mat();
        Mat img_threshold = Mat.zeros(imgSource.rows(), imgSource.cols(), org.opencv.core.CvType.CV_8UC1);
        // 3 by 3 Gaussian with sigmaX 0 and sigmaY 4.
        Imgproc.GaussianBlur(imgSource, imgSource, new Size(3.0d, 3.0d), 0.0d, 4.0d);
        // Grayscale goes into img_threshold only for three-channel input; otherwise it keeps the
        // zeros set above.
        if (imgSource.channels() == 3) {
            Imgproc.cvtColor(imgSource, img_threshold, 6);
        }
        Imgproc.medianBlur(img_threshold, img_threshold, 3);
        Mat thresholdImg = Mat.zeros(imgSource.rows(), imgSource.cols(), org.opencv.core.CvType.CV_8UC1);
        // Thresholds come from a central window with offsets of one twelfth and one eighth and
        // sizes of five sixths and three quarters. With cols() = 500 and rows() = 400 this is
        // Rect(41, 50, 416, 300). Canny then applies them to the whole image.
        Mat imgf = new Mat(img_threshold, new Rect((int) (((double) imgSource.cols()) / 12.0d), (int) (((double) imgSource.rows()) / 8.0d), (int) (((double) imgSource.cols()) * 0.8333333333333334d), (int) (((double) imgSource.rows()) * 0.75d)));
        GradientThresholder thresholder = new GradientThresholder();
        thresholder.applyGradientThreshold(imgf, 3, 0.80d);
        // The thresholder's Otsu value is Canny's lower threshold and its scaled value the upper
        // one, with aperture 3 and the L1 gradient norm.
        Imgproc.Canny(img_threshold, thresholdImg, thresholder.getOtsuThreshold(), thresholder.getScaledThreshold(), 3, false);
        // A 3 by 3 rectangle dilation joins edge pixels that are one gap apart, so their contours
        // merge.
        Imgproc.dilate(thresholdImg, thresholdImg, Imgproc.getStructuringElement(0, new Size(3.0d, 3.0d)));
        List<MatOfPoint> contours = new ArrayList<>();
        // Mode 0 keeps only outermost contours; method 1 stores every contour point.
        Imgproc.findContours(thresholdImg, contours, hierarchy, 0, 1);
        QrDetector.saveContours(im, contours, "src");
        return contours;
    }

    /**
     * Uses the same scheme as classifyCt, but on preprocess rows of kernelWidth by kernelHeight.
     * Files in the c folder are labelled 1 and files in negative-c are labelled 2, with every file
     * read regardless of extension.
     */
    public static float classifyC(Mat im, File modelFolder) {
        Mat img = im.clone();
        String modelPath = modelFolder.getPath();
        if (!cTrained) {
            Mat data = new Mat();
            List<Integer> labels = new ArrayList<>();
            for (File file : new File(modelPath, "c").listFiles()) {
                data.push_back(preprocess(Imgcodecs.imread(file.getAbsolutePath())));
                labels.add(Integer.valueOf(1));
            }
            for (File file2 : new File(modelPath, "negative-c").listFiles()) {
                data.push_back(preprocess(Imgcodecs.imread(file2.getAbsolutePath())));
                labels.add(Integer.valueOf(2));
            }
            cClassifier.train(data, 0, org.opencv.utils.Converters.vector_int_to_Mat(labels));
            cTrained = true;
        }
        return cClassifier.findNearest(preprocess(img), 1, new Mat());
    }
}
