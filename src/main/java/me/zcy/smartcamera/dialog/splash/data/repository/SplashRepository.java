/*
 * SplashPresenterImpl subscribes to the start-up image list through this contract.
 */
package me.zcy.smartcamera.dialog.splash.data.repository;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.domain.response.SplashResponse;

public interface SplashRepository {
    Observable<List<SplashResponse>> fetchSplash();



}
