/*
 * ARouter navigation callback that calls closeWindow on its JsBridge once the login route is
 * reached.
 */
package me.zcy.smartcamera.model.web.presentation;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

class LoginCallback extends NavCallback {
    final JsBridge jsBridge;
    LoginCallback(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @Override
    public void onArrival(Postcard postcard) {
        jsBridge.closeWindow();
    }
}
