/*
 * Declares the login data operations, each returning an Observable of the server response: login,
 * phone binding, SMS code check and WeChat login.
 */
package me.zcy.smartcamera.login.data.repository;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.request.WxChatRequest;
import me.domain.smartcamera.domain.response.LoginSmsBean;
import me.domain.smartcamera.domain.response.UserInfo;

public interface LoginRepository {

    Observable<UserInfo> login(String phone, String pwd, int mode);

    Observable<UserInfo> bindPhone(String phone, String smsCode, String unionId);

    Observable<LoginSmsBean.DataBean> checkSmsCode(String phone);

    Observable<UserInfo> weChatLogin(WxChatRequest request);

}
