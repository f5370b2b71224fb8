/*
 * Confirmation dialog whose title, message, confirm text and confirm text color are set through
 * chained setters that return this. The setters only store fields. The values reach the screen
 * when initView copies them into the views of the anylayer_common_text layout. showDialog and
 * showDialogWithArguments set the showing flag and display the dialog under TAG, and onDismiss
 * clears the flag that isShowing reports. Tapping the confirm view passes this dialog to the
 * listener's onConfirm, if a listener has been set.
 */
package me.domain.smartcamera.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;

import me.domain.smartcamera.R;
import me.zcy.smartcamera.base.dialog.BaseDialog;

/**
 * 通用的选择确认文本弹出框
 */
public class CommonTextDialog extends BaseDialog {
    /**
     * Tracked by hand: set true in showDialogWithArguments, cleared in onDismiss, and also
     * writable through setShowing.
     */
    private boolean showing;
    public static final String TAG = CommonTextDialog.class.getSimpleName();
    private ButtonClickListener listener;
    TextView confirmView;
    TextView titleView;
    TextView messageView;
    // 确认按钮文本
    private String confirmText = "确定";
    // 取消按钮文本
    private String cancelText = "取消";
    // 弹框内容
    private String message = "前往网络设置界面";
    // 弹框标题
    private String question = "您是否确认";
    private boolean titleVisible = true;
    // 确认按钮文字颜色
    private int buttonTextColor = R.color.white;
    private int buttonColor = R.color.color_4c85c2;

    private boolean cancelable = true;

    /**
     * Only notifies the listener and does not dismiss the dialog itself. With no listener set, a
     * tap does nothing.
     */
    private void onYesClicked(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * The int overload treats its argument as a string resource id and resolves it through
     * StringUtils when called, not when the dialog is shown.
     */
    public CommonTextDialog setQuestion(int question) {
        this.question = StringUtils.getString(question);
        return this;
    }

    public CommonTextDialog setQuestion(String question) {
        this.question = question;
        return this;
    }

    public CommonTextDialog setMessage(int message) {
        this.message = StringUtils.getString(message);
        return this;
    }

    public CommonTextDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonTextDialog setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    public CommonTextDialog setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public CommonTextDialog setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonTextDialog setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    /**
     * 显示弹出框
     */
    public CommonTextDialog showDialog(FragmentManager fragmentManager) {
        return showDialogWithArguments(fragmentManager, null);
    }

    /**
     * 显示弹出框,并传递参数
     */
    public CommonTextDialog showDialogWithArguments(FragmentManager fragmentManager, Bundle args) {
        // Set before show so that isShowing returns true straight away; this stops a second call
        // from opening a duplicate while the first is still being displayed.
        showing = true;
        // args may be null, and showDialog always passes null.
        setArguments(args);
        // 显示弹框
        show(fragmentManager, TAG);
        return this;
    }

    /**
     * 弹框是否显示中
     */
    public boolean isShowing() {
        return showing;
    }

    @Override
    public int getLayoutId() {
        return R.layout.anylayer_common_text;
    }

    @Override
    public void initView(View view) {
        // 初始化组件
        titleView = view.findViewById(R.id.anylayer_common_tip_tv_title);
        messageView = view.findViewById(R.id.anylayer_common_tip_tv_text);
        confirmView = view.findViewById(R.id.anylayer_common_tip_tv_yes);
        // The method reference binds clicks to this instance, so onConfirm receives this dialog.
        confirmView.setOnClickListener(this::onYesClicked);
        // 设置初始值
        confirmView.setText(confirmText);
        titleView.setText(question);
        messageView.setText(message);
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        // buttonTextColor is read as a color resource id, such as the default R.color.white, and
        // resolved here through the view's resources.
        confirmView.setTextColor(view.getResources().getColor(buttonTextColor));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Cleared before the super call so that isShowing already returns false while the base
        // class handles the dismissal.
        showing = false;
        super.onDismiss(dialog);
    }

    /**
     * 设置取消按钮文字
     */
    public CommonTextDialog setCancelText(int cancelText) {
        this.cancelText = StringUtils.getString(cancelText);
        return this;
    }

    /**
     * 设置取消按钮文字
     */
    public CommonTextDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }
    /**
     * 设置确认按钮文字
     */
    public CommonTextDialog setConfirmText(int confirmText) {
        this.confirmText = StringUtils.getString(confirmText);
        return this;
    }

    /**
     * 设置确认按钮文字
     */
    public CommonTextDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }
    /**
     * 按钮点击监听
     */
    public interface ButtonClickListener {

        void onCancel(CommonTextDialog dialog);

        void onConfirm(CommonTextDialog dialog);
    }


    /**
     * Passing null is allowed, because onYesClicked checks for null before calling the listener.
     */
    public CommonTextDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }
}
