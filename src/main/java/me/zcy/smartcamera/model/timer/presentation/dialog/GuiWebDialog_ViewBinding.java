/*
 * Binds GuiWebDialog's mWebView: the constructor finds R.id.web_view in the root view as an
 * X5WebView, and unbind sets the field back to null.
 */
package me.zcy.smartcamera.model.timer.presentation.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.web.X5WebView;

public class GuiWebDialog_ViewBinding implements Unbinder {
  private GuiWebDialog target;

  @UiThread
  public GuiWebDialog_ViewBinding(GuiWebDialog target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", X5WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuiWebDialog target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
