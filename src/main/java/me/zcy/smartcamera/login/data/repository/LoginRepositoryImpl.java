/*
 * Implements LoginRepository by forwarding each call to LoginRemoteSource. Login, phone binding
 * and WeChat login add a doOnNext step that hands each UserInfo response to SessionSaver before
 * subscribers receive it. Password and SMS login also pass the family group fields, while phone
 * binding and WeChat login save only the session. checkSmsCode is forwarded untouched.
 */
package me.zcy.smartcamera.login.data.repository;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.request.WxChatRequest;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.LoginSmsBean;
import me.domain.smartcamera.domain.response.UserInfo;
import me.zcy.smartcamera.login.data.remote.LoginRemoteSource;
import me.zcy.smartcamera.login.data.remote.SessionSaver;

import zuo.biao.library.e.q;

public class LoginRepositoryImpl implements LoginRepository {

    private SessionSaver sessionSaver;
    private LoginRemoteSource remoteSource;

    public LoginRepositoryImpl() {
        sessionSaver = new SessionSaver();
        remoteSource = new LoginRemoteSource();
    }

    /**
     * Declared to throw Exception so it fits RxJava's Consumer. Anything thrown while saving makes
     * the Observable emit onError instead of the UserInfo.
     */
    private void saveUserOnLogin(UserInfo userInfo) throws Exception {
        // 保存用户相关信息和分组
        sessionSaver.saveSession(userInfo);
        if (userInfo.getGroup() != null) {
            FamilyGroup group = userInfo.getGroup();
            q.j().z("group_id", group.getGroupId());
            q.j().D("group_name", group.getGroupName());
            q.j().z("doctor_id", group.getDoctorId());
            q.j().D("doctor_name", group.getDoctorName());

        } else {
            // Without a group, zero ids and empty names are passed, so all four group keys still
            // receive values.
            q.j().z("group_id", 0);
            q.j().D("group_name", "");
            q.j().z("doctor_id", 0);
            q.j().D("doctor_name", "");
        }

    }

    private void saveUserOnBind(UserInfo userInfo) throws Exception {
        // 保存用户相关信息
        sessionSaver.saveSession(userInfo);
    }


    private void saveUserOnWeChat(UserInfo userInfo) throws Exception {
        sessionSaver.saveSession(userInfo);
    }

    @Override
    public Observable<UserInfo> login(String phone, String pwd, int mode) {
        // Saving runs inside doOnNext, so it happens on the thread that emits the response and
        // before any downstream onNext.
        return remoteSource.login(phone, pwd, mode)
                .doOnNext(this::saveUserOnLogin);
    }

    @Override
    public Observable<UserInfo> bindPhone(String phone, String smsCode, String unionId) {
        return remoteSource.bindPhone(phone, smsCode, unionId).doOnNext(this::saveUserOnBind);
    }

    @Override
    public Observable<LoginSmsBean.DataBean> checkSmsCode(String phone) {
        return remoteSource.checkSmsCode(phone);
    }

    @Override
    public Observable<UserInfo> weChatLogin(WxChatRequest weChatRequest) {
        return remoteSource.weChatLogin(weChatRequest).doOnNext(this::saveUserOnWeChat);
    }
}
