/*
 * Handles incoming call broadcasts: it does nothing unless the chat client has logged in before.
 * When it has, it reads the caller, the call type and the target from the intent and writes one
 * fixed debug line.
 */
package me.zcy.smartcamera.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.util.EMLog;

/**
 * 接受呼叫Receiver
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stops at once when no chat login has happened yet.
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            return;
        }

        // getStringExtra returns null for any extra the intent does not carry.
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        String to = intent.getStringExtra("to");

        EMLog.d("callreceiver", "app receiver");

    }
}
