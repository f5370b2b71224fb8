package me.zcy.smartcamera.module.user.data.repository;

import io.reactivex.Observable;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.UserInfo;

/**
 * Project: smart-camera
 * <p>
 * ClassName: UserRepository
 * <p>
 * Description: 用户资源
 */
public interface UserRepository {
    /**
     * 更新用户信息
     * @param request
     * @return
     */
    Observable<TApiResult> updateUser(UserRequest request);
    /**
     * 注销账户
     * @param phone
     * @return
     */
    Observable<TApiResult> logOff(String phone);

    /**
     * Besides returning it, the implementation saves the loaded user info through SessionSaver.
     */
    Observable<UserInfo> getUserInfo(String userId);


    Observable<TApiResult> updateDetectionType(int type, String value);
}
