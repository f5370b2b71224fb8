/*
 * Declares the login HTTP endpoints for Retrofit, and each one returns an RxJava Observable. Every
 * path starts with a {postfix} segment filled from the postfix argument. Password login posts a
 * form-encoded body, while every other call is a GET with query parameters.
 */
package me.zcy.smartcamera.login.data.api;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.response.LoginSmsBean;
import me.domain.smartcamera.domain.response.UserInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LoginApi {

    /**
     * 账号密码登录
     */
    @FormUrlEncoded
    @POST("{postfix}/mobile/user/login")
    Observable<UserInfo> loginWithPassword(@Path("postfix") String postfix, @Field("phone") String phone, @Field("password") String password);


    /**
     * 根据手机号检测验证码
     */
    @GET("{postfix}/mobile/user/checkSendSmsCode")
    Observable<LoginSmsBean.DataBean> checkSmsCode(@Path("postfix") String postfix, @Query("phone") String phone);

    /**
     * 验证码登录
     */
    @GET("{postfix}/mobile/user/smslogin")
    Observable<UserInfo> smsLogin(@Path("postfix") String postfix, @Query("phone") String phone, @Query("smsCode") String smsCode);

    /**
     * 微信登录
     */
    @GET("{postfix}/mobile/user/weChatLogin")
    Observable<UserInfo> weChatLogin(@Path("postfix") String postfix, @Query("access_token") String access_token, @Query("unionid") String unionid,
                             @Query("openid") String openid);

    /**
     * 微信登录（附带手机号和验证码）
     */
    @GET("{postfix}/mobile/user/weChatLogin")
    Observable<UserInfo> weChatLoginWithPhone(@Path("postfix") String postfix, @Query("access_token") String access_token,
                                      @Query("unionid") String unionid,
                                      @Query("openid") String openid,
                                      @Query("phone") String phone,
                                      @Query("smsCode") String smsCode);

    /**
     * 微信登录绑定手机
     */
    @GET("{postfix}/mobile/user/bindPhone")
    Observable<UserInfo> bindPhone(@Path("postfix") String postfix, @Query("unionid") String unionid, @Query("phone") String phone, @Query("smsCode") String smsCode);
}
