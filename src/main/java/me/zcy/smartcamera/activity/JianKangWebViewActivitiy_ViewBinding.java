/*
 * Copies nine required views under a root view into JianKangWebViewActivitiy's package-visible
 * fields, including the contentPanel that holds the WebView layers. Unlike the IndexActivity
 * binding, it attaches no listeners; the activity wires its own clicks in initData and initEvent.
 * unbind nulls the same nine fields and the target, and it may run only once.
 */
package me.zcy.smartcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class JianKangWebViewActivitiy_ViewBinding<T extends JianKangWebViewActivitiy> implements Unbinder {
  protected T target;

  @UiThread
  public JianKangWebViewActivitiy_ViewBinding(T target, View source) {
    this.target = target;

    target.my = Utils.findRequiredViewAsType(source, R.id.my_ll, "field 'my'", LinearLayout.class);
    target.home = Utils.findRequiredViewAsType(source, R.id.home_ll, "field 'home'", LinearLayout.class);
    target.imageViewTwo = Utils.findRequiredViewAsType(source, R.id.imageViewTwo, "field 'imageViewTwo'", ImageView.class);
    target.imageViewThree = Utils.findRequiredViewAsType(source, R.id.imageViewThree, "field 'imageViewThree'", ImageView.class);
    target.textViewTwo = Utils.findRequiredViewAsType(source, R.id.textViewTwo, "field 'textViewTwo'", TextView.class);
    target.textViewThree = Utils.findRequiredViewAsType(source, R.id.textViewThree, "field 'textViewThree'", TextView.class);
    target.jiaocheng_ll = Utils.findRequiredViewAsType(source, R.id.jiaocheng_ll, "field 'jiaocheng_ll'", LinearLayout.class);
    target.shangcheng = Utils.findRequiredViewAsType(source, R.id.shangcheng_ll, "field 'shangcheng'", LinearLayout.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.framelayout_main, "field 'contentPanel'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.my = null;
    target.home = null;
    target.imageViewTwo = null;
    target.imageViewThree = null;
    target.textViewTwo = null;
    target.textViewThree = null;
    target.jiaocheng_ll = null;
    target.shangcheng = null;
    target.contentPanel = null;

    // Set to null last, after the fields are cleared, so a repeated unbind is caught by the check
    // above.
    this.target = null;
  }
}
