/*
 * Binds PatientActivity's annotated fields to views in a source view and wires the search button's
 * clicks. The constructor looks up each id and casts the view to its field's type. It then
 * attaches a debouncing listener that calls onViewClicked. unbind reverses this by nulling every
 * field and detaching that listener, and a second unbind throws because target is already null.
 */
package me.zcy.smartcamera.model.family.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.zcy.smartcamera.R;

public class PatientActivity_ViewBinding implements Unbinder {
  private PatientActivity target;

  private View clickedView;

  @UiThread
  public PatientActivity_ViewBinding(PatientActivity target) {
    // Uses the window's decor view as the source, so setContentView must have run first or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatientActivity_ViewBinding(final PatientActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.famliyAdd = Utils.findRequiredViewAsType(source, R.id.famliyAdd, "field 'famliyAdd'", ImageButton.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.srf = Utils.findRequiredViewAsType(source, R.id.srf, "field 'srf'", SmartRefreshLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // Looked up as a plain View first because the same view is both a field and the click target.
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    // Kept so unbind can detach the click listener after the target fields are cleared.
    clickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientActivity target = this.target;
    // target doubles as the bound/unbound flag; clearing it first makes any repeated call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.famliyAdd = null;
    target.imageView1 = null;
    target.textViewTitle = null;
    target.srf = null;
    target.etSearch = null;
    target.btnSearch = null;

    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
