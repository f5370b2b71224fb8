/*
 * Fetches the start-up images from SplashRemoteDataSource. As a side step on each emitted list, it
 * hands non-empty results to SplashCache before they reach the subscriber.
 */
package me.zcy.smartcamera.dialog.splash.data.repository;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.domain.response.SplashResponse;
import me.zcy.smartcamera.dialog.splash.data.repository.source.SplashCache;
import me.zcy.smartcamera.dialog.splash.data.repository.source.SplashRemoteDataSource;

public class SplashRepositoryImpl implements SplashRepository {

    private SplashCache cache;
    private SplashRemoteDataSource remoteSource;

    public SplashRepositoryImpl() {
        cache = new SplashCache();
        remoteSource = new SplashRemoteDataSource();
    }

    private void cacheSplash(List<SplashResponse> splashResponses) throws Exception {
        // Null or empty lists are skipped, which also keeps SplashCache.saveSplash from reading
        // element 0 of an empty list.
        if (splashResponses != null && splashResponses.size() > 0) {
            cache.saveSplash(splashResponses);
        }
    }

    @Override
    public Observable<List<SplashResponse>> fetchSplash() {
        return  remoteSource.fetchSplash()
                .doOnNext(this::cacheSplash);
    }
}
