// Stand-in for com.dothantech.view.ViewHelper of the Dothan LPAPI view helpers (not served): only
// the callback type a permission request is handed with, told each permission's answer.
package com.dothantech.view;

public class ViewHelper {

    /* 权限请求的结果回调（结果不需要时不实现任何方法） */
    public interface Callback {
        default void onPermissionResult(String permission, boolean granted) {
        }
    }
}
