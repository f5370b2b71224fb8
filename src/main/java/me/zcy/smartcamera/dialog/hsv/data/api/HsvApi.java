/*
 * Declares the Retrofit GET endpoint for HSV threshold masks; the caller fills the {postfix} path
 * segment and passes the detection code as a query parameter.
 */
package me.zcy.smartcamera.dialog.hsv.data.api;

import com.welleno.sdk.HsvMaskModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HsvApi {
    @GET(value = "{postfix}/mobile/config/hsvThreshold")
    Observable<List<HsvMaskModel>> fetchHsvThreshold(@Path(value = "postfix") String apiPath,
                                             @Query(value = "detectionCode") int detectionCode);
}
