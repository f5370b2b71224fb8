/*
 * Runs the detection pipeline on one photo: it scales the image to 300 rows, lets
 * TestPaperDetector.detectPaper check the strip layout, then detectAndSplit match a template and
 * crop the image in place. The returned map carries only "Finded", which is true when both stages
 * pass; the reasons for failure go to the listener.
 */
package org.opencv.algorithm;

import com.welleno.sdk.HsvMaskModel;
import com.welleno.sdk.OnHttpResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class TestPaperLocator {

    public TestPaperLocator() {
        // 加载图像库（OpenCV）；已加载时不再重复
        org.opencv.android.OpenCVLoader.initDebug();
    }

    public Map locate(Mat paperMat, OnHttpResponseListener mResListener,
            TestPaperDetector.PaperCallback mPaperCallback, List<HsvMaskModel> thresholdInfoList) {
        // Scales so that paperMat.rows() becomes 300: 600 gives coe 0.5. The result is written back
        // into the caller's paperMat.
        float highMax = (float) 300.0;
        float coe = (float) ((double) highMax / (float) paperMat.rows());

        Size resizeSize = new Size();
        Imgproc.resize(paperMat, paperMat, resizeSize, coe, coe, 1);

        // 返回值
        Map<String, Object> returnInfo = new HashMap<String, Object>();
        TestPaperDetector detector = new TestPaperDetector(mResListener);
        // initialize must run before detectAndSplit so the detector has a template to look up.
        detector.initialize(mPaperCallback);

        // An empty Mat means detectPaper rejected the image and has already reported why.
        paperMat = detector.detectPaper(paperMat, thresholdInfoList);
        if (paperMat.empty()) {
            returnInfo.put("Finded", Boolean.valueOf(false));
            return returnInfo;
        } else {
            returnInfo.put("Finded", Boolean.valueOf(true));
        }

        PaperAnalyzer myAnalyzer = new PaperAnalyzer();
        // 分割图像，获得模板标准
        boolean result = detector.detectAndSplit(paperMat, myAnalyzer, thresholdInfoList,
                mResListener);
        if (!result) {
            returnInfo.put("Finded", Boolean.valueOf(false));
        }
        return returnInfo;

    }

}
