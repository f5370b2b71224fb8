/*
 * Connects WxLoginFragment's views to its fields and sends clicks on four views to onViewClicked,
 * as ButterKnife.bind does in onCreateView. The constructor looks up each id in the inflated
 * layout and fills the seven fields. The four clickable views are also kept here, so unbind can
 * detach their listeners. unbind clears the target reference first, so a second call throws.
 */
package me.zcy.smartcamera.model.Login.presentation.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class WxLoginFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run; the null target is what marks the bindings as cleared.
   */
  private WxLoginFragment target;

  /**
   * btn_sethost and call have no field on the fragment, so these references are the only way
   * unbind can reach their listeners.
   */
  private View rlWxLoginView;
  private View tvPwLoginView;
  private View btnSethostView;
  private View callView;

  @UiThread
  public WxLoginFragment_ViewBinding(final WxLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.rl_wx_login, "field 'rlWxLogin' and method 'onViewClicked'");
    target.rlWxLogin = Utils.castView(view, R.id.rl_wx_login, "field 'rlWxLogin'", RelativeLayout.class);
    rlWxLoginView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // dispatching, which keeps a double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pw_login, "field 'tvPwLogin' and method 'onViewClicked'");
    target.tvPwLogin = Utils.castView(view, R.id.tv_pw_login, "field 'tvPwLogin'", TextView.class);
    tvPwLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivLoginLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'ivLoginLogo'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_host_item, "field 'linearLayout'", LinearLayout.class);
    target.editIp = Utils.findRequiredViewAsType(source, R.id.edit_ip, "field 'editIp'", EditText.class);
    target.loginTvContract = Utils.findRequiredViewAsType(source, R.id.login_tv_contract, "field 'loginTvContract'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb, "field 'checkBox'", CheckBox.class);
    // Only a click handler is bound here; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.btn_sethost, "method 'onViewClicked'");
    btnSethostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "method 'onViewClicked'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WxLoginFragment target = this.target;
    // Guards against a second unbind after the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlWxLogin = null;
    target.tvPwLogin = null;
    target.ivLoginLogo = null;
    target.linearLayout = null;
    target.editIp = null;
    target.loginTvContract = null;
    target.checkBox = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after its
    // view is destroyed.
    rlWxLoginView.setOnClickListener(null);
    rlWxLoginView = null;
    tvPwLoginView.setOnClickListener(null);
    tvPwLoginView = null;
    btnSethostView.setOnClickListener(null);
    btnSethostView = null;
    callView.setOnClickListener(null);
    callView = null;
  }
}
