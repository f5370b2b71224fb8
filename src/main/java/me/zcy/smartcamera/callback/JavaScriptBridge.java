/*
 * Exposes a WebView page's calls to the app through the two @JavascriptInterface methods. The page
 * calls getAppData to read device and login details as JSON, and share with a JSON string whose
 * "method" field picks an action. share sends that action to navigation, a WeChat mini-program
 * launch or payment, stored clinic values, or badge updates. It can also reach abstract hooks
 * (openPage, closeWindow, shareInfo, openLanYa, notifyPush, reLogin), which a subclass must
 * supply. The other public methods can be reached only from Java or through share.
 */
package me.zcy.smartcamera.callback;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.domain.smartcamera.data.helper.pay.wechat.WeChatPay;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.WebAppData;
import me.domain.smartcamera.domain.router.Navigation;
import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;
import me.zcy.smartcamera.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.e.q;
import zuo.biao.library.model.ShareInfo;
import zuo.biao.library.model.WebResult;

public abstract class JavaScriptBridge {

    /**
     * 打开计时页面，默认不处理
     */
    public void openTimekeeping() {
    }

    /**
     * 打开客服聊天页面
     */
    public abstract void openPage(int index, String title);

    /**
     * Posts an event, then reads "count" through q.j().n, adds one and writes it back through
     * q.j().z before setting the launcher badge: a stored 4 becomes 5 in both places.
     */
    private void updateBadge() {
        try {
            EventBus.getDefault().post(new MessageEvent("收到消息"));
            int count = q.j().n("count");
            count++;
            q.j().z("count", count);

            // Because the count is saved before this call, it still goes up when the badge call
            // throws ShortcutBadgeException, which is only logged.
            ShortcutBadger.applyCountOrThrow(MyApplication.getInstance(), count);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前页面
     */
    protected abstract void closeWindow();

    public abstract void shareInfo(ShareInfo shareInfo);

    /**
     * openPage receives index 0 from here and index 1 from openScreenshotChat, and both use the
     * same title.
     */
    public void openCustomerService() {
        Bundle bundle = new Bundle();
        bundle.putString("image", "");
        openPage(0, "客服");
    }

    public abstract void openLanYa(LanYaBean bean);

    /**
     * Passes a null bean, so openLanYa implementations must accept null.
     */
    public void openBlueprint() {
        openLanYa(null);
    }

    public void openScreenshotChat() {
        openPage(1, "客服");
    }

    public void closeHome() {
        EventBus.getDefault().post(new MessageEvent("关闭主页"));
    }

    /**
     * 处理未读消息推送
     */
    protected abstract void notifyPush(WebResult result);

    public void onMessage(String e) {
    }

    @JavascriptInterface
    public String getAppData() {
        WebAppData appData = new WebAppData();
        // A null model or phone number becomes an empty string, so those JSON fields are never
        // null.
        appData.setDevice(DeviceUtils.getModel() == null ? "" : DeviceUtils.getModel());
        appData.setMobile(q.j().s("USERINFO_PHONE") != null ? q.j().s("USERINFO_PHONE") : "");
        // The version strings are fixed: the page gets "Android:1.6.4" and "versionNum:64".
        appData.setVersion("Android:".concat("1.6.4"));
        appData.setVersionNum("versionNum:" + 64);
        appData.setJwt(q.j().s("JWT"));
        LogUtils.d("getAppData", appData.toString());
        // The page receives this JSON text as the call's return value.
        return JSON.toJSONString(appData);
    }

    /**
     * 重新登录
     */
    protected abstract void reLogin();

    /**
     * 处理 H5 的调用，按 method 分发
     */
    @JavascriptInterface
    public void share(String jsonData) {
        WebResult webResult = null;
        Log.d("share", jsonData);
        JSONObject mJsonObject;
        String method;
        try {
            // Invalid JSON or a missing "method" key throws here and ends the call with nothing
            // done.
            mJsonObject = new JSONObject(jsonData);
            method = (String) mJsonObject.get("method");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            // fastjson parses the same text a second time into WebResult; if that fails, webResult
            // stays null, and every case below that reads it checks for null first.
            webResult = JSON.parseObject(jsonData, WebResult.class);
        } catch (Exception e) {
            // 解析失败时 webResult 保持为 null
            e.printStackTrace();
        }
        try {
            switch (method) {
                case "switchClinic": {//切换诊所
                    // "group" must be present and hold a JSON string, which is parsed again into
                    // FamilyGroup; if the key is missing, get throws JSONException, the outer
                    // catch handles it, and nothing is stored.
                    FamilyGroup familyGroup = JSON.parseObject((String) mJsonObject.get("group"), FamilyGroup.class);
                    q.j().z("group_id", familyGroup.getGroupId());
                    q.j().D("group_name", familyGroup.getGroupName());
                    q.j().z("doctor_id", familyGroup.getDoctorId());
                    q.j().D("doctor_name", familyGroup.getDoctorName());
                    break;
                }
                case "chat":
                    openCustomerService();
                    break;
                case "notipush": {//未读消息推送
                    // notifyPush runs only when a parsed result exists, but the badge is updated
                    // in either case.
                    if (webResult != null) notifyPush(webResult);
                    updateBadge();
                    break;
                }
                case "screenshotchat":
                    openScreenshotChat();
                    break;
                case "pagecontrol":
                    // The nested "index" value picks a page; an empty, missing or unmatched index
                    // does nothing.
                    if (webResult != null && !TextUtils.isEmpty(webResult.getIndex())) {
                        switch (webResult.getIndex()) {
                            // "choose" and "check" lead to the same call, navigateMedicalMenu(0,
                            // null).
                            case "choose":
                                Navigation.navigateMedicalMenu(0, null);
                                break;
                            case "close":
                                closeWindow();
                                break;
                            case "scan":
                                closeHome();
                                break;
                            case "timekeeping":
                                openTimekeeping();
                                break;
                            case "patient":
                                Navigation.navigateToPatient();
                                break;
                            case "0":
                                // "0" to "3" each go home and post their own MessageEvent text
                                // only from onArrival, so the event is sent once navigation has
                                // arrived.
                                Navigation.navigateToHome(null, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                    @Override
                                    public void onArrival(com.alibaba.android.arouter.facade.Postcard target) {

                                        EventBus.getDefault().post(new MessageEvent("跳转首页"));
                                    }
                                });
                                break;
                            case "1":
                                Navigation.navigateToHome(null, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                    @Override
                                    public void onArrival(com.alibaba.android.arouter.facade.Postcard target) {

                                        EventBus.getDefault().post(new MessageEvent("跳转健康圈"));
                                    }
                                });
                                break;
                            case "2":
                                Navigation.navigateToHome(null, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                    @Override
                                    public void onArrival(com.alibaba.android.arouter.facade.Postcard target) {

                                        EventBus.getDefault().post(new MessageEvent("跳转商城"));
                                    }
                                });


                                break;
                            case "3":
                                Navigation.navigateToHome(null, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                    @Override
                                    public void onArrival(com.alibaba.android.arouter.facade.Postcard target) {

                                        EventBus.getDefault().post(new MessageEvent("跳转个人中心"));
                                    }
                                });
                                break;
                            case "history":
                                Navigation.navigateToRecordCheck();
                                break;
                            case "check":
                                Navigation.navigateMedicalMenu(0, null);
                                break;
                        }
                    }
                    break;
                case "miniapp":
                    // Builds a WeChat API handle for the fixed app id and launches the release
                    // build of the mini program named in userName.
                    IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), "YOUR_WECHAT_APP_ID");//appId 填写自己微信开放平台申请下来的AppId
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; //填写小程序的原始id
                    LogUtils.d("share: " + "index:" + (webResult != null ? webResult.getIndex() : null));
                    // With index "x", the path becomes "pages/index/index?jwt=<jwt>&url=x"; with
                    // no index, only the jwt parameter is sent.
                    if (webResult != null && !TextUtils.isEmpty(webResult.getIndex()))
                        req.path = "pages/index/index?jwt=" + q.j().s("JWT")+"&url="+webResult.getIndex();
                    else
                        req.path = "pages/index/index?jwt=" + q.j().s("JWT");
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                    break;
                // Payment needs the parsed result; the partner id is fixed, and every other field
                // comes straight from the page's JSON.
                case "wxpay": {
                    if (webResult == null) break;
                    WeChatPay.Builder req1 = new WeChatPay.Builder(MyApplication.getInstance());
                    // An empty appid from the page falls back to the fixed WeChat app id.
                    req1.setAppId(!TextUtils.isEmpty(webResult.getAppid()) ? webResult.getAppid() : "YOUR_WECHAT_APP_ID");
                    req1.setPartnerId("YOUR_PARTNER_ID");
                    req1.setPrepayId(webResult.getPrepayid());
                    req1.setNonceStr(webResult.getNonceStr());
                    req1.setTimeStamp(webResult.getTimestamp());
                    req1.setPackageValue(webResult.getPackageValue());
                    req1.setSign(webResult.getSign());
                    req1.build().pay();
                    break;
                }
                case "share":
                    // Parses the whole request again into ShareInfo, whether or not webResult was
                    // parsed.
                    shareInfo(JSON.parseObject(jsonData, ShareInfo.class));
                    break;
                case "reLogin":
                    reLogin();
                    break;
                case "blueprint":
                    openBlueprint();
                    break;
                // Methods not listed here are ignored.
                default:
                    break;
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, and in this switch it can come only from reading
            // "group".
            e.printStackTrace();
        }
    }
}
