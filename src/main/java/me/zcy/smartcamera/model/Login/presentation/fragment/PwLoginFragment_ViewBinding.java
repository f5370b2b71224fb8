/*
 * Connects PwLoginFragment to its layout: the constructor finds each required view by id, stores
 * eight of them in the fragment's fields, and attaches a debouncing click listener to five views,
 * each forwarding to onViewClicked. References to those five clickable views are kept so unbind
 * can remove the listeners. unbind clears the fields and the listeners and may be called only
 * once.
 */
package me.zcy.smartcamera.model.Login.presentation.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class PwLoginFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private PwLoginFragment target;

  private View tvForgetPwView;

  private View btnLoginView;

  private View tvPhoneLoginView;

  private View llWxLoginView;

  /**
   * iv_back has no fragment field, so this reference is the only way unbind reaches its listener.
   */
  private View ivBackView;

  /**
   * Must run on the main thread with a source that contains every id used below; a missing or
   * mistyped view throws and stops the binding.
   */
  @UiThread
  public PwLoginFragment_ViewBinding(PwLoginFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text is used only in the exception message when the lookup or cast fails.
    view = Utils.findRequiredView(source, R.id.tv_forget_pw, "field 'tvForgetPw' and method 'onViewClicked'");
    target.tvForgetPw = Utils.castView(view, R.id.tv_forget_pw, "field 'tvForgetPw'", TextView.class);
    tvForgetPwView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone_login, "field 'tvPhoneLogin' and method 'onViewClicked'");
    target.tvPhoneLogin = Utils.castView(view, R.id.tv_phone_login, "field 'tvPhoneLogin'", TextView.class);
    tvPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wx_login, "field 'llWxLogin' and method 'onViewClicked'");
    target.llWxLogin = Utils.castView(view, R.id.ll_wx_login, "field 'llWxLogin'", LinearLayout.class);
    llWxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'etPhone'", EditText.class);
    target.etPw = Utils.findRequiredViewAsType(source, R.id.edit_pw, "field 'etPw'", EditText.class);
    target.loginTvContract = Utils.findRequiredViewAsType(source, R.id.login_tv_contract, "field 'loginTvContract'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb, "field 'checkBox'", CheckBox.class);
    // Only a listener is attached, because the fragment declares no field for the back arrow.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy lets the field be cleared first while the fragment's fields are still
    // reached.
    PwLoginFragment target = this.target;
    if (target == null) {
      // Thrown on a second call, because the first call set target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvForgetPw = null;
    target.btnLogin = null;
    target.tvPhoneLogin = null;
    target.llWxLogin = null;
    target.etPhone = null;
    target.etPw = null;
    target.loginTvContract = null;
    target.checkBox = null;

    // Removing the listeners leaves these views with no callback that still refers to the
    // fragment.
    tvForgetPwView.setOnClickListener(null);
    tvForgetPwView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvPhoneLoginView.setOnClickListener(null);
    tvPhoneLoginView = null;
    llWxLoginView.setOnClickListener(null);
    llWxLoginView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
