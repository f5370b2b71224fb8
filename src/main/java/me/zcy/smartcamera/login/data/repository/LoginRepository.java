package me.zcy.smartcamera.login.data.repository;

import f.a.b0;

import me.domain.smartcamera.domain.request.WxChatRequest;
import me.domain.smartcamera.domain.response.LoginSmsBean;
import me.domain.smartcamera.domain.response.UserInfo;

public interface LoginRepository {

    b0<UserInfo> login(String phone, String pwd, int mode);

    b0<UserInfo> bindPhone(String phone, String smsCode, String unionId);

    b0<LoginSmsBean.DataBean> checkSmsCode(String phone);

    b0<UserInfo> weChatLogin(WxChatRequest request);

}
