/*
 * Attaches MedicalSelectActivity's view fields by resource id and sends clicks on the back, add
 * and family-selector views to its onViewClicked. The constructor must run after the layout is
 * set, because every lookup is required. unbind clears those fields and listeners and may run only
 * once per binding.
 */
package me.zcy.smartcamera.model.medical.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.zcy.smartcamera.R;

public class MedicalSelectActivity_ViewBinding implements Unbinder {
    private MedicalSelectActivity mTarget;

    /**
     * These views are kept so unbind can remove the click listeners it set.
     */
    private View mBackView;

    private View mAddView;

    private View mSelectFamilyView;

    @UiThread
    public MedicalSelectActivity_ViewBinding(MedicalSelectActivity target) {
        // The window's decor view is the search root, so ids are looked up across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MedicalSelectActivity_ViewBinding(final MedicalSelectActivity target, View source) {
        this.mTarget = target;

        View view;
        // A missing id throws. The description string names the field and method for that error
        // message, and castView then checks the view's type.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        mBackView = view;
        // The debouncing listener filters rapid repeat clicks before calling onViewClicked, which
        // then tells the three views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
        target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        mAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_family, "field 'llSelectFamily' and method 'onViewClicked'");
        target.llSelectFamily = Utils.castView(view, R.id.ll_select_family, "field 'llSelectFamily'", RelativeLayout.class);
        mSelectFamilyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views get no listener, so they are looked up and type-checked in one step.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.tvFamilyName = Utils.findRequiredViewAsType(source, R.id.tv_family_name, "field 'tvFamilyName'", TextView.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MedicalSelectActivity target = this.mTarget;
        // A second unbind throws, because mTarget is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.mTarget = null;

        target.ivBack = null;
        target.ivAdd = null;
        target.llSelectFamily = null;
        target.rv = null;
        target.tvFamilyName = null;
        target.ivArrow = null;
        target.ivHead = null;
        target.tvName = null;
        target.mRefreshLayout = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // listener objects.
        mBackView.setOnClickListener(null);
        mBackView = null;
        mAddView.setOnClickListener(null);
        mAddView = null;
        mSelectFamilyView.setOnClickListener(null);
        mSelectFamilyView = null;
    }
}
