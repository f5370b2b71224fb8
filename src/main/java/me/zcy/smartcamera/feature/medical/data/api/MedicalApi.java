/*
 * Declares the Retrofit call that fetches the detection menu as a list of MedicalBean, with the
 * caller's path prefix substituted into the URL.
 */
package me.zcy.smartcamera.feature.medical.data.api;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.domain.response.MedicalBean;

import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MedicalApi {
    @POST("{postfix}/mobile/detection/findDetectionMenu")
    Observable<List<MedicalBean>> findMedicalMenu(@Path("postfix") String apiPath);
}
