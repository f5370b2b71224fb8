/*
 * Serves user data by routing each call to a remote source: getUserInfo, logOff and
 * updateDetectionType go to UserRemoteSource, while updateUser goes to UserRemoteDataSource.
 * Fetched profiles are also handed to SessionSaver on their way to the caller, so the saved
 * session follows the latest fetch.
 */
package me.zcy.smartcamera.module.user.data.repository;

import io.reactivex.Observable;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.UserInfo;
import me.zcy.smartcamera.dialog.user.data.repository.source.UserRemoteDataSource;
import me.zcy.smartcamera.login.data.remote.SessionSaver;
import me.zcy.smartcamera.user.repository.remote.UserLocalSource;
import me.zcy.smartcamera.user.repository.remote.UserRemoteSource;

public class UserRepositoryImpl implements UserRepository {
    private UserLocalSource localSource;
    private SessionSaver userInfoStore;

    private UserRemoteSource remoteSource;
    private UserRemoteDataSource customerRemoteSource;

    public UserRepositoryImpl() {
        localSource = new UserLocalSource();
        userInfoStore = new SessionSaver();

        remoteSource = new UserRemoteSource();
        customerRemoteSource = new UserRemoteDataSource();
    }


    /**
     * 保存userInfo 给别的地方用
     * @param userInfo
     */
    private void saveUserInfo(UserInfo userInfo) throws Exception {
        userInfoStore.saveSession(userInfo);
    }

    @Override
    public Observable<TApiResult> updateUser(UserRequest request) {
        return customerRemoteSource.updateUser(request);
    }
    @Override
    public Observable<TApiResult> logOff(String phone) {
        return remoteSource.logOff(phone);
    }

    /**
     * doOnNext runs the save before each UserInfo is passed downstream, so presenters only see a
     * profile after SessionSaver has been given it; if saveSession throws, RxJava turns that into
     * onError and the item is not delivered.
     */
    @Override
    public Observable<UserInfo> getUserInfo(String userId) {
        // saveUserInfo declares throws Exception, so the callback type given to doOnNext must
        // allow checked exceptions.
        return remoteSource.getUserInfo(userId).doOnNext(userInfo -> saveUserInfo(userInfo));
    }

    @Override
    public Observable<TApiResult> updateDetectionType(int type, String value) {
        return remoteSource.updateDetectionType(type, value);
    }
}
