/*
 * Declares two POST endpoints under a caller-supplied path prefix. The avatar upload sends a raw
 * request body and returns the stored avatar. The profile update sends a UserRequest as the body.
 */
package me.zcy.smartcamera.dialog.user.data.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.AvatarResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserApi {

    @POST("{postfix}/mobile/user/createAvatar")
    Observable<AvatarResponse> uploadAvatar(@Path("postfix") String postfix, @Body RequestBody body);

    //更新用户信息
    @POST("{postfix}/mobile/user/updateUser")
    Observable<TApiResult> updateUser(@Path("postfix") String postfix, @Body UserRequest userRequest);
}
