/*
 * Finds LoginActivity's view pager under the window's decor view, or a given root, and stores it
 * in the field. unbind sets the field to null, and a second unbind throws because target is
 * cleared the first time.
 */
package me.zcy.smartcamera.model.Login.presentation;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.customview.TouchHandleViewPager;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Throws if the layout has no view_pager, or if that view is not a TouchHandleViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", TouchHandleViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.viewPager = null;
    }
}
