/*
 * Connects the views of a ScanDetection2Activity layout to that activity's fields and routes
 * clicks on the back and open icons to its onViewClicked method. The constructor looks up every
 * view by resource id under a root view, casts it to the field's type and stores it on the
 * activity. unbind reverses this once: it clears the activity fields and detaches the two click
 * listeners, and a second call throws.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.view.View;
import android.widget.FrameLayout;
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
import me.zcy.smartcamera.customview.LevelView;
import me.zcy.smartcamera.customview.qr.QRCodeReaderView;
import me.zcy.smartcamera.customview.qr.ViewfinderView;

public class ScanDetection2Activity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
   */
  private ScanDetection2Activity activity;

  /**
   * Kept so unbind can still reach the back view and detach its listener after the activity's own
   * ivBack field has been nulled.
   */
  private View ivBackView;

  private View ivOpenView;

  @UiThread
  public ScanDetection2Activity_ViewBinding(ScanDetection2Activity activity) {
    // Uses the window's decor view as the root, so the layout must already be set on the activity;
    // otherwise the required lookups below fail.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ScanDetection2Activity_ViewBinding(final ScanDetection2Activity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView throws when no view with this id exists under source; the description
    // string becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    activity.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops rapid repeat clicks. Both this view and ivOpen call the same
    // onViewClicked, which receives the clicked view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onViewClicked(clicked);
      }
    });
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_open, "field 'ivOpen' and method 'onViewClicked'");
    activity.ivOpen = Utils.castView(view, R.id.iv_open, "field 'ivOpen'", ImageView.class);
    ivOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onViewClicked(clicked);
      }
    });
    activity.qrdecoderview = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrdecoderview'", QRCodeReaderView.class);
    activity.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    activity.ivFile = Utils.findRequiredViewAsType(source, R.id.iv_file, "field 'ivFile'", ImageView.class);
    activity.ivTopGou = Utils.findRequiredViewAsType(source, R.id.iv_top_gou, "field 'ivTopGou'", ImageView.class);
    activity.vTip = Utils.findRequiredViewAsType(source, R.id.v_tip, "field 'vTip'", RelativeLayout.class);
    // Bound as a plain View, so no cast or type check is applied to it.
    activity.viewCenter = Utils.findRequiredView(source, R.id.view_center, "field 'viewCenter'");
    activity.ivFile2 = Utils.findRequiredViewAsType(source, R.id.iv_file2, "field 'ivFile2'", ImageView.class);
    activity.ivBottomGou = Utils.findRequiredViewAsType(source, R.id.iv_bottom_gou, "field 'ivBottomGou'", ImageView.class);
    activity.vTip2 = Utils.findRequiredViewAsType(source, R.id.v_tip2, "field 'vTip2'", RelativeLayout.class);
    activity.llCenterItem = Utils.findRequiredViewAsType(source, R.id.ll_center_item, "field 'llCenterItem'", LinearLayout.class);
    activity.tvLight = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tvLight'", TextView.class);
    activity.tvTipDiscanse = Utils.findRequiredViewAsType(source, R.id.tv_tip_discanse, "field 'tvTipDiscanse'", TextView.class);
    // The id gv_hv feeds the levelView field; castView fails if the view found is not a LevelView.
    activity.levelView = Utils.findRequiredViewAsType(source, R.id.gv_hv, "field 'levelView'", LevelView.class);
    activity.relativeLayoutView = Utils.findRequiredViewAsType(source, R.id.relativeLayoutView, "field 'relativeLayoutView'", RelativeLayout.class);
    activity.tvHorizontal = Utils.findRequiredViewAsType(source, R.id.tv_horizontal, "field 'tvHorizontal'", TextView.class);
    activity.flDiagram = Utils.findRequiredViewAsType(source, R.id.fl_diagram, "field 'flDiagram'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanDetection2Activity target = this.activity;
    // Guards against a second unbind, since activity is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that any later unbind call hits the guard above.
    this.activity = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivOpen = null;
    target.qrdecoderview = null;
    target.viewfinderView = null;
    target.ivFile = null;
    target.ivTopGou = null;
    target.vTip = null;
    target.viewCenter = null;
    target.ivFile2 = null;
    target.ivBottomGou = null;
    target.vTip2 = null;
    target.llCenterItem = null;
    target.tvLight = null;
    target.tvTipDiscanse = null;
    target.levelView = null;
    target.relativeLayoutView = null;
    target.tvHorizontal = null;
    target.flDiagram = null;

    // The anonymous listeners capture the activity, so removing them from the views drops those
    // references.
    this.ivBackView.setOnClickListener(null);
    this.ivBackView = null;
    this.ivOpenView.setOnClickListener(null);
    this.ivOpenView = null;
  }
}
