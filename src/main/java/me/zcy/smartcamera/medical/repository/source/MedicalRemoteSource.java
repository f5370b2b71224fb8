/*
 * Creates the medical API through RxRetroHttp once per instance and fetches the detection menu
 * with the application-wide path prefix filled into the URL.
 */
package me.zcy.smartcamera.medical.repository.source;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.feature.medical.data.api.MedicalApi;

public class MedicalRemoteSource {
    private MedicalApi api;

    public MedicalRemoteSource() {
        api = RxRetroHttp.create(MedicalApi.class);
    }

    public Observable<List<MedicalBean>> requestMedicalList() {
        return api.findMedicalMenu(MyApplication.apiPath);
    }
}
