/*
 * Base class for callers that want to hear about runtime permission outcomes, plus static helpers
 * that check and request permissions through a BaseActivity. requestPermissions starts at index 0.
 * requestPermissionAt wraps the whole arrays, the index and the handler in a PermissionRequest,
 * and reports the result for that one permission through its granted or denied calls.
 */
package com.melbebex.www.jcprintersdk;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dothantech.common.AppHelper;
import com.dothantech.view.BaseActivity;

@SuppressLint("NewApi")
public abstract class PermissionResultHandler{
    public abstract void onPermissionGranted(String str);

    public abstract void onPermissionDenied(String str);

    public static void requestPermissionAt(BaseActivity rCContext, int i, String[] permissions, String[] permissionCns, PermissionResultHandler permissionResultHandler) {
        // permissionCns is optional and may be shorter than permissions; a missing entry gives
        // null, and then no denial toast is shown.
        String cn = (permissionCns == null || i >= permissionCns.length) ? null : permissionCns[i];
        // This runs before the try block, so an index outside permissions throws instead of being
        // reported as a denial.
        String permission = permissions[i];
        PermissionRequest permissionRequest = new PermissionRequest(i, permissions, permissionResultHandler, rCContext, permissionCns);
        try {
            // Below API 23 there is no runtime prompt, so the current grant state decides the
            // outcome at once; 0 is PackageManager.PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT < 23) {
                if (rCContext.checkCallingOrSelfPermission(permission) == 0) {
                    permissionRequest.granted(permission);
                    return;
                }
                permissionRequest.denied(permission);
                if (!TextUtils.isEmpty(cn)) {
                    ToastHelper.makeToast(ResourceUtils.getString(2132082702, cn));
                    return;
                }
            } else {
                PackageInfo packageInfo = AppHelper.getPackageInfo();
                // apps targeting below API 23 are checked through the compat checker
                if ((packageInfo == null ? 0 : packageInfo.applicationInfo.targetSdkVersion) < 23) {
                    if (ContextCompat.checkSelfPermission(rCContext, permission) == 0) {
                        permissionRequest.granted(permission);
                        return;
                    }
                } else if (rCContext.checkSelfPermission(permission) == 0) {
                    permissionRequest.granted(permission);
                    return;
                }
                rCContext.shouldShowRequestPermissionRationale(permission);
                // Only one permission is requested at a time, and the result goes to
                // permissionRequest.
                rCContext.requestRuntimePermissions(new String[]{permission}, permissionRequest);
            }
            return;
        } catch (Throwable th) {
            th.printStackTrace();
            // Any exception during the check or the request is reported as a denial of this
            // permission.
            permissionRequest.denied(permission);
        }
    }

    public static void requestPermissions(BaseActivity rCContext, String[] permissions, String[] permissionCns, PermissionResultHandler permissionResultHandler) {
        // A null or empty array does nothing, and the handler is never called.
        if (permissions != null && permissions.length > 0) {
            requestPermissionAt(rCContext, 0, permissions, permissionCns, permissionResultHandler);
        }
    }
}
