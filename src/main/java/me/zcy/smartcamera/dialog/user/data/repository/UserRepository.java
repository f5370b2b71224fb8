package me.zcy.smartcamera.dialog.user.data.repository;

import f.a.b0;

import java.io.File;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.AvatarResponse;

public interface UserRepository {
    /**
     * UserPresenterImpl checks that avatar is an existing file before calling this.
     */
    b0<AvatarResponse> uploadAvatar(File avatar);

    b0<TApiResult> updateUser(UserRequest userRequest);
}
