package me.zcy.smartcamera.jpush.repository;

import f.a.b0;

public interface JpushRepository {
    /**
     * The remote source wraps this id into a JpushRequest body.
     */
    b0<Object> updateRegistrationId(String registrationId);
}
