package me.zcy.smartcamera.dialog.user.data.repository.source;

import f.a.b0;

import h.a0;
import h.g0;
import h.z;

import java.io.File;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.AvatarResponse;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.dialog.user.data.api.UserApi;

public class UserRemoteDataSource {
    private UserApi api;

    public UserRemoteDataSource() {
        api = RxRetroHttp.create(UserApi.class);
    }

    public b0<AvatarResponse> uploadAvatar(File avatar) {
        a0 requestBody = new a0.a_2()
                .g(a0.j)
                .b("file", avatar.getName(),
                        g0.create(z
                                .d("image/*"), avatar))
                .f();
        return api.uploadAvatar(MyApplication.apiPath, requestBody);
    }

    public b0<TApiResult> updateUser(UserRequest userRequest) {
        return api.updateUser(MyApplication.apiPath, userRequest);
    }
}
