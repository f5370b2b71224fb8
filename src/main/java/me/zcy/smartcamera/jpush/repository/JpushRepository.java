/*
 * Contract for sending a push registration id, answered as an Observable.
 */
package me.zcy.smartcamera.jpush.repository;

import io.reactivex.Observable;

public interface JpushRepository {
    Observable<Object> updateRegistrationId(String registrationId);
}
