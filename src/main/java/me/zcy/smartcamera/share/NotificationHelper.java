/*
 * Posts a notification whose tap sends a broadcast to PushClickReceiver carrying dowhat, url and
 * title. On Android 8.0 and later the channel is created in the constructor, so a helper must
 * exist before it can notify.
 */
package me.zcy.smartcamera.share;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import me.zcy.smartcamera.receiver.PushClickReceiver;

/**
 * 网页推送的消息：显示通知，点击后由 PushClickReceiver 按 dowhat 跳转
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "web_push";
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        // Creating a channel that already exists with the same settings does nothing, so building
        // several helpers causes no problem.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void showNotification(Context context, String head, String body, String dowhat, String url) {
        Intent intent = new Intent(context, PushClickReceiver.class);
        intent.putExtra("dowhat", dowhat);
        intent.putExtra("url", url);
        intent.putExtra("title", head);
        // The low 28 bits of the current time serve as both the request code and the notification
        // id. Masking with 0xfffffff keeps the value non-negative. Each notification thus gets its
        // own PendingIntent and does not replace earlier ones, unless two calls produce the same
        // value.
        int id = (int) (System.currentTimeMillis() & 0xfffffff);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT refreshes the extras if a request code is reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(head)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
