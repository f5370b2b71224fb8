/*
 * Opens the home screen with a fade animation when a notification-click broadcast arrives. It
 * passes on a detection type bean, a type string and a check id. These come from the intent's
 * extras when there are any, and otherwise from the SharedPreferences file named text under the
 * same keys. A null intent does nothing.
 */
package me.zcy.smartcamera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityOptionsCompat;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TAG", "userClick:我被点击啦！！！ ");
        if (intent != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade, R.anim.hold);
            Bundle bunde = intent.getExtras();

            if (bunde != null) {
                // These keys match the extras that DecDownloadService puts into its finish
                // notification's intent.
                FamliyBean.DataBean typeBean = (FamliyBean.DataBean) bunde.getSerializable("type_id");
                String type_leixing = bunde.getString("type_leixing");
                // getInt gives 0 when checkId is absent, but the preferences fallback below
                // defaults to 1.
                int checkid = bunde.getInt("checkId");
                Navigation.navigateToHome(options, 0,typeBean,type_leixing, checkid,null);
            }else {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sharedPre3 = context.getSharedPreferences("text", 0);
                FamliyBean.DataBean typeBean = com.alibaba.fastjson.JSON.parseObject(sharedPre3.getString("type_id", ""), FamliyBean.DataBean.class);
                String type_leixing = sharedPre3.getString("type_leixing", "");
                int checkid = sharedPre3.getInt("checkId",1);
                Navigation.navigateToHome(options, 0, typeBean,type_leixing, checkid,null);
            }
        }
    }
}
