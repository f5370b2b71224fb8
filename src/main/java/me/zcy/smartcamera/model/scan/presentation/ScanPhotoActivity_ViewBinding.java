/*
 * Binds ScanPhotoActivity's view fields to its layout and sends clicks on the flash, sound, back
 * and capture views to onViewClicked; unbind reverses both. The one-argument constructor binds
 * against the window's decor view and hands off to the two-argument one, which does the lookups.
 * That constructor also keeps the four clickable views in fields so unbind can remove their
 * listeners after the activity's fields are nulled. unbind works once per binding, because the
 * target field serves as the live marker.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.pqpo.smartcameralib.SmartCameraView;
import me.zcy.smartcamera.customview.LevelView;

public class ScanPhotoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here makes a second unbind throw.
     */
    private ScanPhotoActivity target;

    /**
     * The four clickable views are kept here, apart from the activity, because iv_back and
     * btn_camera have no field on the activity at all.
     */
    private View ivOpenView;
    private View tvRightView;
    private View ivBackView;
    private View btnCameraView;

    @UiThread
    public ScanPhotoActivity_ViewBinding(ScanPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @CallSuper
    @Override
    public void unbind() {
        ScanPhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared first so this binding stops holding the activity before any field is touched.
        this.target = null;

        target.mCameraView = null;
        target.levelView = null;
        target.relativeLayoutView = null;
        target.tvTitle = null;
        target.ivOpen = null;
        target.tvLight = null;
        target.tvRight = null;
        target.tvHorizontal = null;
        target.mViewLine = null;
        target.ivDiagram = null;
        target.flDiagram = null;
        target.tvTipDiscanse = null;
        target.vOut = null;

        // Each listener captures target, so detaching them stops the views from keeping the
        // activity reachable.
        ivOpenView.setOnClickListener(null);
        ivOpenView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        btnCameraView.setOnClickListener(null);
        btnCameraView = null;
    }

    @UiThread
    public ScanPhotoActivity_ViewBinding(ScanPhotoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class, with the field description in the message.
        target.mCameraView = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.qrdecoderview, "field 'mCameraView'", SmartCameraView.class);
        target.levelView = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.gv_hv, "field 'levelView'", LevelView.class);
        target.relativeLayoutView = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.relativeLayoutView, "field 'relativeLayoutView'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.tv_title, "field 'tvTitle'", TextView.class);

        view = Utils.findRequiredView(source, me.zcy.smartcamera.R.id.iv_open, "field 'ivOpen' and method 'onViewClicked'");
        target.ivOpen = Utils.castView(view, me.zcy.smartcamera.R.id.iv_open, "field 'ivOpen'", ImageView.class);
        ivOpenView = view;
        // All four listeners call the same onViewClicked, which switches on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.tvLight = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.tv_light, "field 'tvLight'", TextView.class);

        view = Utils.findRequiredView(source, me.zcy.smartcamera.R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
        target.tvRight = Utils.castView(view, me.zcy.smartcamera.R.id.tv_right, "field 'tvRight'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.tvHorizontal = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.tv_horizontal, "field 'tvHorizontal'", TextView.class);
        // mViewLine and vOut are stored as plain View, so no type check is made for them.
        target.mViewLine = Utils.findRequiredView(source, me.zcy.smartcamera.R.id.mViewLine, "field 'mViewLine'");
        target.ivDiagram = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.iv_diagram, "field 'ivDiagram'", ImageView.class);
        target.flDiagram = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.fl_diagram, "field 'flDiagram'", FrameLayout.class);
        target.tvTipDiscanse = Utils.findRequiredViewAsType(source, me.zcy.smartcamera.R.id.tv_tip_discanse, "field 'tvTipDiscanse'", TextView.class);
        target.vOut = Utils.findRequiredView(source, me.zcy.smartcamera.R.id.v_out, "field 'vOut'");

        // iv_back and btn_camera only have a click handler, no field, so their description names
        // just the method.
        view = Utils.findRequiredView(source, me.zcy.smartcamera.R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, me.zcy.smartcamera.R.id.btn_camera, "method 'onViewClicked'");
        btnCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }
}
