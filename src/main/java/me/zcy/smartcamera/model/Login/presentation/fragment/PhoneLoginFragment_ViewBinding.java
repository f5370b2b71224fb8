/*
 * Connects PhoneLoginFragment to its inflated layout: the constructor looks up each required view
 * by id, casts it into one of the fragment's eight view fields, and gives six views a click
 * listener that forwards to onViewClicked. It keeps its own references to those six clickable
 * views so unbind can detach their listeners. unbind clears the fields and the listeners, and it
 * may run only once for each binding.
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

public class PhoneLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a second unbind is detected.
   */
  private PhoneLoginFragment target;

  private View tvYzmView;

  private View btnLoginView;

  private View tvPwLoginView;

  private View llWxLoginView;

  /**
   * tv_forget_pw and iv_back have no fragment field, so these references are the only way unbind
   * reaches their listeners.
   */
  private View tvForgetPwView;

  private View ivBackView;

  /**
   * Must run on the main thread with a source layout that contains every id below; a missing view
   * or one of the wrong type makes the lookup throw, which stops the binding.
   */
  @UiThread
  public PhoneLoginFragment_ViewBinding(PhoneLoginFragment target, View source) {
    this.target = target;

    View view;
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editYzm = Utils.findRequiredViewAsType(source, R.id.edit_yzm, "field 'editYzm'", EditText.class);
    // The description string is used only in the exception message if the view is missing or
    // cannot be cast.
    view = Utils.findRequiredView(source, R.id.tv_yzm, "field 'tvYzm' and method 'onViewClicked'");
    target.tvYzm = Utils.castView(view, R.id.tv_yzm, "field 'tvYzm'", TextView.class);
    tvYzmView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished
    // handling the previous one, so a quick double tap does not call onViewClicked twice.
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
    view = Utils.findRequiredView(source, R.id.tv_pw_login, "field 'tvPwLogin' and method 'onViewClicked'");
    target.tvPwLogin = Utils.castView(view, R.id.tv_pw_login, "field 'tvPwLogin'", TextView.class);
    tvPwLoginView = view;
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
    target.loginTvContract = Utils.findRequiredViewAsType(source, R.id.login_tv_contract, "field 'loginTvContract'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb, "field 'checkBox'", CheckBox.class);
    // Only a listener is attached here, because the fragment declares no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_forget_pw, "method 'onViewClicked'");
    tvForgetPwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    // Copying to a local lets the field be cleared at once while the rest of the method still
    // reaches the fragment.
    PhoneLoginFragment target = this.target;
    if (target == null) {
      // Reached on a second unbind, since the first one set target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.editPhone = null;
    target.editYzm = null;
    target.tvYzm = null;
    target.btnLogin = null;
    target.tvPwLogin = null;
    target.llWxLogin = null;
    target.loginTvContract = null;
    target.checkBox = null;

    // Removing the listeners leaves these views with no callback that still refers to the
    // fragment.
    tvYzmView.setOnClickListener(null);
    tvYzmView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvPwLoginView.setOnClickListener(null);
    tvPwLoginView = null;
    llWxLoginView.setOnClickListener(null);
    llWxLoginView = null;
    tvForgetPwView.setOnClickListener(null);
    tvForgetPwView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
