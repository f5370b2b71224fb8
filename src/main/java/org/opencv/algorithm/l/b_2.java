/*
 * Judges whether a urine test paper image is usable by running TestPaperLocator.locate with the
 * given HSV masks. Every callback of the listener it passes does nothing, so step messages go
 * nowhere, and only the result map's "Finded" entry decides the answer.
 */
package org.opencv.algorithm.l;

import com.welleno.sdk.HsvMaskModel;
import com.welleno.sdk.OnHttpResponseListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.opencv.algorithm.ARGB;
import org.opencv.algorithm.TestPaperLocator;
import org.opencv.core.Mat;

/**
 * 尿检试纸图像是否合格：能定位并分割出试纸（各步的提示语不外传，只返回结果）
 */
public class b_2 {

    public static boolean h(Mat mat, List<HsvMaskModel> list) {
        OnHttpResponseListener quiet = new OnHttpResponseListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onFailed(Throwable e) {
            }

            @Override
            public void onSuccessData(Map<Integer, Object> dataMap) {
            }

            @Override
            public void onCheckSuccess(File f, List<ARGB> listArgbs) {
            }
        };
        Map info = new TestPaperLocator().locate(mat, quiet, null, list);
        // Boolean.TRUE.equals gives false when the key is missing or holds anything but
        // Boolean.TRUE, so a map without the flag reads as not found.
        return Boolean.TRUE.equals(info.get("Finded"));
    }
}
