/*
 * Passes both user operations unchanged to UserRemoteDataSource. UserLocalDataSource is created
 * alongside it but never called.
 */
package me.zcy.smartcamera.dialog.user.data.repository;

import io.reactivex.Observable;

import java.io.File;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.AvatarResponse;
import me.zcy.smartcamera.dialog.user.data.repository.source.UserLocalDataSource;
import me.zcy.smartcamera.dialog.user.data.repository.source.UserRemoteDataSource;

public class UserRepositoryImpl implements UserRepository {

    private UserLocalDataSource cache;
    private UserRemoteDataSource remote;

    public UserRepositoryImpl() {
        cache = new UserLocalDataSource();
        remote = new UserRemoteDataSource();
    }

    /**
     * The request passes through as is; no fields are checked or filled in here.
     */
    @Override
    public Observable<TApiResult> updateUser(UserRequest userRequest) {
        return remote.updateUser(userRequest);
    }

    /**
     * The file is not checked here; UserPresenterImpl confirms it is a regular file before
     * calling.
     */
    @Override
    public Observable<AvatarResponse> uploadAvatar(File avatar) {
        return remote.uploadAvatar(avatar);
    }
}
