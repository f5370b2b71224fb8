/*
 * Initializes the Umeng SDK and its WeChat and QQ share settings, gated on a stored user
 * agreement. initUmengWithChannel resolves the channel, falling back to manifest meta-data read by
 * getMetaDataString. It calls initUmeng, which runs UMConfigure.init and then configPlatforms,
 * only when the agreement flag is set. Otherwise it only pre-initializes, so full initialization
 * has to happen in a later call once the user agrees.
 */
package me.zcy.smartcamera.tools.thirdparty;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

public class UmengConfig {

    /** 通过key得到在Manifest中设置META_DATA的数据 */
    public static String getMetaDataString(Context context, String key) {
        // Returns null for a null context or an empty key, and also when the package, its
        // meta-data or a string under the key is missing.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        value = metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 初始化友盟并配置分享平台
     * @param application 上下文
     * @param channel 渠道名称
     */
    public static void initUmeng(Application application,String channel) {
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        configPlatforms(application);
    }

    public static void configPlatforms(Application application) {
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Both share SDKs get this authority for sharing files, so it has to match a FileProvider
        // declared by the app.
        PlatformConfig.setWXFileProvider("me.zcy.smartcamera.fileprovider");
        PlatformConfig.setQQFileProvider("me.zcy.smartcamera.fileprovider");

        // Makes getPlatformInfo, as used by ThirdPartyLogin.login, go through authorization when
        // fetching user info.
        UMShareAPI.get(application).setShareConfig(new UMShareConfig().isNeedAuthOnGetUserInfo(true));
    }

    /**
     * 在初始化umeng分享之前需要确保同意隐私政策
     * @param application
     * @param channel 渠道，如果为空，则使用META-DATA中设置的值
     */
    public static void initUmengWithChannel(Application application,String channel) {
        if (TextUtils.isEmpty(channel)) {
            channel = getMetaDataString(application, "YOUR_UMENG_APP_KEY");
        }
        LogUtils.d("\u5f53\u524d\u6e20\u9053\uff1a" + channel);

        //义务：申请用户隐私合规，用户同意协议后再进行相关的SDK初始化工作。
        boolean isClickedAgreement = application.getSharedPreferences("argeement", Context.MODE_PRIVATE).getBoolean("IS_CLICK_AGREEMENT", false);
        // isClickedAgreement comes from a preferences file named argeement, separate from
        // SharedPrefUtil's file, and is false when never written.
        if (isClickedAgreement) {
            LogUtils.d("Umeng\u5206\u4eab\uff1ainit");
            initUmeng(application, channel);
        } else {
            UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", channel);
            LogUtils.d("Umeng\u5206\u4eab\uff1apreInit");
        }
    }

}
