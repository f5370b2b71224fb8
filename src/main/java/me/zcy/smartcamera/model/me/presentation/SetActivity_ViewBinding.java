/*
 * Connects SetActivity to its layout in the ButterKnife style. The constructor looks up each view
 * by id, assigns it to the activity's field, and gives five views a DebouncingOnClickListener that
 * forwards to onViewClicked. It keeps its own references to those five views so that unbind can
 * detach their listeners later. unbind then clears every field it set and every listener; a second
 * call throws, because the activity reference is already gone.
 */
package me.zcy.smartcamera.model.me.presentation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class SetActivity_ViewBinding implements Unbinder {
  /**
   * Serves as the single-use guard for unbind: it is non-null from construction until the first
   * unbind.
   */
  private SetActivity activity;

  /**
   * These five views are held only so that unbind can remove their click listeners.
   */
  private View headView;
  private View clinicView;
  private View logoutView;
  private View backView;
  private View privacyView;

  @UiThread
  public SetActivity_ViewBinding(SetActivity activity) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SetActivity_ViewBinding(final SetActivity activity, View source) {
    this.activity = activity;

    // findRequiredViewAsType throws if the id is not found or the view is not of the requested
    // class, naming the field in the message.
    activity.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    activity.radio_Top = Utils.findRequiredViewAsType(source, R.id.radio_Top, "field 'radio_Top'", RadioGroup.class);
    activity.checkBox_1 = Utils.findRequiredViewAsType(source, R.id.checkBox_1, "field 'checkBox_1'", RadioButton.class);
    activity.checkBox_2 = Utils.findRequiredViewAsType(source, R.id.checkBox_2, "field 'checkBox_2'", RadioButton.class);
    activity.checkBoxU41 = Utils.findRequiredViewAsType(source, R.id.checkBox_u4_1, "field 'checkBoxU41'", RadioButton.class);
    activity.checkBoxU42 = Utils.findRequiredViewAsType(source, R.id.checkBox_u4_2, "field 'checkBoxU42'", RadioButton.class);
    activity.radioU14 = Utils.findRequiredViewAsType(source, R.id.radio_u14, "field 'radioU14'", RadioGroup.class);
    activity.checkBoxBv1 = Utils.findRequiredViewAsType(source, R.id.checkBox_bv_1, "field 'checkBoxBv1'", RadioButton.class);
    activity.checkBoxBv2 = Utils.findRequiredViewAsType(source, R.id.checkBox_bv_2, "field 'checkBoxBv2'", RadioButton.class);
    activity.radioBv = Utils.findRequiredViewAsType(source, R.id.radio_bv, "field 'radioBv'", RadioGroup.class);
    // A single local is reused for every clickable lookup, so each view is copied into its own
    // field right after it is found, before the local is overwritten.
    View view;
    view = Utils.findRequiredView(source, R.id.ll_head, "field 'llHeadItem' and method 'onViewClicked'");
    activity.llHeadItem = Utils.castView(view, R.id.ll_head, "field 'llHeadItem'", LinearLayout.class);
    headView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding the click view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clinic, "field 'llClinicItem' and method 'onViewClicked'");
    activity.llClinicItem = Utils.castView(view, R.id.ll_clinic, "field 'llClinicItem'", LinearLayout.class);
    clinicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    // ll_switch only gets a field; it has no click handler.
    activity.llSwitchItem = Utils.findRequiredViewAsType(source, R.id.ll_switch, "field 'llSwitchItem'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_logout, "field 'louOutItem' and method 'onViewClicked'");
    activity.louOutItem = Utils.castView(view, R.id.ll_logout, "field 'louOutItem'", LinearLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    // iv_back and ll_pri are bound for clicks only and have no activity field.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pri, "method 'onViewClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the activity reference first, so a repeated call fails at the guard instead of touching
   * fields that are already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SetActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.tvTittle = null;
    target.radio_Top = null;
    target.checkBox_1 = null;
    target.checkBox_2 = null;
    target.checkBoxU41 = null;
    target.checkBoxU42 = null;
    target.radioU14 = null;
    target.checkBoxBv1 = null;
    target.checkBoxBv2 = null;
    target.radioBv = null;
    target.llHeadItem = null;
    target.llClinicItem = null;
    target.llSwitchItem = null;
    target.louOutItem = null;

    // Removing the listeners stops these views from keeping the activity alive through the
    // anonymous listeners, which capture it.
    headView.setOnClickListener(null);
    headView = null;
    clinicView.setOnClickListener(null);
    clinicView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
