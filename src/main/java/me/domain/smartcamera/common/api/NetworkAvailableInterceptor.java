package me.domain.smartcamera.common.api;

import com.blankj.utilcode.util.NetworkUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

import me.domain.smartcamera.rxretrofit.exception.ApiException;

/**
 * 网络是否可用的拦截器
 *
 */
public class NetworkAvailableInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // When NetworkUtils.isConnected() returns false the chain is never called. The caller gets ApiException with
        // code NETWORK_NOT_OPEN instead.
        if (!NetworkUtils.isConnected()) {
            throw new ApiException("NETWORK_NOT_OPEN", "无可用网络");
        } else {
            return chain.proceed(chain.request());
        }
    }
}
