/*
 * Binds the single image view of a MedicalAdapter.ViewHolder from its item view and releases it
 * again in unbind.
 */
package me.zcy.smartcamera.model.medical.presentation.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class MedicalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MedicalAdapter.ViewHolder target;

  @UiThread
  public MedicalAdapter$ViewHolder_ViewBinding(MedicalAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedicalAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
  }
}
