package me.zcy.smartcamera.detection.api;

import f.a.b0;

import h.g0;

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

/**
 * Every path begins with the {postfix} segment, filled from the first argument. DetectionRemote
 * always passes MyApplication.apiPath.
 */
public interface RetrofitDetectionApi {


    @POST("{postfix}/mobile/detection/saveDetection")
    b0<DetectionResponse> saveDetection(@Path("postfix") String postfix, @Body g0 body);

    @FormUrlEncoded
    @POST("{postfix}/mobile/detection/findRgbImage")
    b0<ScanResultResponse> findRgbImage(@Path("postfix") String postfix, @Field("batchid") String batchid);

    /**
     * This uses the same path as findRgbImage. The only difference is the extra groupId form
     * field.
     */
    @FormUrlEncoded
    @POST("{postfix}/mobile/detection/findRgbImage")
    b0<ScanResultResponse> findRgbImageWithGroup(@Path("postfix") String postfix, @Field("batchid") String batchid, @Field("groupId") int groupId);

    @POST("{postfix}/mobile/detection/detectionWithPhoto")
    b0<DetectionPhoto> detectWithPhoto(@Path("postfix") String postfix, @Body g0 body);

    @POST("{postfix}/mobile/detection/appFormForA")
    b0<ARGBBean> submitAppForm(@Path("postfix") String postfix, @Body g0 body);

    @POST("{postfix}/mobile/detection/detectionByCard")
    b0<ARGBBean> detectByCard(@Path("postfix") String postfix, @Body g0 body);

    @POST("{postfix}/mobile/detection/detectionByHp")
    b0<DetectionGrayImage> detectByHp(@Path("postfix") String postfix, @Body g0 body);
}
