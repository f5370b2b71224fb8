/*
 * Shows a two-button confirm dialog whose title, description and button labels come from fields
 * set by setFullContent or setSimpleContent. Only initView reads those fields, and it runs from
 * onCreate when the dialog is first shown. Content must therefore be set before show(), because
 * later setter calls do not reach the views. Each button tap forwards to the OnConfirmListener,
 * and dismissOnConfirm decides whether confirm also closes the dialog.
 */
package me.zcy.smartcamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import me.zcy.smartcamera.R;

import zuo.biao.library.e.o;

public class ConfirmDialog extends Dialog {
    private String title;
    private String describe;
    private String cancelText;
    private String confirmText;
    private OnConfirmListener listener;

    private TextView titleView;
    private TextView describeView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Defaults to true. When false, a confirm tap leaves the dialog open and only onConfirm runs,
     * so the caller must dismiss it.
     */
    private boolean dismissOnConfirm = true;

    public ConfirmDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always dismisses before notifying. With a null listener the tap just
                // closes the dialog.
                dismiss();

                if (null != listener)
                    listener.onCancel();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnConfirm)
                    dismiss();

                if (null != listener)
                    listener.onConfirm();
            }
        });
    }

    private void initView() {
        titleView = findViewById(R.id.title);
        describeView = findViewById(R.id.describe);
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);

        // Null or empty values are skipped, so each view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (!TextUtils.isEmpty(describe))
            describeView.setText(describe);
        if (!TextUtils.isEmpty(cancelText))
            cancelView.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText))
            confirmView.setText(confirmText);


        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 90% of what o.c returns for this context, truncated to int: 1080 gives 972.
        lp.width = (int) (o.c(getContext()) * 0.9);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        bindListeners();
    }

    public void setDismissOnConfirm(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
    }

    public void setFullContent(String title, String describe, String cancelText, String confirmText, OnConfirmListener listener) {
        this.title = title;
        this.describe = describe;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    /**
     * Leaves cancelText and confirmText as they were, so labels from an earlier setFullContent
     * call stay in effect.
     */
    public void setSimpleContent(String title, String describe, OnConfirmListener listener) {
        this.title = title;
        this.describe = describe;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_frame);
        // Outside touches no longer close the dialog. A back press can still cancel it, and that
        // path calls neither listener method.
        setCanceledOnTouchOutside(false);
        initView();
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
