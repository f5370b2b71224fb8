/*
 * Wraps the Umeng share SDK's user-info request as a login flow, and sends WeChat payment
 * requests. login turns a platform string into a SHARE_MEDIA value and asks the SDK for the user's
 * platform info. It then relays each SDK callback to a LoginListener, with the media mapped back
 * to a platform string by platformName. On success, toLoginInfo converts the raw field map before
 * the listener sees it.
 */
package me.zcy.smartcamera.tools.thirdparty;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import j.f.h.d.DebugLog;

import java.util.Map;

import me.domain.smartcamera.domain.response.ThirdPartyLoginInfo;

public class ThirdPartyLogin {

    public static final String PLATFORM_WEIXIN = "weixin";
    public static final String PLATFORM_QQ = "QQ";
    public static final String PLATFORM_TAOBAO = "taobao";

    public static void login(final Activity activity, String platform, final LoginListener listener) {

        // Only QQ and WeChat are mapped; any other string, including PLATFORM_TAOBAO, leaves this
        // null.
        SHARE_MEDIA share_media = null;
        if (PLATFORM_QQ.equals(platform)) {
            share_media = SHARE_MEDIA.QQ;
        } else if (PLATFORM_WEIXIN.equals(platform)) {
            share_media = SHARE_MEDIA.WEIXIN;
        }

        UMShareAPI.get(activity).getPlatformInfo(activity, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                listener.onStart(platformName(share_media));
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                listener.onComplete(platformName(share_media), i, toLoginInfo(map));
                // The shared SDK instance is released after the listener has handled the result.
                UMShareAPI.get(activity).release();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                listener.onError(platformName(share_media), i, throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                listener.onCancel(platformName(share_media), i);
            }
        });

    }

    private static String platformName(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.QQ) {
            return PLATFORM_QQ;
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            return PLATFORM_WEIXIN;
        }
        // Media other than QQ and WeChat reach the listener as an empty platform name.
        return "";
    }

    public static ThirdPartyLoginInfo toLoginInfo(Map<String, String> map) {
        ThirdPartyLoginInfo info = new ThirdPartyLoginInfo();
        // A null map throws here, and keys absent from the map leave the matching field null.
        DebugLog.a("Map:" + map.toString());
        info.setOpenId(map.get("uid"));
        info.setName(map.get("name"));
        info.setGender(map.get("gender"));
        info.setIconUrl(map.get("iconurl"));
        info.setAccessToken(map.get("accessToken"));
        info.setUnionId(map.get("unionid"));
        return info;
    }

    public static void wechatPay(Context context, PayReq req) {

        // The API is created without an app id and registered just before sending, so the request
        // goes out under the id passed to registerApp.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        wxapi.sendReq(req);
    }

    public interface LoginListener {
        void onStart(String platform);

        void onComplete(String platform, int i, ThirdPartyLoginInfo info);

        void onError(String platform, int i, Throwable throwable);

        void onCancel(String platform, int i);
    }
}
