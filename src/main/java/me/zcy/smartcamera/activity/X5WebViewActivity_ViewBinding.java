/*
 * ButterKnife binding for X5WebViewActivity that looks up the WebView and ImageButton by id in the
 * given view and assigns them to the activity's fields. unbind clears those fields and can succeed
 * only once.
 */
package me.zcy.smartcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

import me.zcy.smartcamera.R;

public class X5WebViewActivity_ViewBinding<T extends X5WebViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public X5WebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.x5WebView = Utils.findRequiredViewAsType(source, R.id.x5WebView, "field 'x5WebView'", WebView.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.x5WebView = null;
    target.imageView1 = null;

    this.target = null;
  }
}
