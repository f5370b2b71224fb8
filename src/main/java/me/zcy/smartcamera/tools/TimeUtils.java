/*
 * Formats durations and reports on the app's running state. Each method is stateless and
 * independent of the others.
 */
package me.zcy.smartcamera.tools;

import android.app.ActivityManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 计时页面和计时服务用到的时间与前后台工具
 */
public class TimeUtils {

    /**
     * 把剩余毫秒数按格式显示，例如 "mm:ss"
     */
    public static String formatTime(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // 时长不是时刻，按零时区格式化，避免时区偏移算进分钟
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Example: 125000 ms with "mm:ss" gives "02:05". A duration of an hour or more wraps
        // unless the pattern includes hours, so 3600000 ms gives "00:00".
        return format.format(new Date(time));
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which is treated as not being in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named after the package is checked, and only IMPORTANCE_FOREGROUND
            // counts. A process that is visible but not in the foreground returns false.
            if (context.getPackageName().equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 是否允许本应用发通知
     */
    public static boolean canNotify(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
