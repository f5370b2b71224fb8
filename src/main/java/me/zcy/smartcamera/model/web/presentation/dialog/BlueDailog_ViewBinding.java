/*
 * Gives a BlueDailog its view fields and click handlers from a root view, and later takes that
 * wiring apart. The constructor looks up each view by resource id, casts it to the field's type
 * and stores it on the dialog. It throws if any id is missing. The two clickable text views send
 * their clicks to the dialog's single onViewClicked method. unbind may run only once: it nulls
 * every field it set, removes both listeners and drops its own reference to the dialog.
 */
package me.zcy.smartcamera.model.web.presentation.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class BlueDailog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a second unbind call finds it null and fails.
   */
  private BlueDailog target;
  
  /**
   * Kept so unbind can still reach the close view after the dialog's own tvClose field has been
   * nulled.
   */
  private View tvCloseView;
  
  private View tvSettingView;
  
  /**
   * Must run on the UI thread; source is the root view that must contain every id looked up below.
   */
  @UiThread
  public BlueDailog_ViewBinding(BlueDailog target, View source) {
    this.target = target;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The same view fills the tvClose field and gets the click listener, so it is fetched once
    // untyped and then cast.
    View view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    tvCloseView = view;
    // DebouncingOnClickListener ignores clicks that come right after another click. It then passes
    // the clicked view to onViewClicked, which can use it to tell close from setting.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.edtWidth = Utils.findRequiredViewAsType(source, R.id.edt_width, "field 'edtWidth'", EditText.class);
    target.edtHeight = Utils.findRequiredViewAsType(source, R.id.edt_height, "field 'edtHeight'", EditText.class);
    target.llSetItem = Utils.findRequiredViewAsType(source, R.id.ll_set_item, "field 'llSetItem'", LinearLayout.class);
    // view is reused for the setting view; tvCloseView already holds the close view.
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb_2, "field 'rb2'", RadioButton.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb_3, "field 'rb3'", RadioButton.class);
    target.rb4 = Utils.findRequiredViewAsType(source, R.id.rb_4, "field 'rb4'", RadioButton.class);
    target.rb5 = Utils.findRequiredViewAsType(source, R.id.rb_5, "field 'rb5'", RadioButton.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlueDailog target = this.target;
    // Stops a repeated unbind instead of silently nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rv = null;
    target.tvClose = null;
    target.edtWidth = null;
    target.edtHeight = null;
    target.llSetItem = null;
    target.tvSetting = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
    target.rb5 = null;
    target.rg = null;

    // Clearing the listeners stops the views from holding the inner classes, which reference the
    // dialog.
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
  }
}
