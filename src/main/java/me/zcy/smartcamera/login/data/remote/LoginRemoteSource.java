/*
 * Turns login requests into LoginApi calls and picks the endpoint from the arguments. Every call
 * passes MyApplication.apiPath as the path prefix.
 */
package me.zcy.smartcamera.login.data.remote;

import android.text.TextUtils;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.request.WxChatRequest;
import me.domain.smartcamera.domain.response.LoginSmsBean;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.login.data.api.LoginApi;

/**
 * 登录相关的远程数据源
 *
 */

public class LoginRemoteSource {

    private LoginApi api = RxRetroHttp.create(LoginApi.class);

    public Observable<UserInfo> login(String phoneNum, String pwd, int mode) {
        // Mode 0 means password login. Any other value, such as 1, goes to smsLogin, which sends
        // pwd as the smsCode.
        if (mode==0) {
           return api.loginWithPassword(MyApplication.apiPath,phoneNum, pwd);
        } else {
           return api.smsLogin(MyApplication.apiPath,phoneNum, pwd);
        }
    }


    public Observable<UserInfo> bindPhone(String phoneNum, String smsCode, String unionId) {
        // Reorders the arguments, because the API takes unionid first and then phone and smsCode.
        return api.bindPhone(MyApplication.apiPath,unionId, phoneNum, smsCode);
    }

    public Observable<LoginSmsBean.DataBean> checkSmsCode(String phoneNum) {
        return api.checkSmsCode(MyApplication.apiPath,phoneNum);
    }


    public Observable<UserInfo> weChatLogin(WxChatRequest weChatRequest) {
        // A null or empty phone selects the plain WeChat call; otherwise phone and smsCode are
        // added. weChatRequest itself must not be null.
        return TextUtils.isEmpty(weChatRequest.getPhone())
                ? api.weChatLogin(MyApplication.apiPath,weChatRequest.getAccess_token(), weChatRequest.getUnionid(), weChatRequest.getOpenid())
                : api.weChatLoginWithPhone(MyApplication.apiPath,weChatRequest.getAccess_token(),
                weChatRequest.getUnionid(), weChatRequest.getOpenid(), weChatRequest.getPhone(), weChatRequest.getSmsCode());

    }
}
