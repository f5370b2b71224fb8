// Stand-in for com.dothantech.view.ViewContext of the Dothan LPAPI view helpers (not served): the
// context of the activity on top, which the printer SDK shows its toasts in.
package com.dothantech.view;

import android.content.ContextWrapper;

import com.blankj.utilcode.util.ActivityUtils;

public class ViewContext {

    /* 最上层的 Activity，没有时为 null */
    public static ContextWrapper getContext() {
        return ActivityUtils.getTopActivity();
    }
}
