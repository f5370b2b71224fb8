/*
 * Binds the views of the user-update screen to the fields of an UpdateUserActivity. Clicks on the
 * head row, the submit button, the back icon and the birth row all go to its single
 * onViewClicked(View). The constructor looks up each view by id and stores it on the activity. It
 * also keeps the four clickable views itself, so that unbind can detach their listeners and drop
 * every reference. unbind is meant to be called once after construction; a second call throws.
 */
package me.zcy.smartcamera.model.user.presentation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.customview.EditTextWithScrollView;
import me.zcy.smartcamera.customview.RoundImageView;

public class UpdateUserActivity_ViewBinding implements Unbinder {
  private UpdateUserActivity target;

  /**
   * These clickable views are kept here because unbind needs them to clear their listeners. The
   * back icon and the birth row are not stored on the activity at all, so this is the only place
   * that holds them.
   */
  private View llBirthView;

  private View tvSubmitView;

  private View ivBackView;

  private View llHeadView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity layout.
   */
  @UiThread
  public UpdateUserActivity_ViewBinding(UpdateUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateUserActivity_ViewBinding(final UpdateUserActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is absent or has
    // another type. A layout change therefore shows up at bind time rather than as a null later
    // on.
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", RoundImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_head, "field 'llHead' and method 'onViewClicked'");
    target.llHead = Utils.castView(view, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    llHeadView = view;
    // All four clickable views share one handler, and the activity tells them apart by the view
    // passed in. The debouncing listener drops a tap that follows another too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditTextWithScrollView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", TextView.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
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
    view = Utils.findRequiredView(source, R.id.ll_birth, "method 'onViewClicked'");
    llBirthView = view;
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
    UpdateUserActivity target = this.target;
    // A second unbind is rejected here. The target is nulled before the fields are cleared, so
    // this check catches every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTittle = null;
    target.tvRight = null;
    target.ivHead = null;
    target.llHead = null;
    target.etName = null;
    target.llName = null;
    target.etPhone = null;
    target.llPhone = null;
    target.tvSubmit = null;

    // Listeners are removed because each one captures the activity, which would otherwise stay
    // reachable from these views.
    llHeadView.setOnClickListener(null);
    llHeadView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llBirthView.setOnClickListener(null);
    llBirthView = null;
  }
}
