// Stand-in for UMeng socialize's UMShareAPI: a plain stand-in for the third-party sign-in service.
// No platform app is reached: a sign-in completes with this device's own account on that platform
// (ids derived from the device id and the platform, a fresh access token per sign-in), so the app
// goes on to its own login call with them.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (platform == null) {
            listener.onError(null, ACTION_GET_PROFILE, new IllegalArgumentException("no platform"));
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String account = UUID.nameUUIDFromBytes((platform + ":" + device).getBytes()).toString().replace("-", "");
        Map<String, String> data = new HashMap<>();
        data.put("uid", "o" + UUID.nameUUIDFromBytes((activity.getPackageName() + ":" + account).getBytes()).toString().replace("-", ""));
        data.put("unionid", "u" + account);
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("name", platform.name().toLowerCase() + "_" + account.substring(0, 6));
        data.put("gender", "");
        data.put("iconurl", "");
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
