/*
 * Connects an activity's view fields to the views of an inflated layout and later disconnects
 * them. The constructor looks up each view by its resource id under source, casts it to the
 * field's type and stores it in target; unbind sets the same fields back to null and drops target.
 * The two calls form a pair: construct once after the layout exists, then unbind once when the
 * views are no longer needed.
 */
package me.zcy.smartcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.tools.EditTextWithScrollView;

public class AddActivity_ViewBinding<T extends AddActivity> implements Unbinder {
  /**
   * Holds the activity whose fields are filled. It is non-null from construction until unbind, and
   * unbind relies on the null value to reject a second call.
   */
  protected T target;

  /**
   * Must run on the UI thread after the layout behind source is in place. Each
   * findRequiredViewAsType call throws IllegalStateException when the id is missing or its view
   * has another type, and the quoted field name goes into that message. A failure stops binding at
   * that field, so the fields after it stay unset.
   */
  @UiThread
  public AddActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleCenterName = Utils.findRequiredViewAsType(source, R.id.titleCenterName, "field 'titleCenterName'", TextView.class);
    target.titleLeft = Utils.findRequiredViewAsType(source, R.id.titleLeft, "field 'titleLeft'", ImageView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", EditTextWithScrollView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", EditTextWithScrollView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", EditTextWithScrollView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", EditTextWithScrollView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.linearImageView = Utils.findRequiredViewAsType(source, R.id.linearImageView, "field 'linearImageView'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.checkBox_1 = Utils.findRequiredViewAsType(source, R.id.checkBox_1, "field 'checkBox_1'", RadioButton.class);
    target.checkBox_2 = Utils.findRequiredViewAsType(source, R.id.checkBox_2, "field 'checkBox_2'", RadioButton.class);
    target.checkBox_3 = Utils.findRequiredViewAsType(source, R.id.checkBox_3, "field 'checkBox_3'", RadioButton.class);
    target.checkBox_4 = Utils.findRequiredViewAsType(source, R.id.checkBox_4, "field 'checkBox_4'", RadioButton.class);
    target.checkBox_5 = Utils.findRequiredViewAsType(source, R.id.checkBox_5, "field 'checkBox_5'", RadioButton.class);
    target.checkBox_6 = Utils.findRequiredViewAsType(source, R.id.checkBox_6, "field 'checkBox_6'", RadioButton.class);
    target.checkBox_7 = Utils.findRequiredViewAsType(source, R.id.checkBox_7, "field 'checkBox_7'", RadioButton.class);
    target.checkBox_8 = Utils.findRequiredViewAsType(source, R.id.checkBox_8, "field 'checkBox_8'", RadioButton.class);
    target.checkBox_9 = Utils.findRequiredViewAsType(source, R.id.checkBox_9, "field 'checkBox_9'", RadioButton.class);
    target.linear6 = Utils.findRequiredViewAsType(source, R.id.linear6, "field 'linear6'", LinearLayout.class);
    // findRequiredView is called without a type here, so viewLine and viewLine1 get plain View
    // objects with no cast.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.radio_Top = Utils.findRequiredViewAsType(source, R.id.radio_Top, "field 'radio_Top'", RadioGroup.class);
    target.radio_Down = Utils.findRequiredViewAsType(source, R.id.radio_Down, "field 'radio_Down'", RadioGroup.class);
    target.linear4 = Utils.findRequiredViewAsType(source, R.id.linear4, "field 'linear4'", LinearLayout.class);
    target.viewLine1 = Utils.findRequiredView(source, R.id.viewLine1, "field 'viewLine1'");
    target.textViewPost = Utils.findRequiredViewAsType(source, R.id.textViewPost, "field 'textViewPost'", TextView.class);
  }

  /**
   * Clears every bound field so the activity no longer holds its views. Overrides must call this
   * version, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleCenterName = null;
    target.titleLeft = null;
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
    target.textView5 = null;
    target.linearImageView = null;
    target.imageView = null;
    target.checkBox_1 = null;
    target.checkBox_2 = null;
    target.checkBox_3 = null;
    target.checkBox_4 = null;
    target.checkBox_5 = null;
    target.checkBox_6 = null;
    target.checkBox_7 = null;
    target.checkBox_8 = null;
    target.checkBox_9 = null;
    target.linear6 = null;
    target.viewLine = null;
    target.radio_Top = null;
    target.radio_Down = null;
    target.linear4 = null;
    target.viewLine1 = null;
    target.textViewPost = null;

    // Dropping target last releases the activity and arms the check above for any later call.
    this.target = null;
  }
}
