/*
 * Connects CheckRecordActivity's view fields to the views in its layout and routes clicks on the
 * back, open and item views to onViewClicked. The constructor looks up every id, failing when a
 * view is missing or has the wrong type, and keeps the three clickable views so unbind can detach
 * their listeners. unbind clears the activity's view fields and those listeners, and a second call
 * throws.
 */
package me.zcy.smartcamera.model.record.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.zcy.smartcamera.R;

public class CheckRecordActivity_ViewBinding implements Unbinder {
  private CheckRecordActivity target;

  /**
   * Kept only so unbind can remove the listener set in the constructor.
   */
  private View ivBackView;

  private View ivOpenView;

  private View llItemView;

  @UiThread
  public CheckRecordActivity_ViewBinding(CheckRecordActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckRecordActivity_ViewBinding(final CheckRecordActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error raised when the id is not found.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener suppresses rapid repeat clicks before passing the view on to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_open, "field 'ivOpen' and method 'onViewClicked'");
    target.ivOpen = Utils.castView(view, R.id.iv_open, "field 'ivOpen'", ImageView.class);
    ivOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_item, "field 'llItem' and method 'onViewClicked'");
    target.llItem = Utils.castView(view, R.id.ll_item, "field 'llItem'", LinearLayout.class);
    llItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckRecordActivity target = this.target;
    // A null target marks a binding already released, which makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivOpen = null;
    target.ivHead = null;
    target.tvName = null;
    target.llItem = null;
    target.rv = null;
    target.mRefreshLayout = null;
    target.tvRight = null;
    target.tvResult = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivOpenView.setOnClickListener(null);
    ivOpenView = null;
    llItemView.setOnClickListener(null);
    llItemView = null;
  }
}
