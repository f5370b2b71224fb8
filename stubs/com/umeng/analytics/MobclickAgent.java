// Stand-in for UMeng analytics' MobclickAgent: a plain stand-in; page visits are not reported.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
