/*
 * Passes the Application to utilcode's Utils.init so its helper classes can use it.
 */
package me.domain.smartcamera.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class AppInitializer {
    public static void init(Application app) {
        Utils.init(app);
    }
}
