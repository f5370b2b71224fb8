// Stand-in for update_app's UpdateAppManager: asks the update url (through the app's
// HttpManager) for the newest version, lets the callback parse the answer, and on a newer
// version shows a dialog whose button downloads the APK into the app's cache.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {

    private final Builder builder;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    public void checkNewApp(final UpdateCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", versionName(builder.activity));
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    updateApp = callback.parseJson(result);
                    if (updateApp != null && updateApp.isUpdate()) {
                        callback.hasNewApp(updateApp, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    report(e);
                    callback.noNewApp(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        callback.onBefore();
        if (builder.post) {
            builder.httpManager.asyncPost(builder.updateUrl, params, answer);
        } else {
            builder.httpManager.asyncGet(builder.updateUrl, params, answer);
        }
    }

    /** shows the new version and its log; the button downloads the APK */
    public void showDialogFragment() {
        final Activity activity = builder.activity;
        if (updateApp == null || activity == null || activity.isFinishing()) {
            return;
        }
        // A plain AlertDialog is used here. The library shows its own update dialog fragment,
        // which has a download progress bar.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + updateApp.getNewVersion() + "版本？")
                .setMessage(updateApp.getUpdateLog())
                .setCancelable(!updateApp.isConstraint())
                .setPositiveButton("升级", (d, which) -> download());
        if (!updateApp.isConstraint()) {
            dialog.setNegativeButton("取消", (d, which) -> {
                if (builder.dialogListener != null) {
                    builder.dialogListener.onUpdateNotifyDialogCancel(updateApp);
                }
            });
        }
        AlertDialog shown = dialog.show();
        if (shown.getButton(AlertDialog.BUTTON_POSITIVE) != null && builder.themeColor != 0) {
            shown.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(builder.themeColor);
        }
    }

    private void download() {
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File dir = new File(builder.activity.getCacheDir(), "update");
        builder.httpManager.download(url, dir.getAbsolutePath(), fileName.isEmpty() ? "update.apk" : fileName, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onError(String error) {
                report(new Exception(error));
            }

            // Nothing is done with the downloaded file here. The library goes on to install the
            // APK once the download finishes.
            @Override
            public void onResponse(File file) {
            }

            @Override
            public void onBefore() {
            }
        });
    }

    private void report(Exception e) {
        if (builder.exceptionHandler != null) {
            builder.exceptionHandler.onException(e);
        }
    }

    private static String versionName(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static class Builder {

        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
