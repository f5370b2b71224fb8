/*
 * Connects SettingActivity's view fields and click handling to an inflated view tree. The
 * constructor looks up each id in source, casts the view to the field's declared type and stores
 * it on the target. Six of those views also get a DebouncingOnClickListener that forwards to
 * target.onClick. This class keeps its own references to those six so unbind can detach their
 * listeners; unbind also nulls the target's fields and its own target reference, after which a
 * second call throws.
 */
package me.zcy.smartcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null here marks the binding as already released.
   */
  protected T target;

  /**
   * This field and the five below each hold a view that received a click listener, so unbind can
   * detach it after the target's fields are nulled.
   */
  private View famliyRlView;

  private View aboutRlView;

  private View downRlView;

  private View imageViewYouXiangView;

  private View linearSettingView;

  private View imageBackView;

  /**
   * Views are touched and listeners set here, so the constructor must run on the main thread.
   */
  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method the view was needed for.
    view = Utils.findRequiredView(source, R.id.famliy_rl, "field 'famliy_rl' and method 'onClick'");
    target.famliy_rl = Utils.castView(view, R.id.famliy_rl, "field 'famliy_rl'", LinearLayout.class);
    famliyRlView = view;
    // The debouncing listener drops a click that arrives before it re-enables itself, so a quick
    // double tap fires onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, for views that need no
    // listener.
    target.username_tv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'username_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_rl, "field 'about_rl' and method 'onClick'");
    target.about_rl = Utils.castView(view, R.id.about_rl, "field 'about_rl'", LinearLayout.class);
    aboutRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_rl, "field 'down_rl' and method 'onClick'");
    target.down_rl = Utils.castView(view, R.id.down_rl, "field 'down_rl'", LinearLayout.class);
    downRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.my = Utils.findRequiredViewAsType(source, R.id.my_ll, "field 'my'", LinearLayout.class);
    // imageViewSetting is only bound here; SettingActivity.initView attaches its listener.
    target.imageViewSetting = Utils.findRequiredViewAsType(source, R.id.imageViewSetting, "field 'imageViewSetting'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageViewYouXiang, "field 'imageViewYouXiang' and method 'onClick'");
    target.imageViewYouXiang = Utils.castView(view, R.id.imageViewYouXiang, "field 'imageViewYouXiang'", ImageView.class);
    imageViewYouXiangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.textViewNumb = Utils.findRequiredViewAsType(source, R.id.textViewNumb, "field 'textViewNumb'", TextView.class);
    target.textViewHC = Utils.findRequiredViewAsType(source, R.id.textViewHC, "field 'textViewHC'", TextView.class);
    target.linearLayoutQC = Utils.findRequiredViewAsType(source, R.id.linearLayoutQC, "field 'linearLayoutQC'", LinearLayout.class);
    // unlogin_bt, home, jiaocheng_ll and shangcheng are likewise bound without a listener;
    // SettingActivity.initData sets theirs.
    target.unlogin_bt = Utils.findRequiredViewAsType(source, R.id.unlogin_bt, "field 'unlogin_bt'", Button.class);
    target.home = Utils.findRequiredViewAsType(source, R.id.home_ll, "field 'home'", LinearLayout.class);
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.headerImageView, "field 'headerImageView'", ImageView.class);
    target.jiaocheng_ll = Utils.findRequiredViewAsType(source, R.id.jiaocheng_ll, "field 'jiaocheng_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_setting, "field 'linear_setting' and method 'onClick'");
    target.linear_setting = Utils.castView(view, R.id.linear_setting, "field 'linear_setting'", LinearLayout.class);
    linearSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.shangcheng = Utils.findRequiredViewAsType(source, R.id.shangcheng_ll, "field 'shangcheng'", LinearLayout.class);
    target.ver = Utils.findRequiredViewAsType(source, R.id.ver, "field 'ver'", TextView.class);
    // imageBack has no field on the target, so only the listener is wired and the lookup message
    // names just the method.
    view = Utils.findRequiredView(source, R.id.imageBack, "method 'onClick'");
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the field to a local lets the null check and the field clearing below use one
    // reference.
    T target = this.target;
    // A second unbind fails here, because the first call sets this.target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.famliy_rl = null;
    target.username_tv = null;
    target.about_rl = null;
    target.down_rl = null;
    target.my = null;
    target.imageViewSetting = null;
    target.imageViewYouXiang = null;
    target.textViewNumb = null;
    target.textViewHC = null;
    target.linearLayoutQC = null;
    target.unlogin_bt = null;
    target.home = null;
    target.headerImageView = null;
    target.jiaocheng_ll = null;
    target.linear_setting = null;
    target.shangcheng = null;
    target.ver = null;

    // Listeners are removed before the references are dropped, so the views no longer hold a
    // callback into the activity.
    famliyRlView.setOnClickListener(null);
    famliyRlView = null;
    aboutRlView.setOnClickListener(null);
    aboutRlView = null;
    downRlView.setOnClickListener(null);
    downRlView = null;
    imageViewYouXiangView.setOnClickListener(null);
    imageViewYouXiangView = null;
    linearSettingView.setOnClickListener(null);
    linearSettingView = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;

    // Cleared last, so a repeated call fails the check above.
    this.target = null;
  }
}
