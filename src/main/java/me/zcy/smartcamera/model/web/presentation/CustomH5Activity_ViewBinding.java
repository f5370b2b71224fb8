/*
 * Binds the web screen's views to CustomH5Activity fields: the web view, the close button, the
 * progress bar, the URL field and the load button. Clicks on the load button go to the no-argument
 * onViewClicked. unbind clears all five fields and the load button's listener, and throws if it is
 * called again.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.web.X5WebView;

public class CustomH5Activity_ViewBinding implements Unbinder {
  private CustomH5Activity target;

  private View btnLoadView;

  /**
   * Searches from the window's decor view, so ids resolve anywhere in the activity's layout.
   */
  @UiThread
  public CustomH5Activity_ViewBinding(CustomH5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomH5Activity_ViewBinding(final CustomH5Activity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if its id is missing or belongs to a view of another
    // type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", X5WebView.class);
    target.btnKnow = Utils.findRequiredViewAsType(source, R.id.btn_know, "field 'btnKnow'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", QMUIProgressBar.class);
    target.editUrl = Utils.findRequiredViewAsType(source, R.id.edit_url, "field 'editUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_load, "field 'btnLoad' and method 'onViewClicked'");
    target.btnLoad = Utils.castView(view, R.id.btn_load, "field 'btnLoad'", Button.class);
    btnLoadView = view;
    // The debouncing listener ignores a tap that follows another too quickly, so one press
    // triggers one load.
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
    CustomH5Activity target = this.target;
    // A second unbind is refused. target is nulled before the fields are cleared, so this check
    // catches every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.btnKnow = null;
    target.progressBar = null;
    target.editUrl = null;
    target.btnLoad = null;

    btnLoadView.setOnClickListener(null);
    btnLoadView = null;
  }
}
