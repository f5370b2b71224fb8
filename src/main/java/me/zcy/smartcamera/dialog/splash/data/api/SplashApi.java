/*
 * Declares the POST endpoint that returns the start-up image list, with the path prefix
 * substituted into the {postfix} segment.
 */
package me.zcy.smartcamera.dialog.splash.data.api;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.domain.response.SplashResponse;

import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SplashApi {
    @POST(value = "{postfix}/mobile/user/getStartUpImage")
    Observable<List<SplashResponse>> fetchStartUpImages(@Path(value = "postfix") String apiPath);

}
