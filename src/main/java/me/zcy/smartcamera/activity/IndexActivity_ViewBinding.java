/*
 * Copies views found under a root view into IndexActivity's fields and sends taps on eight of them
 * to the activity's single onClick method. The constructor does all lookups and wiring in one
 * pass. The eight clickable views are also kept in this object's own fields so that unbind can
 * detach their listeners later. unbind then clears every field it set and the target reference, so
 * it works only once per binding and must follow the constructor.
 */
package me.zcy.smartcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

/**
 * The type bound lets one binding write the package-visible view fields of IndexActivity or of any
 * subclass.
 */
public class IndexActivity_ViewBinding<T extends IndexActivity> implements Unbinder {
  /**
   * Stays set from construction until unbind; unbind reads null here as "already cleared" and
   * throws.
   */
  protected T target;

  /**
   * This field and the seven like it below each hold one clickable view, so unbind can reach it
   * and remove its listener.
   */
  private View view2131296728;

  private View view2131296352;

  private View view2131296532;

  private View view2131296804;

  private View view2131296616;

  private View view2131296475;

  private View view2131296531;

  private View view2131296715;

  /**
   * Every lookup here is required: Utils throws if an id is missing under source or the view is
   * not the expected class. The description string goes into that error message.
   */
  @UiThread
  public IndexActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each lookup that also gets a click listener, so the view can be both stored in
    // target and kept in this object's own field.
    View view;
    view = Utils.findRequiredView(source, R.id.smartcamera, "field 'smartcamera' and method 'onClick'");
    target.smartcamera = Utils.castView(view, R.id.smartcamera, "field 'smartcamera'", LinearLayout.class);
    view2131296728 = view;
    // All eight listeners forward to the same target.onClick, so the activity must tell the views
    // apart by id. The debouncing base class lets a burst of rapid taps trigger only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "field 'call' and method 'onClick'");
    target.call = Utils.castView(view, R.id.call, "field 'call'", LinearLayout.class);
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jilu_ll, "field 'jilu_ll' and method 'onClick'");
    target.jilu_ll = Utils.castView(view, R.id.jilu_ll, "field 'jilu_ll'", LinearLayout.class);
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_tv, "field 'time_tv' and method 'onClick'");
    target.time_tv = Utils.castView(view, R.id.time_tv, "field 'time_tv'", TextView.class);
    view2131296804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step. Nothing is kept here for
    // them, because unbind has no listener to remove.
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.total_tv = Utils.findRequiredViewAsType(source, R.id.total_tv, "field 'total_tv'", TextView.class);
    target.normal_tv = Utils.findRequiredViewAsType(source, R.id.normal_tv, "field 'normal_tv'", TextView.class);
    target.abnormal_tv = Utils.findRequiredViewAsType(source, R.id.abnormal_tv, "field 'abnormal_tv'", TextView.class);
    target.username_tv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'username_tv'", TextView.class);
    // The field name 'my' differs from the id my_ll; the description string names the field, not
    // the id.
    view = Utils.findRequiredView(source, R.id.my_ll, "field 'my' and method 'onClick'");
    target.my = Utils.castView(view, R.id.my_ll, "field 'my'", LinearLayout.class);
    view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_ll, "field 'home' and method 'onClick'");
    target.home = Utils.castView(view, R.id.home_ll, "field 'home'", LinearLayout.class);
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jiaocheng_ll, "field 'jiaocheng_ll' and method 'onClick'");
    target.jiaocheng_ll = Utils.castView(view, R.id.jiaocheng_ll, "field 'jiaocheng_ll'", LinearLayout.class);
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shangcheng_ll, "field 'shangcheng' and method 'onClick'");
    target.shangcheng = Utils.castView(view, R.id.shangcheng_ll, "field 'shangcheng'", LinearLayout.class);
    view2131296715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageViewXiaoXi = Utils.findRequiredViewAsType(source, R.id.imageViewXiaoXi, "field 'imageViewXiaoXi'", ImageView.class);
    target.tabImageView1 = Utils.findRequiredViewAsType(source, R.id.tabImageView1, "field 'tabImageView1'", ImageView.class);
    target.tabImageView2 = Utils.findRequiredViewAsType(source, R.id.tabImageView2, "field 'tabImageView2'", ImageView.class);
    target.tabImageView3 = Utils.findRequiredViewAsType(source, R.id.tabImageView3, "field 'tabImageView3'", ImageView.class);
    target.tabImageView4 = Utils.findRequiredViewAsType(source, R.id.tabImageView4, "field 'tabImageView4'", ImageView.class);
    target.tabTextView1 = Utils.findRequiredViewAsType(source, R.id.tabTextView1, "field 'tabTextView1'", TextView.class);
    target.tabTextView2 = Utils.findRequiredViewAsType(source, R.id.tabTextView2, "field 'tabTextView2'", TextView.class);
    target.tabTextView3 = Utils.findRequiredViewAsType(source, R.id.tabTextView3, "field 'tabTextView3'", TextView.class);
    target.tabTextView4 = Utils.findRequiredViewAsType(source, R.id.tabTextView4, "field 'tabTextView4'", TextView.class);
  }

  /**
   * Subclasses that override this must call it, or the fields and listeners bound above stay
   * attached.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call, or a call after a subclass has already cleared the bindings, fails here
    // before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smartcamera = null;
    target.call = null;
    target.jilu_ll = null;
    target.time_tv = null;
    target.city = null;
    target.total_tv = null;
    target.normal_tv = null;
    target.abnormal_tv = null;
    target.username_tv = null;
    target.my = null;
    target.home = null;
    target.jiaocheng_ll = null;
    target.shangcheng = null;
    target.imageViewXiaoXi = null;
    target.tabImageView1 = null;
    target.tabImageView2 = null;
    target.tabImageView3 = null;
    target.tabImageView4 = null;
    target.tabTextView1 = null;
    target.tabTextView2 = null;
    target.tabTextView3 = null;
    target.tabTextView4 = null;

    // Each anonymous listener holds target, so a view left with its listener would keep the
    // activity reachable after unbind.
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296804.setOnClickListener(null);
    view2131296804 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    view2131296715.setOnClickListener(null);
    view2131296715 = null;

    // Cleared last, after all fields are nulled, so a later unbind call hits the check above.
    this.target = null;
  }
}
