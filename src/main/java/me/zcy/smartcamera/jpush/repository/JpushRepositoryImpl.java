/*
 * Implements JpushRepository by passing the registration id straight to JpushRemoteSource and
 * returning its Observable unchanged; JpushLocalSource is built in the constructor, but
 * updateRegistrationId reads only the remote source.
 */
package me.zcy.smartcamera.jpush.repository;

import io.reactivex.Observable;

import me.zcy.smartcamera.jpush.repository.remote.JpushLocalSource;
import me.zcy.smartcamera.jpush.repository.remote.JpushRemoteSource;

public class JpushRepositoryImpl implements JpushRepository {
    private JpushLocalSource localSource;
    private JpushRemoteSource remoteSource;

    public JpushRepositoryImpl() {
        localSource = new JpushLocalSource();
        remoteSource = new JpushRemoteSource();
    }

    @Override
    public Observable<Object> updateRegistrationId(String registrationId) {
        return remoteSource.updateRegistrationId(registrationId);
    }
}
