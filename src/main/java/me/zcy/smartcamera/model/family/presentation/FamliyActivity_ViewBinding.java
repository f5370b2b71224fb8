/*
 * Binds FamliyActivity's seven view fields, routes clicks on the search button to its
 * onViewClicked(), and clears all of this in unbind. Only the search button gets a listener, which
 * matches the single @OnClick id on the activity; the other views are plain lookups.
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

public class FamliyActivity_ViewBinding implements Unbinder {
  private FamliyActivity target;

  /**
   * Kept so unbind can remove the listener after the target's fields have been cleared.
   */
  private View viewSearch;

  @UiThread
  public FamliyActivity_ViewBinding(FamliyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FamliyActivity_ViewBinding(final FamliyActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.famliyAdd = Utils.findRequiredViewAsType(source, R.id.famliyAdd, "field 'famliyAdd'", ImageButton.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.srf = Utils.findRequiredViewAsType(source, R.id.srf, "field 'srf'", SmartRefreshLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // The same View is stored as btnSearch and viewSearch. The debouncing listener calls the
    // no-argument onViewClicked, which reads the search box itself.
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamliyActivity target = this.target;
    // A second unbind finds target null and throws, because the field is cleared before the views
    // are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.famliyAdd = null;
    target.imageView1 = null;
    target.textViewTitle = null;
    target.srf = null;
    target.etSearch = null;
    target.btnSearch = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
