/*
 * The user presenter calls this contract to upload an avatar file and to send updated user fields.
 */
package me.zcy.smartcamera.dialog.user.data.repository;

import io.reactivex.Observable;

import java.io.File;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.AvatarResponse;

public interface UserRepository {
    Observable<AvatarResponse> uploadAvatar(File avatar);

    Observable<TApiResult> updateUser(UserRequest userRequest);
}
