/*
 * Connects a ScanActivity to its layout. Each field is looked up in the given root view, cast to
 * its declared type and stored on the activity, and three views get click listeners that all
 * forward to the activity's onViewClicked. The instance keeps the activity and the clickable views
 * so that unbind can later null the fields and detach the listeners; unbind may run only once,
 * after construction.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.pqpo.smartcameralib.SmartCameraView;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.customview.LevelView;

public class ScanActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then refuses a second call.
     */
    private ScanActivity target;
    /**
     * Kept only so unbind can remove the listeners.
     */
    private View viewTvRight;
    private View viewBtnCamera;
    private View viewIvBack;

    @UiThread
    public ScanActivity_ViewBinding(ScanActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanActivity_ViewBinding(final ScanActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the layout; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        viewTvRight = view;
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a double tap yields one onViewClicked. All three listeners call the same method,
        // which must tell the views apart by its View argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", SmartCameraView.class);
        target.tvHorizontal = Utils.findRequiredViewAsType(source, R.id.tv_horizontal, "field 'tvHorizontal'", TextView.class);
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
        target.tvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTittle'", TextView.class);
        target.relativeLayoutView = Utils.findRequiredViewAsType(source, R.id.relativeLayoutView, "field 'relativeLayoutView'", RelativeLayout.class);
        target.tvLight = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tvLight'", TextView.class);
        target.tvDiscanse = Utils.findRequiredViewAsType(source, R.id.tv_tip_discanse, "field 'tvDiscanse'", TextView.class);
        target.llScanSuccessItem = Utils.findRequiredViewAsType(source, R.id.ll_scan_success, "field 'llScanSuccessItem'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_camera, "field 'btnCamera' and method 'onViewClicked'");
        target.btnCamera = Utils.castView(view, R.id.btn_camera, "field 'btnCamera'", Button.class);
        viewBtnCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivMark = Utils.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.levelView = Utils.findRequiredViewAsType(source, R.id.gv_hv, "field 'levelView'", LevelView.class);
        // The back icon is bound for clicks only and gets no field on the activity.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanActivity target = this.target;
        // Clearing target before the fields means a second unbind throws instead of touching stale
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRight = null;
        target.mCameraView = null;
        target.tvHorizontal = null;
        target.ivPreview = null;
        target.tvTittle = null;
        target.relativeLayoutView = null;
        target.tvLight = null;
        target.tvDiscanse = null;
        target.llScanSuccessItem = null;
        target.btnCamera = null;
        target.ivMark = null;
        target.tvTime = null;
        target.levelView = null;

        // Detaching the listeners stops the views from keeping the activity reachable through them
        // after it is gone.
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewBtnCamera.setOnClickListener(null);
        viewBtnCamera = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
