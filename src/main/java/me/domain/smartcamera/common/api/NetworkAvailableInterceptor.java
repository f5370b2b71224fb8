package me.domain.smartcamera.common.api;

import com.blankj.utilcode.util.g0;

import h.h0;
import h.w;

import java.io.IOException;

import me.domain.smartcamera.rxretrofit.exception.ApiException;

/**
 * 网络是否可用的拦截器
 *
 */
public class NetworkAvailableInterceptor implements w {
    @Override
    public h0 intercept(a_2 chain) throws IOException {
        // When g0.q() returns false the chain is never called. The caller gets ApiException with
        // code NETWORK_NOT_OPEN instead.
        if (!g0.q()) {
            throw new ApiException("NETWORK_NOT_OPEN", "无可用网络");
        } else {
            return chain.e(chain.request());
        }
    }
}
