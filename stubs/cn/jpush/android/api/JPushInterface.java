// Stand-in for the JPush push service's JPushInterface: only the broadcast actions and the extra
// key that the app's push receiver (receiver/MyReceiver) reads. No push service runs; a push is a
// broadcast sent to the receiver with these actions.
package cn.jpush.android.api;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** 推送附带的自定义字段（JSON 文本） */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
