/*
 * Binds GuideActivity's views by id from a root view and sends taps on the back icon to
 * onViewClicked. The one-argument constructor uses the window's decor view as that root. A missing
 * id or a view of the wrong type makes the lookup throw, with the field named in the message.
 * unbind nulls the view fields and the click listener, and it may run only once.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.web.X5WebView;

public class GuideActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that to reject a second call.
     */
    private GuideActivity activity;
    /**
     * Kept so that unbind can detach the click listener.
     */
    private View backView;

    @UiThread
    public GuideActivity_ViewBinding(GuideActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        target.ivBack = null;
        target.tvTittle = null;
        target.ivAdd = null;
        target.tvRight = null;
        target.rlHead = null;
        target.progressBar = null;
        target.mWebView = null;


        backView.setOnClickListener(null);
        backView = null;

    }

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity activity, View source) {
        this.activity = activity;

        // iv_back is looked up once as a plain View because it serves both the ivBack field and
        // the click handler.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");

        activity.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // A debouncing listener is used so a rapid double tap does not call onViewClicked twice.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked();
            }
        });

        activity.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
        activity.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        activity.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        activity.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);

        activity.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", QMUIProgressBar.class);
        activity.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", X5WebView.class);

    }
}
