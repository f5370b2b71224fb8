/*
 * Opens system settings screens for this app, from most to least specific. The page shown depends
 * on which intent action is used; each method only builds an intent and starts it from the given
 * activity.
 */
package me.zcy.smartcamera.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开系统设置中本应用的页面
 */
public class AppSettingsUtils {

    /**
     * 打开本应用的权限设置页，系统没有该页面时抛出异常（由调用方改用 openAppSettings）
     */
    public static void openPermissionSettings(Activity activity) {
        // The action and the package extra are given as literal strings; the package name picks
        // this app.
        Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
        intent.putExtra("android.intent.extra.PACKAGE_NAME", activity.getPackageName());
        activity.startActivity(intent);
    }

    /**
     * 打开本应用的详情页
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A URI built as package:<this app's package name> tells the details screen which app to
        // show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 打开系统设置首页（本应用详情页打不开时用）
     */
    public static void openSystemSettings(Activity activity) {
        // Opens the general settings screen with no app-specific target.
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
