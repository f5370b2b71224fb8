/*
 * Declares the Retrofit endpoints for detection as POST requests, each returning an Observable of
 * its parsed response type. The {postfix} segment starts every URL, and DetectionRemote fills it
 * with MyApplication.apiPath. Most methods take a multipart body the caller has already built. The
 * two findRgbImage variants instead send url-encoded form fields.
 */
package me.zcy.smartcamera.detection.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import me.domain.smartcamera.domain.response.ARGBBean;
import me.domain.smartcamera.domain.response.DetectionGrayImage;
import me.domain.smartcamera.domain.response.DetectionPhoto;
import me.domain.smartcamera.domain.response.DetectionResponse;
import me.domain.smartcamera.domain.response.ScanResultResponse;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitDetectionApi {


    /**
     * The body arrives fully assembled, so every field and file part is decided by the caller.
     */
    @POST("{postfix}/mobile/detection/saveDetection")
    Observable<DetectionResponse> saveDetection(@Path("postfix") String postfix, @Body RequestBody body);

    /**
     * Form-encoded, so batchid travels as a url-encoded field and no multipart body is needed.
     */
    @FormUrlEncoded
    @POST("{postfix}/mobile/detection/findRgbImage")
    Observable<ScanResultResponse> findRgbImage(@Path("postfix") String postfix, @Field("batchid") String batchid);

    /**
     * Same URL as findRgbImage, and the only difference is the extra groupId field, sent as the
     * int's decimal text.
     */
    @FormUrlEncoded
    @POST("{postfix}/mobile/detection/findRgbImage")
    Observable<ScanResultResponse> findRgbImageWithGroup(@Path("postfix") String postfix, @Field("batchid") String batchid, @Field("groupId") int groupId);

    @POST("{postfix}/mobile/detection/detectionWithPhoto")
    Observable<DetectionPhoto> detectWithPhoto(@Path("postfix") String postfix, @Body RequestBody body);

    @POST("{postfix}/mobile/detection/appFormForA")
    Observable<ARGBBean> submitAppForm(@Path("postfix") String postfix, @Body RequestBody body);

    @POST("{postfix}/mobile/detection/detectionByCard")
    Observable<ARGBBean> detectByCard(@Path("postfix") String postfix, @Body RequestBody body);

    @POST("{postfix}/mobile/detection/detectionByHp")
    Observable<DetectionGrayImage> detectByHp(@Path("postfix") String postfix, @Body RequestBody body);
}
