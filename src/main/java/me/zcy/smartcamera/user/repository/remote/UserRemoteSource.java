package me.zcy.smartcamera.user.repository.remote;

import f.a.b0;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UpdateTypeRequest;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.user.api.UserApi;

public class UserRemoteSource {
    private UserApi api;

    public UserRemoteSource() {
        api = RxRetroHttp.create(UserApi.class);
    }

    /**
     * Only this call sends MyApplication.apiPath as the postfix; logOff and updateDetectionType
     * use fixed paths.
     */
    public b0<UserInfo> getUserInfo(String userId) {
        return api.getUser(MyApplication.apiPath, userId);
    }

    public b0<TApiResult> logOff(String phone) {
        return api.logOff(phone);
    }

    public b0<TApiResult> updateDetectionType(int type, String value) {
        UpdateTypeRequest request = new UpdateTypeRequest(type, value);
        return api.updateDetectionType(request);
    }
}
