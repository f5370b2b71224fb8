/*
 * Handles push broadcasts from the JPush SDK. When a notification is received, a MessageEvent is
 * posted and the app icon badge count is raised by one. When a notification is opened, its extra
 * JSON is parsed into a JPushData and the home screen is opened with it. The parsed payload is
 * also kept in the static jPushData field. The badge count is read and written through q.j() under
 * the key count.
 */
package me.zcy.smartcamera.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import me.domain.smartcamera.domain.response.JPushData;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;
import me.zcy.smartcamera.MyApplication;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.e.q;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Payload of the last opened notification, or null when that push had no extra JSON; it is
	 * replaced on each open.
	 */
	public static JPushData jPushData;
	/**
	 * Compares the package of the top activity in the most recent task with this app's package. It
	 * returns false when no task info is available.
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo != null && !tasksInfo.isEmpty()) {
			ComponentName topActivity = tasksInfo.get(0).topActivity;
			return !topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));
		// Any other action is logged and ignored.
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			handleNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			processNotificationOpened(context, bundle);
		}
	}

	private static String extrasToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();


		return sb.toString();
	}
	private void handleNotification(Context context, Bundle bundle) {
		updateBadgeCount(context);
	}

	private JPushData parseJPushData(Context context, Bundle bundle){
		// A missing bundle, a missing extra or an empty extra gives null, so the caller does not
		// navigate.
		String extra = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (extra == null || extra.isEmpty()) {
			return null;
		}
		// fastjson maps the JSON fields onto a new JPushData.
		return com.alibaba.fastjson.JSON.parseObject(extra, JPushData.class);
	}
	// 点击通知：推送数据交给主页，主页按跳转类型打开页面
	private void processNotificationOpened(Context context, final Bundle bundle) {
		jPushData = parseJPushData(context, bundle);
		if (jPushData != null) {
			Navigation.navigateToHome(null, jPushData, null);
		}
	}
	private void processCustomMessage(Context context, Bundle bundle) {


	}
	private void updateBadgeCount(Context context) {
		// The event is posted first, so EventBus subscribers are told about the message even if
		// the badge update later fails.
		try {
			// 角标加1
			EventBus.getDefault().post(new MessageEvent("收到消息"));
			// Example: a stored count of 4 becomes 5, which is saved and then shown on the icon.
			int count=(q.j().n("count")+1);

			// This save happens before the badge call, so if a launcher rejects badges with
			// ShortcutBadgeException the increment is still kept.
			q.j().z("count", count);
			// 更新角标
		    ShortcutBadger.applyCountOrThrow(MyApplication.getInstance(), count);
			Log.e(TAG, "count:" + count);
		} catch (ShortcutBadgeException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}


}
