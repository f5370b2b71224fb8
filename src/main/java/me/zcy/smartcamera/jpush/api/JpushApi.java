/*
 * Retrofit declaration of a POST that carries a JpushRequest body, with the first path segment
 * filled from the postfix argument.
 */
package me.zcy.smartcamera.jpush.api;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.request.JpushRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface JpushApi {
    @POST("{postfix}/mobile/user/updataJPushRegistrationId")
    Observable<Object> updateRegistrationId(@Path("postfix") String postfix,
                                    @Body JpushRequest pushRequest);
}
