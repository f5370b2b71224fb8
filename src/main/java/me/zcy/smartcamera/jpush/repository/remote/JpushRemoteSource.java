/*
 * Wraps a registration id into a JpushRequest and posts it through the JpushApi created once in
 * the constructor.
 */
package me.zcy.smartcamera.jpush.repository.remote;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.request.JpushRequest;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.jpush.api.JpushApi;

public class JpushRemoteSource {
    private JpushApi api;

    public JpushRemoteSource(){
        api = RxRetroHttp.create(JpushApi.class);
    }

    public Observable<Object> updateRegistrationId(String registrationId) {
        JpushRequest pushRequest = new JpushRequest();
        pushRequest.setRegistrationId(registrationId);
        // The path prefix is MyApplication.apiPath, read on each call, so a later change to it
        // affects later requests.
        return api.updateRegistrationId(MyApplication.apiPath,pushRequest);
    }
}
