/*
 * Connects HomeFragment's view fields to the views in its layout, sends the clicks on six tiles to
 * onViewClicked, and undoes both in unbind. The constructor looks up each id in source and throws,
 * naming the field, when a view is missing or has the wrong type. It keeps its own reference to
 * each clicked view so that unbind can remove the listeners without the fragment's fields. unbind
 * may run once: it clears target first, then nulls every field set in the constructor and detaches
 * all six listeners.
 */
package me.zcy.smartcamera.model.main.presentation.fragment;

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
import me.zcy.smartcamera.customview.WaveView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which uses that to reject a repeated call.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the click listener; the next five fields serve the same purpose
   * for the other tiles.
   */
  private View flMsgView;
  private View rlCheckRecordView;
  private View rlServiceView;
  private View rlSubjectView;
  private View rlMallView;
  private View rlHealthCircleView;

  /**
   * Must run on the UI thread. Each clickable tile is looked up once with findRequiredView and
   * then cast, so one lookup serves both the field and the listener.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Plain fields use findRequiredViewAsType, which looks up and casts in one step; the fields
    // are independent, so their order does not matter.
    target.tvCircle = Utils.findRequiredViewAsType(source, R.id.tv_circle, "field 'tvCircle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fl_msg, "field 'flMsg' and method 'onViewClicked'");
    target.flMsg = Utils.castView(view, R.id.fl_msg, "field 'flMsg'", FrameLayout.class);
    flMsgView = view;
    // DebouncingOnClickListener drops a click that arrives before the re-enable posted after the
    // previous click has run, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_check_record, "field 'rlCheckRecord' and method 'onViewClicked'");
    target.rlCheckRecord = Utils.castView(view, R.id.rl_check_record, "field 'rlCheckRecord'", RelativeLayout.class);
    rlCheckRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivService = Utils.findRequiredViewAsType(source, R.id.iv_service, "field 'ivService'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_service, "field 'rlService' and method 'onViewClicked'");
    target.rlService = Utils.castView(view, R.id.rl_service, "field 'rlService'", RelativeLayout.class);
    rlServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llItem1 = Utils.findRequiredViewAsType(source, R.id.ll_item1, "field 'llItem1'", LinearLayout.class);
    target.ivSubject = Utils.findRequiredViewAsType(source, R.id.iv_subject, "field 'ivSubject'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_subject, "field 'rlSubject' and method 'onViewClicked'");
    target.rlSubject = Utils.castView(view, R.id.rl_subject, "field 'rlSubject'", RelativeLayout.class);
    rlSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivMall = Utils.findRequiredViewAsType(source, R.id.iv_mall, "field 'ivMall'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_mall, "field 'rlMall' and method 'onViewClicked'");
    target.rlMall = Utils.castView(view, R.id.rl_mall, "field 'rlMall'", RelativeLayout.class);
    rlMallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llItem2 = Utils.findRequiredViewAsType(source, R.id.ll_item2, "field 'llItem2'", LinearLayout.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.ivHealthCircle = Utils.findRequiredViewAsType(source, R.id.iv_health_circle, "field 'ivHealthCircle'", ImageView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.llAge = Utils.findRequiredViewAsType(source, R.id.ll_age, "field 'llAge'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_health_circle, "field 'rlHealthCircle' and method 'onViewClicked'");
    target.rlHealthCircle = Utils.castView(view, R.id.rl_health_circle, "field 'rlHealthCircle'", RelativeLayout.class);
    rlHealthCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llItem3 = Utils.findRequiredViewAsType(source, R.id.ll_item3, "field 'llItem3'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.main_touchview, "field 'waveView'", WaveView.class);
    target.tvClinic = Utils.findRequiredViewAsType(source, R.id.tv_clinic, "field 'tvClinic'", TextView.class);
    target.iv_msg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'iv_msg'", ImageView.class);
  }

  /**
   * Subclasses that override this must call it. Nulling target before the fields makes a second
   * call fail at once instead of clearing again.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets every field set in the constructor; HomeFragment's countHandler checks tvAll to
    // detect this state.
    target.tvCircle = null;
    target.flMsg = null;
    target.tvName = null;
    target.ivRecord = null;
    target.rlCheckRecord = null;
    target.ivService = null;
    target.rlService = null;
    target.llItem1 = null;
    target.ivSubject = null;
    target.rlSubject = null;
    target.ivMall = null;
    target.rlMall = null;
    target.llItem2 = null;
    target.tvAll = null;
    target.tvNormal = null;
    target.tvError = null;
    target.ivHealthCircle = null;
    target.ivSex = null;
    target.tvAge = null;
    target.llAge = null;
    target.rlHealthCircle = null;
    target.llItem3 = null;
    target.waveView = null;
    target.tvClinic = null;
    target.iv_msg = null;

    // Removing each listener drops its captured target, so the views no longer hold the fragment.
    flMsgView.setOnClickListener(null);
    flMsgView = null;
    rlCheckRecordView.setOnClickListener(null);
    rlCheckRecordView = null;
    rlServiceView.setOnClickListener(null);
    rlServiceView = null;
    rlSubjectView.setOnClickListener(null);
    rlSubjectView = null;
    rlMallView.setOnClickListener(null);
    rlMallView = null;
    rlHealthCircleView.setOnClickListener(null);
    rlHealthCircleView = null;
  }
}
