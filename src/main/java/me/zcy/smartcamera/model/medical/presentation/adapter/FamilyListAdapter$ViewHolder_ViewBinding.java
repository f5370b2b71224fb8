/*
 * Wires the four child views of a FamilyListAdapter.ViewHolder from its item view into the
 * holder's fields, and clears them again when unbind is called.
 */
package me.zcy.smartcamera.model.medical.presentation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class FamilyListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FamilyListAdapter.ViewHolder target;

  @UiThread
  public FamilyListAdapter$ViewHolder_ViewBinding(FamilyListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the holder from keeping references to its views after unbind.
    target.ivHead = null;
    target.tvName = null;
    target.ivSex = null;
    target.ivSelect = null;
  }
}
