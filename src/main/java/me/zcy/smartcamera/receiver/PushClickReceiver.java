/*
 * Routes a push click by its dowhat extra. home opens the home screen. user opens the home screen
 * with the argument 2 and, once routing arrives, posts a MessageEvent on EventBus. h5 opens a web
 * page with the url and title extras. An unknown dowhat, a missing extra, a null intent or missing
 * extras do nothing.
 */
package me.zcy.smartcamera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.facade.callback.NavCallback;

import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;

import org.greenrobot.eventbus.EventBus;

public class PushClickReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade, R.anim.hold);
            Bundle bunde = intent.getExtras();
            if (bunde != null) {
                // The default keeps a missing key out of the switch, since switching on a null
                // String throws NullPointerException.
                String dowhat = bunde.getString("dowhat", "");
                switch (dowhat) {
                    case "jump:home":
                        Navigation.navigateToHome(options, null);
                        break;
                    case "jump:user":

                        // The event is posted in onArrival, so it goes out only after the
                        // navigation has reached its page and not when it starts.
                        Navigation.navigateToHome(options, 2, new NavCallback() {
                            @Override
                            public void onArrival(com.alibaba.android.arouter.facade.Postcard route) {
                                EventBus.getDefault().post(new MessageEvent("跳转个人中心"));
                            }
                        });
                        break;
                    case "jump:h5":
                        // Either extra can be null; it is passed on to getH5Activity as it is.
                        String url = bunde.getString("url");
                        String titile = bunde.getString("title");
                        // h5页面
                        Navigation.getH5Activity(titile, url, "");
                        break;
                    default:
                        break;

                }

            }
        }
    }
}
