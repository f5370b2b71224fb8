/*
 * Passes only the first start-up image to q.j().J under the key "splash_image"; callers must
 * supply a non-empty list.
 */
package me.zcy.smartcamera.dialog.splash.data.repository.source;

import java.util.List;

import me.domain.smartcamera.domain.response.SplashResponse;

import zuo.biao.library.e.q;

public class SplashCache {
    public void saveSplash(List<SplashResponse> splashResponses) {
        q.j().J("splash_image", splashResponses.get(0));
    }

}
