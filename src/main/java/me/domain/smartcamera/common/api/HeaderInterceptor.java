package me.domain.smartcamera.common.api;

import com.blankj.utilcode.util.g0;
import com.blankj.utilcode.util.t;

import h.h0;
import h.w;

import java.io.IOException;

import me.domain.smartcamera.rxretrofit.exception.ApiException;

import zuo.biao.library.e.q;

/**
 * 检查网络并为请求附加设备、版本及登录信息的拦截器
 */
public class HeaderInterceptor implements w {

    @Override
    public h0 intercept(a_2 chain) throws IOException {
        // The same check as NetworkAvailableInterceptor. Failing requests get no headers and never
        // proceed.
        if (!g0.q()) {
            throw new ApiException("NETWORK_NOT_OPEN", "无可用网络");
        } else {
            // Sent as written. It is not taken from BuildConfig, so it changes only when edited
            // here.
            String appVersion = "1.6.4";
            // The phone, user id and jwt values are read from q.j() under these keys on every
            // request.
            return chain.e(chain.request().h()
                    .a("device", t.k())
                    .a("version", appVersion)
                    .a("phone", q.j().s("USERINFO_PHONE"))
                    .a("userid", q.j().s("USERINFO_USERID"))
                    .a("jwt", q.j().s("JWT"))
                    .b());
        }
    }
}
