/*
 * Builds request bodies for UserApi and supplies MyApplication.apiPath as the path prefix on each
 * call. The avatar goes out as a multipart form, and user updates go out as the request object.
 */
package me.zcy.smartcamera.dialog.user.data.repository.source;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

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

    public Observable<AvatarResponse> uploadAvatar(File avatar) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", avatar.getName(),
                        RequestBody.create(MediaType.parse("image/*"), avatar))
                .build();
        return api.uploadAvatar(MyApplication.apiPath, requestBody);
    }

    /**
     * The UserRequest object is handed to Retrofit unchanged.
     */
    public Observable<TApiResult> updateUser(UserRequest userRequest) {
        return api.updateUser(MyApplication.apiPath, userRequest);
    }
}
