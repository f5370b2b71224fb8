/*
 * Finds BindActivity's views under a root view and stores them in its fields. Clicks on the back,
 * skip, code-request and bind views are routed to onViewClicked through debouncing listeners. The
 * one-argument constructor uses the window's decor view as the root. The four clickable views are
 * kept in fields so unbind can remove their listeners. unbind sets every bound field to null and
 * may run only once.
 */
package me.zcy.smartcamera.model.Login.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zcy.smartcamera.R;

public class BindActivity_ViewBinding implements Unbinder {
    private BindActivity target;

    private View ivBackView;
    private View tvSkipView;
    private View tvYzmView;
    private View btnBindView;

    @UiThread
    public BindActivity_ViewBinding(BindActivity target) {
        // Searches the whole window, so setContentView must come before binding, as it does in
        // BindActivity.onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindActivity_ViewBinding(BindActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing; the description string names the field and
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Each listener forwards to onViewClicked; ButterKnife's debouncing filters out rapid
        // repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
        target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
        tvSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yzm, "field 'tvYzm' and method 'onViewClicked'");
        target.tvYzm = Utils.castView(view, R.id.tv_yzm, "field 'tvYzm'", TextView.class);
        tvYzmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onViewClicked'");
        target.btnBind = Utils.castView(view, R.id.btn_bind, "field 'btnBind'", Button.class);
        btnBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        // The input fields and the agreement text get no listeners, so no view reference is kept
        // for them.
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
        target.editYzm = Utils.findRequiredViewAsType(source, R.id.edit_yzm, "field 'editYzm'", EditText.class);
        target.loginTvContract = Utils.findRequiredViewAsType(source, R.id.login_tv_contract, "field 'loginTvContract'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BindActivity target = this.target;
        // A second call throws because the first call sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBack = null;
        target.tvSkip = null;
        target.tvYzm = null;
        target.btnBind = null;
        target.editPhone = null;
        target.editYzm = null;
        target.loginTvContract = null;

        // The anonymous listeners capture the activity, so removing them stops the views from
        // keeping it reachable.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvSkipView.setOnClickListener(null);
        tvSkipView = null;
        tvYzmView.setOnClickListener(null);
        tvYzmView = null;
        btnBindView.setOnClickListener(null);
        btnBindView = null;
    }
}
