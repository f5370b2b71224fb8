/*
 * Wraps the HsvApi proxy built once by RxRetroHttp.create and adds the application path prefix, so
 * callers pass only the detection code.
 */
package me.zcy.smartcamera.dialog.hsv.data.repository.source;

import com.welleno.sdk.HsvMaskModel;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;

public class HsvRemoteDataSource {
    private me.zcy.smartcamera.dialog.hsv.data.api.HsvApi api;

    public HsvRemoteDataSource() {
        api = RxRetroHttp.create(me.zcy.smartcamera.dialog.hsv.data.api.HsvApi.class);
    }

    public Observable<List<HsvMaskModel>> fetchHsvMasks(int detectionCode) {
        // MyApplication.apiPath is read on every call, so later requests see any change to it.
        return api.fetchHsvThreshold(MyApplication.apiPath,detectionCode);
    }
}
