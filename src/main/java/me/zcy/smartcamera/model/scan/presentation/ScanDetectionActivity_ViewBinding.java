/*
 * Binds the views of ScanDetectionActivity's layout to its fields and sends clicks on the back and
 * flash icons to its onViewClicked, then undoes both on unbind. The one-argument constructor
 * passes the window's decor view to the two-argument constructor, which does every lookup and
 * attaches the listeners. The two clickable views are also kept in fields of this binding, so
 * unbind can detach their listeners after it has nulled the activity's fields. The target field
 * doubles as the marker of a live binding, so unbind works once per construction.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.pqpo.smartcameralib.SmartCameraView;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.customview.LevelView;

/**
 * 解除绑定时释放所有 view 及其点击监听
 */
public class ScanDetectionActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private ScanDetectionActivity target;

  /**
   * Kept apart from target.ivBack so its listener can still be removed after the activity field
   * has been cleared.
   */
  private View ivBackView;
  private View ivOpenView;

  @UiThread
  public ScanDetectionActivity_ViewBinding(ScanDetectionActivity target) {
    // Searching from the decor view covers the whole window, so every id placed by setContentView
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @CallSuper
  @Override
  public void unbind() {
    ScanDetectionActivity target = this.target;
    // A second unbind fails loudly instead of quietly doing nothing, because target was nulled by
    // the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that this binding no longer holds the activity even if a later
    // step throws.
    this.target = null;

    target.ivBack = null;
    target.ivOpen = null;
    target.ivFile = null;
    target.ivFile2 = null;
    target.mCameraView = null;
    target.mViewLine = null;
    target.vTip = null;
    target.viewCenter = null;
    target.vTip2 = null;
    target.tvLight = null;
    target.tvTipDiscanse = null;
    target.levelView = null;
    target.relativeLayoutView = null;
    target.llCenterItem = null;
    target.tvTitle = null;
    target.ivTopGou = null;
    target.ivBottomGou = null;

    // The anonymous listener captures target, so detaching it stops the view from keeping the
    // activity reachable after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivOpenView.setOnClickListener(null);
    ivOpenView = null;
  }

  @UiThread
  public ScanDetectionActivity_ViewBinding(ScanDetectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description string,
    // naming both the field and the method, is what appears in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    this.ivBackView = view;
    //每个 view 单独的点击事件
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_open, "field 'ivOpen' and method 'onViewClicked'");
    target.ivOpen = Utils.castView(view, R.id.iv_open, "field 'ivOpen'", ImageView.class);
    this.ivOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_file, "field 'ivFile'");
    target.ivFile = Utils.castView(view, R.id.iv_file, "field 'ivFile'", ImageView.class);

    view = Utils.findRequiredView(source, R.id.iv_file2, "field 'ivFile2'");
    target.ivFile2 = Utils.castView(view, R.id.iv_file2, "field 'ivFile2'", ImageView.class);

    view = Utils.findRequiredView(source, R.id.camera_view, "field 'mCameraView'");
    target.mCameraView = Utils.castView(view, R.id.camera_view, "field 'mCameraView'", SmartCameraView.class);

    // mViewLine and viewCenter are stored as plain View, so there is no castView step and any view
    // class in the layout is accepted.
    view = Utils.findRequiredView(source, R.id.mViewLine, "field 'mViewLine'");
    target.mViewLine = view;
    view = Utils.findRequiredView(source, R.id.v_tip, "field 'vTip'");
    target.vTip = Utils.castView(view, R.id.v_tip, "field 'vTip'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.view_center, "field 'viewCenter'");
    target.viewCenter = view;
    view = Utils.findRequiredView(source, R.id.v_tip2, "field 'vTip2'");
    target.vTip2 = Utils.castView(view, R.id.v_tip2, "field 'vTip2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_light, "field 'tvLight'");
    target.tvLight = Utils.castView(view, R.id.tv_light, "field 'tvLight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tip_discanse, "field 'tvTipDiscanse'");
    target.tvTipDiscanse = Utils.castView(view, R.id.tv_tip_discanse, "field 'tvTipDiscanse'", TextView.class);

    // The id gv_hv feeds the levelView field; castView throws if the view under that id is not a
    // LevelView.
    view = Utils.findRequiredView(source, R.id.gv_hv, "field 'levelView'");
    target.levelView = Utils.castView(view, R.id.gv_hv, "field 'levelView'", LevelView.class);


    view = Utils.findRequiredView(source, R.id.relativeLayoutView, "field 'relativeLayoutView'");
    target.relativeLayoutView = Utils.castView(view, R.id.relativeLayoutView, "field 'relativeLayoutView'", RelativeLayout.class);

    view = Utils.findRequiredView(source, R.id.ll_center_item, "field 'llCenterItem'");
    target.llCenterItem = Utils.castView(view, R.id.ll_center_item, "field 'llCenterItem'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_top_gou, "field 'ivTopGou'");
    target.ivTopGou = Utils.castView(view, R.id.iv_top_gou, "field 'ivTopGou'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_bottom_gou, "field 'ivBottomGou'");
    target.ivBottomGou = Utils.castView(view, R.id.iv_bottom_gou, "field 'ivBottomGou'", ImageView.class);
  }

}
