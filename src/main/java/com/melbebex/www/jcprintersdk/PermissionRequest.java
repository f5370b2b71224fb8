/*
 * Walks through a permission array one entry at a time. Each instance passes the result for its
 * own index to the handler, when there is one, then asks
 * PermissionResultHandler.requestPermissionAt for the next index, so results arrive in array
 * order.
 */
package com.melbebex.www.jcprintersdk;

import com.dothantech.view.BaseActivity;
import com.dothantech.view.ViewHelper;

/**
 * One step of {@link PermissionResultHandler#requestPermissions}: reports the permission at index
 * to the handler, then asks for the next one.
 */
public final class PermissionRequest implements ViewHelper.Callback {
    public final int index;
    public final String[] permissions;
    public final PermissionResultHandler handler;
    public final BaseActivity activity;
    public final String[] permissionCns;

    public PermissionRequest(int index, String[] permissions, PermissionResultHandler handler, BaseActivity activity, String[] permissionCns) {
        this.index = index;
        this.permissions = permissions;
        this.handler = handler;
        this.activity = activity;
        this.permissionCns = permissionCns;
    }

    public void granted(String permission) {
        // A null handler only skips the report; the chain still moves on.
        if (handler != null) {
            handler.onPermissionGranted(permission);
        }
        next();
    }

    public void denied(String permission) {
        if (handler != null) {
            handler.onPermissionDenied(permission);
        }
        next();
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        if (granted) {
            granted(permission);
        } else {
            denied(permission);
        }
    }

    private void next() {
        // The chain stops after the last entry; for example, with three permissions the request at
        // index 2 asks for nothing more.
        if (index + 1 < permissions.length) {
            PermissionResultHandler.requestPermissionAt(activity, index + 1, permissions, permissionCns, handler);
        }
    }
}
