/*
 * Extends BaseActivity with what app pages share. In onCreate it fills four context fields with
 * the activity itself and lets ARouter inject route arguments. It adds a confirm/cancel dialog, a
 * 401 check that runs a caller-supplied action, a view-to-bitmap helper, and empty hooks
 * subclasses may override. The BaseView methods turn messages into toasts, and string-resource ids
 * into toasts or the loading dialog.
 */
package me.zcy.smartcamera.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.mvpbase.activity.BaseActivity;
import me.zcy.smartcamera.callback.ActionCallback;
import me.zcy.smartcamera.tools.SpeechUtil;

/**
 * 应用页面的基类：路由参数注入、上下文字段、提示框和接口返回码的统一处理
 */
public class TBaseActivity extends BaseActivity implements BaseView {

    /** 登录过期 */
    public static final int CODE_TOKEN_EXPIRED = 401;

    /**
     * All four fields point at this activity once onCreate has run and are null before it.
     */
    protected Context context;
    protected Activity activity;
    protected Context mContext;
    protected Context discoveryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        mContext = this;
        discoveryReceiver = this;
        // Fills fields marked for ARouter injection from this activity's intent extras, so
        // subclasses should read them only after calling super.onCreate.
        ARouter.getInstance().inject(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 沉浸式状态栏
     */
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 控件初始化之后加载数据，由子类实现
     */
    protected void afterViewsInit() {
    }

    /**
     * 加载页面数据，由子类实现
     */
    protected void initData() {
    }

    /**
     * 换肤后重新绘制当前页面
     */
    protected void applySkin() {
        // recreate rebuilds the activity through the normal destroy and create cycle, so the new
        // skin applies from scratch.
        recreate();
    }

    /**
     * 提示框
     * @param msg 提示内容
     * @param callback 确定和取消的回调
     * @param cancelable 点击外部是否关闭
     */
    public void showTipDialog(String msg, ActionCallback callback, boolean cancelable) {
        // Skips the dialog when the page is finishing, since showing it then can fail with a
        // window error.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (dialog, which) -> {
                    // A null callback just lets the dialog close without any further action.
                    if (callback != null) callback.onConfirm();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (callback != null) callback.onCancel();
                })
                .show();
    }

    /**
     * 检查接口返回码，登录过期时执行onExpired
     * @return 返回码可以继续处理时为true
     */
    public boolean checkResponseCode(int code, Runnable onExpired) {
        // Only 401 counts as expired. Any other code, including error codes, returns true and is
        // left to the caller.
        if (code == CODE_TOKEN_EXPIRED) {
            showToast("登录已过期，请重新登录");
            if (onExpired != null) {
                onExpired.run();
            }
            return false;
        }
        return true;
    }

    /**
     * 打开声音后准备好语音播报
     */
    public void resumeVoice() {
        // Calling getInstance only makes sure the speech helper exists; its return value is not
        // kept.
        SpeechUtil.getInstance(this);
    }

    /**
     * 截取控件当前显示的内容（网页截图），控件还没有宽高时返回null
     */
    public static Bitmap captureView(View view) {
        // A view that has not been laid out has zero size, and createBitmap rejects zero sizes, so
        // null is returned instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 view needs about 8.3 million bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void setPageState(int state) {
        // state must be a string resource id; getString throws for an id that is not a string
        // resource.
        showToast(getString(state));
    }

    @Override
    public void setLoadingState(int state) {
        showDLoading(getString(state));
    }

    @Override
    public Object convertResponse(Object response) {
        // Passes the response through unchanged; subclasses may override this to convert it.
        return response;
    }
}
