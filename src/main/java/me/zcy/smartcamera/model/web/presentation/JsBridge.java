/*
 * Page-facing bridge that the fragment registers as androidJs. openPage can save a screenshot of
 * the fragment's web view off the main thread. reLogin sends the user to login through the host
 * activity's 401 handling, and the other callbacks show a notification or the share dialog using
 * the fragment's activity. closeWindow, which LoginCallback calls when login is reached, has an
 * empty body here, as does openLanYa.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.share.NotificationHelper;
import me.zcy.smartcamera.share.ShareHelper;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.MainThreadExecutor;
import me.zcy.smartcamera.tools.PictureUtil;

import zuo.biao.library.model.ShareInfo;
import zuo.biao.library.model.WebResult;

class JsBridge  extends JavaScriptBridge {
    final H5Fragment fragment;
    JsBridge(H5Fragment fragment) {
        this.fragment = fragment;
    }
    /**
     * web页面执行的操作
     *
     */
    @Override
    public void openPage(int shot, String action) {

        // Capture runs on the io scheduler, and the Bundle is delivered on the main thread and
        // discarded. Any exception thrown during capture, such as from a null activity, goes to
        // the error consumer and is dropped.
        Observable
                .<Bundle>create(subscriber ->
                        captureScreenshot(shot,subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadExecutor.getScheduler())
                .subscribe(bundle -> {
                    //这里实际不需要做操作
                }, throwable -> {
                    //截图失败时忽略
                });

    }

    /**
     * 截图
     */
    private void captureScreenshot(int shot, ObservableEmitter<Bundle> subscriber) throws Exception {
        Bundle messBun = new Bundle();
        // A shot of 0 skips capture and emits an image value of empty text; any other value
        // captures the web view.
        if(shot == 0) {
            messBun.putString("image", "");
        } else {
            Bitmap bitmap = TBaseActivity.captureView(fragment.mWebView);
            // If capture returns null or a recycled bitmap, the emitted Bundle has no image key at
            // all.
            if (bitmap != null && !bitmap.isRecycled()) {
                Paint paint = new Paint();
                int height = bitmap.getHeight();
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, 0.0F, height, paint);
                // Saved in an STBImage subfolder of the app's external pictures directory, with
                // the capture time in milliseconds in the JPEG file name.
                String filePath = fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + File.separator
                        + "STBImage";
                FileUtil.createDirectory(filePath);
                String fileName = "save_STB" + System.currentTimeMillis()
                        + ".jpg";
                File mFile = PictureUtil.saveBitmap(bitmap, filePath + "/" + fileName);
                // image is set once the bitmap exists, but mFileName is set only when saveBitmap
                // returned a file.
                messBun.putString("image", "image");
                if (mFile != null) {
                    messBun.putString("mFileName", mFile.getAbsolutePath());
                }
            }

            // Frees the bitmap's pixel memory once saving is done.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        subscriber.onNext(messBun);
    }
    private void navigateToLogin() {
        // LoginCallback calls closeWindow once navigation reaches the login route.
        Navigation.navigateToLogin(null, new LoginCallback(this));
    }

    @Override
    protected void notifyPush(WebResult result) {
        NotificationHelper notificationHelper = new NotificationHelper(fragment.getActivity());
        // Passes the result's head, body, getDowhat value and url to the notification unchanged.
        notificationHelper.showNotification(fragment.getActivity(),result.getHead(),result.getBody(),result.getDowhat(),result.getUrl());
    }

    @Override
    protected void closeWindow() {

    }

    @Override
    protected void reLogin() {
        // Acts only when the host is a TBaseActivity and ignores the request otherwise;
        // checkResponseCode gets 401 and a callback that opens login.
        if (fragment.getActivity() instanceof TBaseActivity) {
            ((TBaseActivity) fragment.getActivity()).checkResponseCode(401, () -> {
                navigateToLogin();
            });
        }
    }

    @Override
    public void openLanYa(LanYaBean lanYaBean) {

    }

    @Override
    public void shareInfo(ShareInfo shareInfo) {
        // The fragment serves as the ShareCallback, and its share, cancel and copy callbacks have
        // empty bodies.
        ShareHelper.showShareDialog(fragment.getActivity(), shareInfo, fragment);
    }
}
