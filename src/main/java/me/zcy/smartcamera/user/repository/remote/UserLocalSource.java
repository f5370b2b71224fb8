package me.zcy.smartcamera.user.repository.remote;

/**
 * Project: smart-camera
 * <p>
 * ClassName: UserLocalSource
 * <p>
 * Description: 本地用户数据源
 */
public class UserLocalSource {
}
