/*
 * Checks for a network connection before each request and throws ApiException with code
 * NETWORK_NOT_OPEN when there is none. Otherwise it forwards a copy of the request with device,
 * version, phone, userid and jwt headers added.
 */
package me.domain.smartcamera.common.api;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.DeviceUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

import me.domain.smartcamera.rxretrofit.exception.ApiException;

import zuo.biao.library.e.q;

/**
 * 检查网络并为请求附加设备、版本及登录信息的拦截器
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!NetworkUtils.isConnected()) {
            throw new ApiException("NETWORK_NOT_OPEN", "无可用网络");
        } else {
            // The version is a fixed literal, so changing the reported version means editing this
            // string.
            String appVersion = "1.6.4";
            // addHeader appends instead of replacing, so a request that already carries one of
            // these names sends both values.
            return chain.proceed(chain.request().newBuilder()
                    .addHeader("device", DeviceUtils.getModel())
                    .addHeader("version", appVersion)
                    .addHeader("phone", q.j().s("USERINFO_PHONE"))
                    .addHeader("userid", q.j().s("USERINFO_USERID"))
                    .addHeader("jwt", q.j().s("JWT"))
                    .build());
        }
    }
}
