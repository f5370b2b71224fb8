/*
 * Connects the views of an AddActivity layout to the activity's fields and sends clicks from six
 * of them to the activity's onViewClicked method, then reverses all of it in unbind. The
 * constructor looks up each view by resource id under the source view and casts it to the field's
 * widget type. For each clickable view it also keeps a private reference, so unbind can detach the
 * listener later. Bindings may be cleared only once, because a second unbind throws. Between
 * construction and unbind, the activity's fields hold live views.
 */
package me.zcy.smartcamera.model.family.presentation;

import android.view.View;
import android.widget.ImageView;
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
import me.zcy.smartcamera.customview.EditTextWithScrollView;

public class AddActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private AddActivity target;

  /**
   * This and the five fields below are kept only so unbind can remove the click listener from each
   * clickable view.
   */
  private View titleLeftView;

  private View linear6View;

  private View textViewPostView;

  private View tvYzmView;

  private View tvSkipView;

  private View llInstView;

  @UiThread
  public AddActivity_ViewBinding(AddActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this runs, or the required lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddActivity_ViewBinding(final AddActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time with a message naming the field if the id is missing
    // or the widget type does not match, so layout edits must keep these ids and types.
    target.titleCenterName = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'titleCenterName'", TextView.class);
    // Clickable views are fetched as a plain View first, so the same instance can be cast into the
    // activity field and also stored here for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.iv_back, "field 'titleLeft'", ImageView.class);
    titleLeftView = view;
    // The debouncing listener filters out rapid repeated clicks before doClick runs, so a quick
    // double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All six clickable views share this one handler and pass in the view that was clicked, so
        // the activity must tell them apart, for example by the view's id.
        target.onViewClicked(clicked);
      }
    });
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", EditTextWithScrollView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", EditTextWithScrollView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", EditTextWithScrollView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", EditTextWithScrollView.class);
    // Unlike textView1 to textView4, this one is bound as a plain TextView, and the layout widget
    // must match that type or the cast fails.
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.linearImageView = Utils.findRequiredViewAsType(source, R.id.linearImageView, "field 'linearImageView'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvInst = Utils.findRequiredViewAsType(source, R.id.tv_inst, "field 'tvInst'", TextView.class);
    target.checkBox_1 = Utils.findRequiredViewAsType(source, R.id.checkBox_1, "field 'checkBox_1'", RadioButton.class);
    target.checkBox_2 = Utils.findRequiredViewAsType(source, R.id.checkBox_2, "field 'checkBox_2'", RadioButton.class);
    target.tvReletion = Utils.findRequiredViewAsType(source, R.id.tv_reletion, "field 'tvReletion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear6, "field 'linear6' and method 'onViewClicked'");
    target.linear6 = Utils.castView(view, R.id.linear6, "field 'linear6'", LinearLayout.class);
    linear6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.linear5 = Utils.findRequiredViewAsType(source, R.id.linear5, "field 'linear5'", LinearLayout.class);
    // The radio group is bound separately from its two RadioButton children above, so the activity
    // can read the checked state from either.
    target.radio_Top = Utils.findRequiredViewAsType(source, R.id.radio_Top, "field 'radio_Top'", RadioGroup.class);
    target.linear4 = Utils.findRequiredViewAsType(source, R.id.linear4, "field 'linear4'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textViewPost, "field 'textViewPost' and method 'onViewClicked'");
    target.textViewPost = Utils.castView(view, R.id.textViewPost, "field 'textViewPost'", TextView.class);
    textViewPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.linear1 = Utils.findRequiredViewAsType(source, R.id.linear1, "field 'linear1'", LinearLayout.class);
    target.linear7 = Utils.findRequiredViewAsType(source, R.id.linear7, "field 'linear7'", LinearLayout.class);
    target.linear2 = Utils.findRequiredViewAsType(source, R.id.linear2, "field 'linear2'", LinearLayout.class);
    target.linear3 = Utils.findRequiredViewAsType(source, R.id.linear3, "field 'linear3'", LinearLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditTextWithScrollView.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.ll_yzm = Utils.findRequiredViewAsType(source, R.id.ll_yzm, "field 'll_yzm'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_yzm, "field 'tvYzm' and method 'onViewClicked'");
    target.tvYzm = Utils.castView(view, R.id.tv_yzm, "field 'tvYzm'", TextView.class);
    tvYzmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etYzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'etYzm'", EditTextWithScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Last of the six clickable views; any new clickable view also needs a stored reference and a
    // matching listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.ll_inst, "field 'llInst' and method 'onViewClicked'");
    target.llInst = Utils.castView(view, R.id.ll_inst, "field 'llInst'", LinearLayout.class);
    llInstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local first, so this.target can be cleared before the activity's
    // fields are reset.
    AddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first means a later unbind call hits the guard above instead of running again
    // on views that are already released.
    this.target = null;

    // Once these are nulled, any code in the activity that touches these fields after unbind gets
    // a NullPointerException.
    target.titleCenterName = null;
    target.titleLeft = null;
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
    target.textView5 = null;
    target.linearImageView = null;
    target.imageView = null;
    target.tvInst = null;
    target.checkBox_1 = null;
    target.checkBox_2 = null;
    target.tvReletion = null;
    target.linear6 = null;
    target.linear5 = null;
    target.radio_Top = null;
    target.linear4 = null;
    target.textViewPost = null;
    target.linear1 = null;
    target.linear7 = null;
    target.linear2 = null;
    target.linear3 = null;
    target.etPhone = null;
    target.llPhone = null;
    target.ll_yzm = null;
    target.tvYzm = null;
    target.etYzm = null;
    target.tvSkip = null;
    target.llInst = null;

    // Each listener captures the activity, so removing it cuts the link from the view back to the
    // activity, and nulling the stored view releases this object's hold on it.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    linear6View.setOnClickListener(null);
    linear6View = null;
    textViewPostView.setOnClickListener(null);
    textViewPostView = null;
    tvYzmView.setOnClickListener(null);
    tvYzmView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    llInstView.setOnClickListener(null);
    llInstView = null;
  }
}
