/*
 * Declares four result callbacks: raw response text, a failure Throwable, an integer-keyed data
 * map, and a file with an ARGB list.
 */
package com.welleno.sdk;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.opencv.algorithm.ARGB;

public interface OnHttpResponseListener {
    void onResponse(String response);
    void onFailed(Throwable e);

    void onSuccessData(Map<Integer, Object> dataMap);

    void onCheckSuccess(File f, List<ARGB> listArgbs);
}
