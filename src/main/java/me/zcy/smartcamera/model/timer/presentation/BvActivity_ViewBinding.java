/*
 * Binds BvActivity's four view fields from a root view, which defaults to the activity's decor
 * view, and sets them back to null on unbind.
 */
package me.zcy.smartcamera.model.timer.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class BvActivity_ViewBinding implements Unbinder {
    private BvActivity target;

    @UiThread
    public BvActivity_ViewBinding(BvActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BvActivity_ViewBinding(BvActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails on a missing or wrongly typed view and names the field in
        // its message.
        target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
        target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.imageViewBack, "field 'imageViewBack'", ImageView.class);
        target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
        target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BvActivity target = this.target;
        // A second unbind() throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewTime = null;
        target.imageViewBack = null;
        target.imageView1 = null;
        target.imageView2 = null;
    }
}
