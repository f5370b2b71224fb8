// Stand-in for the skin manager of the zhengsr skin library (obfuscated com.zhengsr.skinlib.f_2):
// h(path) loads the resources of a skin APK file (null goes back to the app's own), g() tells
// whether a skin is loaded, c(color) and d(drawable) give the skin's resource of the same name,
// else the app's.
package com.zhengsr.skinlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.Utils;

public class f_2 {

    private static Resources skinResources;
    private static String skinPackage;

    /** loads the skin APK at the path, or restores the app's own resources when it is null */
    public static void h(String path) {
        skinResources = null;
        skinPackage = null;
        if (path == null) {
            return;
        }
        Context context = Utils.getApp();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null) {
            return;
        }
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        try {
            skinResources = pm.getResourcesForApplication(info.applicationInfo);
            skinPackage = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            skinResources = null;
        }
    }

    /** whether a skin is loaded */
    public static boolean g() {
        return skinResources != null;
    }

    public static int c(int colorRes) {
        Resources app = Utils.getApp().getResources();
        int id = skinId(app, colorRes);
        return id != 0 ? skinResources.getColor(id, null) : app.getColor(colorRes, null);
    }

    public static Drawable d(int drawableRes) {
        Resources app = Utils.getApp().getResources();
        int id = skinId(app, drawableRes);
        return id != 0 ? skinResources.getDrawable(id, null) : app.getDrawable(drawableRes, null);
    }

    private static int skinId(Resources app, int res) {
        if (skinResources == null) {
            return 0;
        }
        return skinResources.getIdentifier(app.getResourceEntryName(res), app.getResourceTypeName(res), skinPackage);
    }
}
