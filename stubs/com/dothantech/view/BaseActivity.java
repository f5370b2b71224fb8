// Stand-in for com.dothantech.view.BaseActivity of the Dothan LPAPI view helpers (not served): an
// activity that asks for runtime permissions.
package com.dothantech.view;

import android.app.Activity;
import android.os.Build;

public class BaseActivity extends Activity {

    public static final int REQUEST_PERMISSIONS = 0x4450;

    private ViewHelper.Callback permissionCallback;

    /* 请求运行时权限；结果由系统回到 onRequestPermissionsResult，再交给 callback */
    public void requestRuntimePermissions(String[] permissions, ViewHelper.Callback callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            permissionCallback = callback;
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ViewHelper.Callback callback = permissionCallback;
        if (requestCode != REQUEST_PERMISSIONS || callback == null) {
            return;
        }
        permissionCallback = null;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            callback.onPermissionResult(permissions[i], grantResults[i] == 0);
        }
    }
}
