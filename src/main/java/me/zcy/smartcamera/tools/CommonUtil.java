/*
 * Static helpers for PNG-encoding a Bitmap, timing a Task, spotting CJK ideographs, debouncing
 * clicks, checking 11-digit mobile numbers, testing which activity tops the most recent task, and
 * formatting dates. Only isFastClick keeps state: a static last-click time shared by every caller
 * in the process.
 */
package me.zcy.smartcamera.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * 压缩Bitmap，并且返回byte[]
     *
     * @param isRecycle 是否要碾碎此bitmap
     */
    public static byte[] compressToPngBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos;
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // Recycling comes after compress has written all bytes into baos, so the returned array is
        // unaffected.
        if (isRecycle) {
            bitmap.recycle();
        }

        byte[] byteArray = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * 统计程序执行时间
     * @param who
     */
    public static void measure(Task who) {
        long startTime = System.currentTimeMillis();
        // The timing is wall-clock milliseconds around a synchronous run, so work the task hands
        // to other threads is not counted.
        who.run();
        long time = System.currentTimeMillis() - startTime;
        Log.i("test", String.format("\u65b9\u6cd5\u4f7f\u7528\u65f6\u95f4 %d ms", time));
    }
    public interface Task {
        void run();
    }

    public static boolean containsChinese(String strName) {
        if (strName == null) return false;
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChineseChar(c))
                return true;
        }
        return false;
    }

    public static boolean isChineseChar(char c) {
        // The range is the basic CJK Unified Ideographs block; extension ideographs and CJK
        // punctuation return false.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据Unicode编码范围判断
    }





    /**
     * Zero until the first accepted click, so the first call sees a large elapsed time and returns
     * false.
     */
    private static long lastClickTime;
    public static boolean isFastClick() {
        final long curTime = System.currentTimeMillis();
        final long timeElapsed = curTime - lastClickTime;

        // Fast means within 800 ms of the last accepted click, and fast clicks leave lastClickTime
        // unchanged. After an acceptance at 1000 ms, calls at 1500 and 1700 return true, and a
        // call at 1900 is accepted. Zero or negative elapsed time is accepted too.
        if (0 < timeElapsed && timeElapsed < 800L) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }

    /**
     * 根据手机号的规则去判断手机号是否合法
     *
     * @return 手机号是否合法
     */
    public static boolean isPhoneNumber(String phone) {
        // A null phone throws here. The length check runs before the pattern, which needs a
        // leading 1, a second digit from 3 to 9 and nine more digits.
        if (phone.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("^1[3456789]\\d{9}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }


    public static boolean isBvActivityOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Entry 0 is the most recently active task, and the full class name of its topActivity is
        // compared with a fixed name.
        ComponentName componentInfo = am.getRunningTasks(2).get(0).topActivity;
        if (componentInfo != null) {
            if ("me.zcy.smartcamera.model.timer.presentation.BvActivity".equals(componentInfo.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBvActivityOnTopFor(Context context,String path) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This is the same check as isBvActivityOnTop, but against the caller's path, which must
        // be a fully qualified class name and not null.
        ComponentName componentInfo = am.getRunningTasks(2).get(0).topActivity;
        if (componentInfo != null) {
            if (path.equals(componentInfo.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static boolean isFamilyActivityOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentInfo = am.getRunningTasks(2).get(0).topActivity;
        if (componentInfo != null) {
            if ("me.zcy.smartcamera.model.family.presentation.FamliyActivity".equals(componentInfo.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String formatDate(long time_in_mills) {
        String newdate="yyyy-MM-dd";
        // This uses the default locale and time zone, so 0 gives 1970-01-01 at UTC but 1969-12-31
        // west of UTC.
        return new SimpleDateFormat(newdate).format(new Date(time_in_mills));
    }
}
