/*
 * Connects MeFragment's layout to its fields and click handler. The constructor looks up each view
 * by id, casts it into the matching field, and gives each clickable view a debouncing listener
 * that forwards to target.onClick. Four of them (ll_message, rl_update, unlogin_bt, iv_set) have
 * no field in the fragment and are kept only here so their listeners can be removed later. unbind
 * undoes all of this and may run once; a second call throws.
 */
package me.zcy.smartcamera.model.me.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.zcy.smartcamera.R;

/**
 * ButterKnife.bind returns this object to MeFragment as its Unbinder, and onDestroyView releases
 * it.
 */
public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Only views that carry a click listener are kept, so unbind can clear those listeners; views
     * bound only as fields need no entry here.
     */
    private View aboutRlView;
    private View btnJwtView;
    private View btnUploadView;
    private View downRlView;
    private View famliyRlView;
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private MeFragment target;
    private View unloginBtView;
    private View wechatBindView;
    private View linearSettingView;
    private View llMessageView;
    private View rlUpdateView;
    private View ivSetView;

    @UiThread
    public MeFragment_ViewBinding(MeFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.famliy_rl, "field 'famliy_rl' and method 'onClick'");
        target.famliy_rl = (LinearLayout) Utils.castView(view, R.id.famliy_rl, "field 'famliy_rl'", LinearLayout.class);
        this.famliyRlView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a double tap triggers the action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views bound only as fields get no listener and need no reference kept here.
        target.username_tv = (TextView) Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'username_tv'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.about_rl, "field 'about_rl' and method 'onClick'");
        target.about_rl = (LinearLayout) Utils.castView(view2, R.id.about_rl, "field 'about_rl'", LinearLayout.class);
        this.aboutRlView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.down_rl, "field 'down_rl' and method 'onClick'");
        target.down_rl = (LinearLayout) Utils.castView(view3, R.id.down_rl, "field 'down_rl'", LinearLayout.class);
        this.downRlView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivHead = (ImageView) Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        View view4 = Utils.findRequiredView(source, R.id.linear_setting, "field 'linear_setting' and method 'onClick'");
        target.linear_setting = (LinearLayout) Utils.castView(view4, R.id.linear_setting, "field 'linear_setting'", LinearLayout.class);
        this.linearSettingView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.tv_bind_wx, "field 'mWxBind' and method 'onClick'");
        target.mWxBind = (TextView) Utils.castView(view5, R.id.tv_bind_wx, "field 'mWxBind'", TextView.class);
        this.wechatBindView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.recyclerView = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View view6 = Utils.findRequiredView(source, R.id.btn_jwt, "field 'btnJwt' and method 'onClick'");
        target.btnJwt = (Button) Utils.castView(view6, R.id.btn_jwt, "field 'btnJwt'", Button.class);
        this.btnJwtView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onClick'");
        target.btnUpload = (Button) Utils.castView(view7, R.id.btn_upload, "field 'btnUpload'", Button.class);
        this.btnUploadView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCircle = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_circle, "field 'tvCircle'", TextView.class);
        target.srl = (SmartRefreshLayout) Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SmartRefreshLayout.class);
        target.tvFamilyName = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_family_name, "field 'tvFamilyName'", TextView.class);
        // No fragment field exists for these views; only the listener is wired, and the view is
        // kept for unbind.
        View view8 = Utils.findRequiredView(source, R.id.ll_message, "method 'onClick'");
        this.llMessageView = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Wired like the others; target.onClick has no case for rl_update, so its taps reach the
        // default branch.
        View view9 = Utils.findRequiredView(source, R.id.rl_update, "method 'onClick'");
        this.rlUpdateView = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view10 = Utils.findRequiredView(source, R.id.unlogin_bt, "method 'onClick'");
        this.unloginBtView = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view11 = Utils.findRequiredView(source, R.id.iv_set, "method 'onClick'");
        this.ivSetView = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.famliy_rl = null;
            target.username_tv = null;
            target.about_rl = null;
            target.down_rl = null;
            target.ivHead = null;
            target.linear_setting = null;
            target.mWxBind = null;
            target.recyclerView = null;
            target.btnJwt = null;
            target.btnUpload = null;
            target.tvCircle = null;
            target.srl = null;
            target.tvFamilyName = null;
            // Each listener is removed before its reference is dropped, because after that the
            // view can no longer be reached to clear it.
            this.famliyRlView.setOnClickListener(null);
            this.famliyRlView = null;
            this.aboutRlView.setOnClickListener(null);
            this.aboutRlView = null;
            this.downRlView.setOnClickListener(null);
            this.downRlView = null;
            this.linearSettingView.setOnClickListener(null);
            this.linearSettingView = null;
            this.wechatBindView.setOnClickListener(null);
            this.wechatBindView = null;
            this.btnJwtView.setOnClickListener(null);
            this.btnJwtView = null;
            this.btnUploadView.setOnClickListener(null);
            this.btnUploadView = null;
            this.llMessageView.setOnClickListener(null);
            this.llMessageView = null;
            this.rlUpdateView.setOnClickListener(null);
            this.rlUpdateView = null;
            this.unloginBtView.setOnClickListener(null);
            this.unloginBtView = null;
            this.ivSetView.setOnClickListener(null);
            this.ivSetView = null;
            return;
        }
        // Reached only when target is already null, meaning unbind was called before.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
