/*
 * Builds the Retrofit UserApi once per instance and adapts plain arguments into the calls it
 * declares.
 */
package me.zcy.smartcamera.user.repository.remote;

import io.reactivex.Observable;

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

    public Observable<UserInfo> getUserInfo(String userId) {
        // The postfix is MyApplication.apiPath, read on each call.
        return api.getUser(MyApplication.apiPath, userId);
    }

    public Observable<TApiResult> logOff(String phone) {
        return api.logOff(phone);
    }

    public Observable<TApiResult> updateDetectionType(int type, String value) {
        // type and value are wrapped into one UpdateTypeRequest, which is sent as the POST body.
        UpdateTypeRequest request = new UpdateTypeRequest(type, value);
        return api.updateDetectionType(request);
    }
}
