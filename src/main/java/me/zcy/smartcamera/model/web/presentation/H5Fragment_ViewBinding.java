/*
 * ButterKnife binding for H5Fragment: the constructor finds each required view in the inflated
 * layout, casts it into the fragment's field and wires the back icon's click to onViewClicked, and
 * unbind reverses all of this once.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.web.X5WebView;

public class H5Fragment_ViewBinding implements Unbinder {
  private H5Fragment target;

  /**
   * Kept apart from target.ivBack so unbind can remove the click listener after that field is
   * nulled.
   */
  private View ivBackView;

  @UiThread
  public H5Fragment_ViewBinding(final H5Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap reaches onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_fragment, "field 'mWebView'", X5WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", QMUIProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    H5Fragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTittle = null;
    target.ivAdd = null;
    target.tvRight = null;
    target.rlHead = null;
    target.mWebView = null;
    target.progressBar = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
