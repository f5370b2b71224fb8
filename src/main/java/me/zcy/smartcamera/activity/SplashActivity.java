/*
 * Chooses the first screen at launch. A flag in the "guideActivity" preferences sends the first
 * launch to CVActivity and marks it as done. Later launches either log in again with credentials
 * stored under "mLoginData" or, when none are stored, wait 2000 ms and open the login screen.
 * CheckUrl sends the login request and saves the parsed LoginData with the credentials copied back
 * in. On a "true" result code it also stores the Family, hands it to MyApplication, and routes
 * either to profile completion or to IndexActivity.
 */
package me.zcy.smartcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.baen.Family;
import me.zcy.smartcamera.baen.LoginData;
import me.zcy.smartcamera.baen.RootBean;
import me.zcy.smartcamera.customview.CVActivity;
import me.zcy.smartcamera.http.HttpRequest;
import me.zcy.smartcamera.tools.MessageType;
import me.zcy.smartcamera.tools.SpUtil;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.SettingUtil;

public class SplashActivity extends Activity {
    /**
     * Holds the stored login read in onCreate; CheckUrl uses a local of the same name for the
     * fresh response.
     */
    private LoginData mLoginData;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("guideActivity", Context.MODE_PRIVATE);

        // Defaults to true when the key has never been written, so only the first launch takes
        // this branch.
        if (preferences.getBoolean("firstStart", true)) {

            editor = preferences.edit();
            editor.putBoolean("firstStart", false);
            // commit writes synchronously, so the flag is stored before CVActivity starts.
            editor.commit();
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, CVActivity.class);
            startActivity(intent);
            finish();
        } else {
            //查询本地是否有mLoginData

            mLoginData = (LoginData) SpUtil.getObject(this, "mLoginData");
            if (mLoginData != null) {
                CheckUrl(mLoginData.getName(), mLoginData.getPass());
            } else {
                // With no stored login the splash stays for 2000 ms; the Handler is created on the
                // UI thread, so the Runnable runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(ActivityLoginAct.createIntent(SplashActivity.this));
                        SplashActivity.this.finish();
                    }

                }, 2000);

            }
        }
    }

    @Override
    public void finish() {
        // Overridden so that every finish, including those in the login callback, plays the
        // fade/hold transition.
        super.finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    private void CheckUrl(String name, String pass) {
        HttpRequest.login(name, pass, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                // With no response a toast is shown and the login screen opens.
                if (resultJson == null) {
                    // The toast appends the current server address from SettingUtil.
                    Toast.makeText(SplashActivity.this, "服务器异常-" + SettingUtil.getCurrentServerAddress(), Toast.LENGTH_SHORT).show();
                    startActivity(ActivityLoginAct.createIntent(SplashActivity.this));
                    SplashActivity.this.finish();
                } else {
                    Log.v("login", resultJson);
                    // The response is parsed, re-serialised and parsed again into RootBean, whose
                    // data field is itself a JSON string holding the LoginData.
                    JSONObject jsonObject = JSONObject.parseObject(resultJson);
                    RootBean mRootBean = JSONObject.parseObject(jsonObject.toJSONString(), RootBean.class);
                    LoginData mLoginData = JSONObject.parseObject(mRootBean.getData(), LoginData.class);
                    // Name and password from the request are written onto the parsed object before
                    // saving, so the next launch can log in with them; this save happens whatever
                    // the result code is.
                    mLoginData.setName(name);
                    mLoginData.setPass(pass);
                    SpUtil.putObject(SplashActivity.this, "mLoginData", mLoginData);
                    // resultCode is compared as the string "true"; null or any other value, such
                    // as "false", goes to the login screen.
                    if ("true".equals(mLoginData.getResultCode())) {
                        // family is another nested JSON string; the parsed Family is saved under
                        // "mFamily", which SettingActivity.initView reads.
                        Family mFamily = JSONObject.parseObject(mLoginData.getFamily(), Family.class);
                        SpUtil.putObject(SplashActivity.this, "mFamily", mFamily);
                        MyApplication.getInstance().setmLoginData(mFamily);

                        if( mFamily != null){
                            // 本人资料不完整时先补全资料
                            if( mFamily.getRealtion() != null && mFamily.getRealtion().trim().equals("0") && (mFamily.getBirth() == null || mFamily.getBirth().isEmpty())){
                                AddActivity.newInstance( SplashActivity.this,MessageType.LGAD);
                            }else{
                                startActivity(IndexActivity.createIntent(SplashActivity.this));
                            }
                            // Finishing after either start keeps the splash off the back stack.
                            SplashActivity.this.finish();
                        }
                    } else {
                        startActivity(ActivityLoginAct.createIntent(SplashActivity.this));
                        SplashActivity.this.finish();
                    }
                }
            }
        });
    }
}
