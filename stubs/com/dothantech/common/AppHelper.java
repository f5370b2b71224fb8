// Stand-in for com.dothantech.common.AppHelper of the Dothan LPAPI (not served): the package
// information of the running app.
package com.dothantech.common;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.Utils;

public class AppHelper {

    /* 本应用的 PackageInfo，取不到时为 null */
    public static PackageInfo getPackageInfo() {
        try {
            Application app = Utils.getApp();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
