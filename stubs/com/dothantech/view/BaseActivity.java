// Stand-in for com.dothantech.view.BaseActivity of the Dothan LPAPI view helpers (not served): an
// activity that asks for runtime permissions.
package com.dothantech.view;

import android.app.Activity;
import android.os.Build;

public class BaseActivity extends Activity {

    public static final int REQUEST_PERMISSIONS = 0x4450;

    /* 请求运行时权限；结果由系统回到 onRequestPermissionsResult（callback 没有要回调的方法） */
    public void requestRuntimePermissions(String[] permissions, ViewHelper.Callback callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        }
    }
}
