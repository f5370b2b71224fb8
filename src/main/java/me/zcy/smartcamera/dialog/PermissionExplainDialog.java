/*
 * Explains why permissions are needed, showing a tip text with confirm and cancel buttons. Each
 * button dismisses the dialog and then runs its optional Runnable. setTip stores the tip, and
 * refreshTip writes it to the view once onCreate has found that view. A tip set before show() is
 * therefore applied during initView, and one set later appears at once. isClicked reports whether
 * either button ended the dialog.
 */
package me.zcy.smartcamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.tools.PermissionUtil;

import zuo.biao.library.e.o;

public class PermissionExplainDialog extends Dialog {
    private Runnable confirmAction;
    private Runnable cancelAction;
    /**
     * Set by either button handler. It stays false when the dialog closes by back press or by a
     * dismiss() call from elsewhere.
     */
    private boolean clicked;

    private String tip;
    private TextView tipView;
    private TextView confirmView;
    private TextView cancelView;

    private boolean showSettings;

    public PermissionExplainDialog(Context context) {
        this(context,false);
    }

    public PermissionExplainDialog(Context context,boolean showSettings) {
        super(context, R.style.BottomDialog);
        // With true, initView replaces the confirm button label with the "go to settings" text.
        this.showSettings=showSettings;
    }

    private void bindListeners() {
        confirmView.setOnClickListener(this::onConfirmClick);
        cancelView.setOnClickListener(this::onCancelClick);
    }

    private void initView() {
        tipView = findViewById(R.id.tip_tv);
        confirmView = findViewById(R.id.confirm);
        if (showSettings) {
            confirmView.setText("去设置");
        }
        cancelView = findViewById(R.id.cancel);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (o.c(getContext()) * 0.9);
        refreshTip();
        bindListeners();
    }

    private void onConfirmClick(View view) {
        clicked = true;
        // The dialog is dismissed first, and only then does the confirm action run.
        dismiss();
        if (null != confirmAction) confirmAction.run();
    }

    private void onCancelClick(View view) {
        clicked = true;
        dismiss();
        if (null != cancelAction) cancelAction.run();
    }

    private void refreshTip() {
        // tipView stays null until initView runs, so a tip stored earlier is applied from there.
        if (null != tipView) tipView.setText(tip);
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setConfirmAction(Runnable confirmAction) {
        this.confirmAction = confirmAction;
    }

    public void setPermissions(String[] permissions) {
        setTip(PermissionUtil.buildRationaleMessage(getContext(), permissions));
    }

    public void setTip(String tip) {
        this.tip = tip;
        refreshTip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog_permission_explain);
        setCanceledOnTouchOutside(false);
        initView();
    }
}
