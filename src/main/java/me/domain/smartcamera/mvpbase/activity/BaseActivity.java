/*
 * Gives each page short toasts, one reusable non-cancelable progress dialog, and an RxLifecycle
 * transformer so requests end with the page. The dialog is created lazily on the first
 * showDLoading call and dismissed in onDestroy before super runs.
 */
package me.domain.smartcamera.mvpbase.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import me.domain.smartcamera.rxretrofit.interfaces.IBaseApiAction;

/**
 * 页面基类：提示、加载框和请求的生命周期绑定
 */
public class BaseActivity extends RxAppCompatActivity implements IBaseApiAction {

    private ProgressDialog loadingDialog;

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDLoading() {
        showDLoading("加载中...");
    }

    @Override
    public void showDLoading(String msg) {
        // Showing a dialog on a finishing activity can fail with a window error, so the call is
        // ignored then.
        if (isFinishing()) {
            return;
        }
        // Created once and reused; later calls only swap the message, so the page never has more
        // than one loading dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public <T> LifecycleTransformer<T> getLifecycleTransformer() {
        // Ends a subscription at the lifecycle event opposite to where it began; for example, one
        // started in onResume ends in onPause.
        return bindToLifecycle();
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy avoids leaving the dialog window attached to a
        // destroyed activity.
        dismissLoading();
        super.onDestroy();
    }
}
