/*
 * Declares three user endpoints for Retrofit. Only getUser starts its path with a postfix segment;
 * the logOff and detection-type paths have none, so they resolve against whatever base URL the
 * Retrofit instance has.
 */
package me.zcy.smartcamera.user.api;

import io.reactivex.Observable;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UpdateTypeRequest;
import me.domain.smartcamera.domain.response.UserInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Project: smart-camera
 * <p>
 * ClassName: UserApi
 * <p>
 * Description: 用户接口
 */
public interface UserApi {

    /**
     * 注销账户记录
     * @return
     */
    @GET("mobile/user/logOff")
    Observable<TApiResult> logOff(@Query("phone") String phone);

    /**
     * 获取用户接口
     * @param userId
     * @return
     */
    @GET("{postfix}/mobile/user/getUser")
    Observable<UserInfo> getUser(@Path("postfix") String postfix,
                                      @Query("userId") String userId);


    /**
     * The UpdateTypeRequest is serialized as the POST body by the Retrofit converter.
     */
    @POST("mobile/userDetectionType/save")
    Observable<TApiResult> updateDetectionType(@Body UpdateTypeRequest request);
}
