/*
 * Binds the add-patient screen's views into AddPatientActivity's fields and connects six of them
 * to its onViewClicked(View) handler; unbind later undoes all of it. The constructor looks each
 * view up by id under a root view, casts it to the field's type and stores it directly on the
 * target. Views that also take clicks are kept in private fields as well, so unbind can still
 * detach their listeners after the target's fields are gone. Construction must run on the UI
 * thread before the activity reads its fields, and unbind succeeds only once.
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

/**
 * Holds the activity only between construction and unbind; a null target marks a binding that has
 * already been cleared.
 */
public class AddPatientActivity_ViewBinding implements Unbinder {
  private AddPatientActivity target;

  /**
   * viewBack and the five fields below keep their own references to the clickable views, so unbind
   * can still reach them after it has nulled the target's fields.
   */
  private View viewBack;

  private View viewLinear6;

  private View viewSkip;

  private View viewPost;

  private View viewYzm;

  private View viewInst;

  @UiThread
  public AddPatientActivity_ViewBinding(AddPatientActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPatientActivity_ViewBinding(final AddPatientActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws, naming the quoted field, if the id is absent or the
    // view has another type, so layout ids and field types must stay in step.
    target.titleCenterName = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'titleCenterName'", TextView.class);
    // Clickable views are fetched untyped first and then cast for the field. The same View object
    // is also stored for unbinding and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.iv_back, "field 'titleLeft'", ImageView.class);
    viewBack = view;
    // The debouncing listener ignores a repeat click that arrives before the first has been
    // handled, so a quick double tap calls onViewClicked once. The clicked view is passed on, so
    // the activity must tell the six click sources apart from it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", EditTextWithScrollView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", EditTextWithScrollView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", EditTextWithScrollView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", EditTextWithScrollView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.linearImageView = Utils.findRequiredViewAsType(source, R.id.linearImageView, "field 'linearImageView'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvInst = Utils.findRequiredViewAsType(source, R.id.tv_inst, "field 'tvInst'", TextView.class);
    target.checkBox_1 = Utils.findRequiredViewAsType(source, R.id.checkBox_1, "field 'checkBox_1'", RadioButton.class);
    target.checkBox_2 = Utils.findRequiredViewAsType(source, R.id.checkBox_2, "field 'checkBox_2'", RadioButton.class);
    target.tvReletion = Utils.findRequiredViewAsType(source, R.id.tv_reletion, "field 'tvReletion'", TextView.class);
    // linear6 is the second of the six click sources. Each of them follows the same fetch, cast,
    // store and listen steps.
    view = Utils.findRequiredView(source, R.id.linear6, "field 'linear6' and method 'onViewClicked'");
    target.linear6 = Utils.castView(view, R.id.linear6, "field 'linear6'", LinearLayout.class);
    viewLinear6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linear5 = Utils.findRequiredViewAsType(source, R.id.linear5, "field 'linear5'", LinearLayout.class);
    target.radio_Top = Utils.findRequiredViewAsType(source, R.id.radio_Top, "field 'radio_Top'", RadioGroup.class);
    target.linear4 = Utils.findRequiredViewAsType(source, R.id.linear4, "field 'linear4'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textViewPost, "field 'textViewPost' and method 'onViewClicked'");
    target.textViewPost = Utils.castView(view, R.id.textViewPost, "field 'textViewPost'", TextView.class);
    viewPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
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
    viewYzm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etYzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'etYzm'", EditTextWithScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_inst, "field 'llInst' and method 'onViewClicked'");
    target.llInst = Utils.castView(view, R.id.ll_inst, "field 'llInst'", LinearLayout.class);
    viewInst = view;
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
    // The target is read into a local and the field is nulled first, so a repeated unbind throws
    // instead of working on an already released activity.
    AddPatientActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the layout be released even if the activity object
    // lives on. Any later use of these fields in the activity gives a NullPointerException.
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

    // Listeners are removed through the saved views, not through the target's fields, which are
    // already null at this point.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLinear6.setOnClickListener(null);
    viewLinear6 = null;
    viewPost.setOnClickListener(null);
    viewPost = null;
    viewYzm.setOnClickListener(null);
    viewYzm = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewInst.setOnClickListener(null);
    viewInst = null;
  }
}
