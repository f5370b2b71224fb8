/*
 * Shows a dialog to share a web page to a WeChat chat or WeChat Moments, or to copy its link, and
 * reports the outcome through ShareCallback. Nothing is shown for a null or finishing activity, or
 * for null share info. Sharing builds a webpage message, and success means WeChat is installed and
 * sendReq returned true. The callback is used without a null check, so callers must pass one.
 */
package me.zcy.smartcamera.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;

import zuo.biao.library.model.ShareInfo;

/**
 * 网页分享：微信好友、朋友圈或复制链接
 */
public class ShareHelper {

    /**
     * The four outcomes are: the share was handed to WeChat, the dialog was cancelled, the share
     * failed, or the link was copied.
     */
    public interface ShareCallback {
        void onShareSuccess();

        void onCancel2();

        void onFailure();

        void onCopySuccess();
    }

    public static void showShareDialog(Activity activity, ShareInfo shareInfo, ShareCallback callback) {
        if (activity == null || activity.isFinishing() || shareInfo == null) {
            return;
        }
        // Item order matters: the click handler maps index 0 to chat, 1 to Moments and 2 to copy.
        String[] items = {activity.getString(R.string.h5_share_wechat), activity.getString(R.string.h5_share_moments),
                activity.getString(R.string.h5_share_copy)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.h5_share_title)
                .setItems(items, (dialog, which) -> {
                    if (which == 2) {
                        // Puts the URL on the clipboard, with the title as the clip label.
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(shareInfo.getTitle(), shareInfo.getUrl()));
                        callback.onCopySuccess();
                    } else if (shareToWeChat(activity, shareInfo, which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline)) {
                        callback.onShareSuccess();
                    } else {
                        callback.onFailure();
                    }
                })
                .setNegativeButton(R.string.h5_cancel, (dialog, which) -> callback.onCancel2())
                .show();
    }

    private static boolean shareToWeChat(Activity activity, ShareInfo shareInfo, int scene) {
        // A new API handle is created for each share, using the app id from MyApplication.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, MyApplication.APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareInfo.getTitle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is made distinct per request from the current time.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // Short-circuits: when WeChat is not installed, sendReq is never called and the share
        // reports failure.
        return api.isWXAppInstalled() && api.sendReq(req);
    }
}
