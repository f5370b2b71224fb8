/*
 * Forwards WebView browser events to optional listeners, and an event is dropped when its listener
 * is null. Progress updates, page titles and file-chooser requests each go to a listener set
 * through a setter. WebViewManager creates one instance per configured WebView and attaches the
 * page and chooser listeners there, while the progress listener is added afterwards.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.blankj.utilcode.util.LogUtils;

public class CustomWebChromeClient extends WebChromeClient {
    private PageListener pageListener;//页面监听
    private FileChooserListener fileChooserListener;
    private ProgressListener progressListener;//进度条监听

    public void showFileChooser(ValueCallback<Uri> uploadMsg) {
        if (fileChooserListener != null) {
            fileChooserListener.onFileChooser(uploadMsg);
        }
    }

    /**
     * The accept type is ignored; both overloads hand only the callback to onFileChooser.
     */
    public void showFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        showFileChooser(uploadMsg);
    }

    public void setFileChooserListener(FileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressListener != null) {
            // Progress at 100 or above counts as finished: 45 gives onProgress(45), while 100
            // gives onLoadComplete() instead of onProgress.
            if (newProgress >= 100) {
                LogUtils.d("mProgressListener：" + newProgress);
                progressListener.onLoadComplete();
            } else {
                progressListener.onProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (pageListener != null) {
            pageListener.onTitleReceived(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams fileChooserParams) {

        if (fileChooserListener != null) {
            fileChooserListener.onFileChooserMulti(callback);
        }
        // Returning true tells WebView the callback has been taken over, so the chooser listener
        // is expected to complete it.
        return true;
    }

    public interface FileChooserListener {
        void onFileChooser(ValueCallback<Uri> mUploadMessage);

        void onFileChooserMulti(ValueCallback<Uri[]> mUploadMessages);
    }

    /**
     * onPageStarted is not fired by this class; WebViewManager calls it each time it checks a
     * navigation.
     */
    public interface PageListener {
        void onTitleReceived(WebView webView, String title);

        void onPageStarted();
    }

    public interface ProgressListener {
        void onProgress(int newProgress);

        void onLoadComplete();
    }
}
