/*
 * Holds the SplashApi proxy, created once in the constructor, and sends the start-up image request
 * with the current MyApplication.apiPath as the prefix. No caching or checks happen here.
 */
package me.zcy.smartcamera.dialog.splash.data.repository.source;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.domain.response.SplashResponse;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.dialog.splash.data.api.SplashApi;

public class SplashRemoteDataSource {
    private SplashApi api;

    public SplashRemoteDataSource() {
        api = RxRetroHttp.create(SplashApi.class);
    }

    public Observable<List<SplashResponse>> fetchSplash() {
        return api.fetchStartUpImages(MyApplication.apiPath);
    }



}
