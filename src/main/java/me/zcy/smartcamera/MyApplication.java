/*
 * Sets up the app when the process starts. It stores itself as a static instance, then runs base
 * initialization, routing and the HTTP client. The remaining SDK and service setup runs only when
 * the agreement flag in preferences is true. initSdks and initServices are public so they can be
 * run later. The instance also keeps process-wide state: the current test strings and a Family,
 * which getUserInfo combines with stored ids and a token into a new UserInfo on each call.
 */
package me.zcy.smartcamera;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.base.AppInitializer;
import me.domain.smartcamera.common.api.HeaderInterceptor;
import me.domain.smartcamera.common.api.NetworkAvailableInterceptor;
import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.Family;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.tools.thirdparty.UmengConfig;

import zuo.biao.library.e.q;

/**
 * 应用入口：同意隐私协议前只做基础初始化，同意后再初始化第三方SDK和服务
 */
public class MyApplication extends Application {

    /** 微信开放平台的AppID */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** 接口前缀，拼在服务器地址之后 */
    public static String apiPath = "";

    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MyApplication instance;

    // 正在进行的检测
    public String testType = "";
    /**
     * These strings live on the single application object, so any page can read or change them,
     * and all start empty rather than null.
     */
    public String detectionText = "";
    public String pendingResult = "";

    private Family family;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so code run during initialization can already call
        // getInstance.
        instance = this;
        AppInitializer.init(this);
        ARouter.init(this);
        initHttp();
        // 未同意隐私协议时友盟只做预初始化
        UmengConfig.initUmengWithChannel(this, "");
        // Reads IS_CLICK_AGREEMENT from the "argeement" preferences file. The file and key must
        // match wherever the flag is written, or the read gives false and setup is skipped.
        if (getSharedPreferences("argeement", Context.MODE_PRIVATE).getBoolean("IS_CLICK_AGREEMENT", false)) {
            initSdks();
            initServices();
        }
    }

    private void initHttp() {
        // resetInterceptor runs first so repeated setup does not stack interceptors. They are then
        // added headers first, then the network check.
        RxRetroHttp.getInstance()
                .resetInterceptor()
                .setBaseUrl(ServerApi.BASE_URL)
                .setApiResultClass(TApiResult.class)
                .setTimeOut(15000)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new NetworkAvailableInterceptor())
                //默认错误信息
                .setDefaultErrMsg("服务异常，请稍候再试")
                //生成
                .generateRetroClient();
    }

    /**
     * 同意隐私协议后初始化第三方SDK
     */
    public void initSdks() {
        UmengConfig.initUmengWithChannel(this, "");
    }

    /**
     * 同意隐私协议后初始化应用内的服务
     */
    public void initServices() {
        com.dou361.dialogui.DialogGlobals.appContext = this;
    }

    public UserInfo getUserInfo() {
        // Builds a new object on each call from stored values, so edits to it are not saved back.
        // The family is whatever setFamily last stored, or null.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(q.j().s("USERINFO_USERID"));
        userInfo.setPhone(q.j().s("USERINFO_PHONE"));
        userInfo.setJwt(q.j().s("JWT"));
        userInfo.setFamily(family);
        return userInfo;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public void setTestId(String testId) {
        this.testType = testId;
    }

    /** 计时服务写入的剩余毫秒数就是进行中的检测（testType），空串表示没有 */
    public void setRemainingTime(String remainingTime) {
        // Writes testType, the same field setTestId writes, so whichever call runs last wins.
        this.testType = remainingTime;
    }
}
