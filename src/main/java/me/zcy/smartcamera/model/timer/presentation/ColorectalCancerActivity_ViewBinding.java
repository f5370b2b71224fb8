/*
 * Connects ColorectalCancerActivity's layout views to its fields and click handler for
 * ButterKnife. The constructor looks up each view by id and casts it into the matching field. For
 * the five clickable views it installs a debouncing listener that forwards to onViewClicked. Those
 * views are also kept here so that unbind can detach their listeners after nulling the activity's
 * fields.
 */
package me.zcy.smartcamera.model.timer.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class ColorectalCancerActivity_ViewBinding implements Unbinder {
  private ColorectalCancerActivity target;

  private View viewIvBack;

  private View viewBtnRight;

  private View viewBtnScan;

  private View viewBtnStart;

  private View viewTvRight;

  /**
   * Binds against the window's decor view, so setContentView must have run first; onCreate calls
   * ButterKnife.bind(this) after setContentView.
   */
  @UiThread
  public ColorectalCancerActivity_ViewBinding(ColorectalCancerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColorectalCancerActivity_ViewBinding(final ColorectalCancerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, with the field and method named
    // in the message; castView throws if the view is not of the expected type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not trigger onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", Button.class);
    viewBtnScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // R.id.btn_start is stored in btnCancel; the activity reads that field's label to decide
    // between starting and restarting.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_start, "field 'btnCancel'", Button.class);
    viewBtnStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    viewBtnRight = view;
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
    ColorectalCancerActivity target = this.target;
    // A cleared target marks the binding as spent, so a second unbind throws instead of touching
    // null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTittle = null;
    target.ivAdd = null;
    target.tvRight = null;
    target.tvTime = null;
    target.btnScan = null;
    target.btnCancel = null;
    target.btnRight = null;

    // Removing the listeners stops the views from holding the captured activity reference.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewBtnScan.setOnClickListener(null);
    viewBtnScan = null;
    viewBtnStart.setOnClickListener(null);
    viewBtnStart = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;
  }
}
