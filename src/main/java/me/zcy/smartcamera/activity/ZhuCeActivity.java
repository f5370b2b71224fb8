/*
 * Registration screen where the user enters a username, phone, password twice and a verification
 * code, asks for a code by phone, and submits after local checks. onCreate sets the layout, binds
 * the views with ButterKnife, then attaches three click listeners. The send link starts a
 * 300-second TimeCount and calls initYanZheng; the submit button runs a chain of checks before
 * calling initNet. initNet posts the form, and when the server returns a body it also registers a
 * chat account with ChatClient using the same username and password, closing the screen on
 * success.
 */
package me.zcy.smartcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.baen.ErrorBean;
import me.zcy.smartcamera.http.HttpRequest;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.SettingUtil;

public class ZhuCeActivity extends Activity{

    private Context mContext;

    /**
     * Builds an explicit Intent for this activity; the caller must start it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ZhuCeActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zu_ce_activity);
        // Binding must come after setContentView, or the annotated view fields stay null and every
        // listener below throws.
        ButterKnife.bind(this);
        mContext = this;
        // 300000 ms in total with 1000 ms ticks gives a five-minute cooldown on the send link.
        mTime = new TimeCount(300000, 1000);

        textViewXieYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceKuanActivity.newInstance(mContext);
            }
        });

        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the number's format is left to the server.
                if (et_phone.getText() == null || et_phone.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The timer starts before the request is sent, so the link stays locked for
                    // the full countdown whether or not sending succeeds.
                    mTime.start();
                    initYanZheng();
                }
            }
        });
        btn_zhu_ce.setOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order and stop at the first failure with one toast: username,
            // phone, both password fields, matching passwords, code, then the terms checkbox.
            // initNet is called only when all of them pass.
            @Override
            public void onClick(View v) {
                //注册逻辑
                if (et_mobile.getText() == null || et_mobile.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (et_phone.getText() == null || et_phone.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (et_password.getText() == null || et_password.getText().toString().isEmpty() ||
                                et_password_agant.getText() == null || et_password_agant.getText().toString().isEmpty()) {
                            Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // The untrimmed texts are compared, so a trailing space in one field
                            // makes the passwords differ.
                            if (!et_password.getText().toString().equals(et_password_agant.getText().toString())) {
                                Toast.makeText(mContext, "两次密码输入不同", Toast.LENGTH_SHORT).show();
                            } else {
                                if (et_yan_zheng.getText() == null || et_yan_zheng.getText().toString().isEmpty()) {
                                    Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!checkBox.isChecked()) {
                                        Toast.makeText(mContext, "请勾选服务条款与协议", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //提交注册
                                        initNet();
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTime = null;
    }

    /*
    发送验证码
     */
    private void initYanZheng() {
        // Posts the phone number with request code 0; any non-null body is reported as sent,
        // without reading its content.
        HttpRequest.postPhone(et_phone.getText().toString(), 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                // A null body is treated as a server failure, and the toast appends the server
                // address in use from SettingUtil.
                if (resultJson == null) {
                    Toast.makeText(ZhuCeActivity.this.mContext, "服务器异常" + "-" + SettingUtil.getCurrentServerAddress(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    提交用户名，密码，手机号与验证码进行注册；
    成功后再注册聊天账号
     */
    private void initNet() {
        // Posts the untrimmed fields, while the chat registration below trims username and
        // password, so surrounding spaces would give the two accounts different credentials.
        HttpRequest.postZhuCe(et_mobile.getText().toString(), et_password.getText().toString(), et_phone.getText().toString(),
                et_yan_zheng.getText().toString(), 0, new OnHttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        if (resultJson == null) {
                            Toast.makeText(ZhuCeActivity.this.mContext, "服务器异常" + "-" + SettingUtil.getCurrentServerAddress(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Parses the response body with fastjson into ErrorBean.
                            ErrorBean errorBean = JSON.parseObject(resultJson, ErrorBean.class);
                            if (errorBean.equals("error")) {
                                Toast.makeText(mContext, "该手机号已被注册", Toast.LENGTH_SHORT).show();
                            } else {
                                //成功

                                ChatClient.getInstance().register(et_mobile.getText().toString().trim(),
                                        et_password.getText().toString().trim(), new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // Success is shown only after the chat account is also
                                        // created, and finish then returns to the previous screen.
                                        Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    @Override
                                    public void onError(int code, String error) {
                                        // The numeric error code goes to standard output; the user
                                        // sees only the error text.
                                        System.out.println("code = " + code);
                                        Toast.makeText(mContext, "注册失败：" + error, Toast.LENGTH_SHORT).show();
                                    }

                                    // Progress updates are ignored.
                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }
                                });
                            }
                        }
                    }
                });

    }

    /**
     * Filled by ButterKnife.bind in onCreate from the layout's IDs; the fields are not private
     * because ButterKnife cannot inject private fields.
     */
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_password_agant)
    EditText et_password_agant;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_yan_zheng)
    EditText et_yan_zheng;
    @BindView(R.id.btn_zhu_ce)
    Button btn_zhu_ce;
    @BindView(R.id.sendTextView)
    TextView sendTextView;
    @BindView(R.id.textViewXieYi)
    TextView textViewXieYi;


    /**
     * Created in onCreate, started by the send listener, and set to null in onDestroy.
     */
    private TimeCount mTime;


    /**
     * Cooldown for the send link: each tick disables clicks and shows the remaining seconds, and
     * onFinish restores the original label and makes it clickable again.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            sendTextView.setText("发送验证码");
            sendTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            sendTextView.setClickable(false);
            // Integer division truncates, so 4500 ms left displays as 4秒.
            sendTextView.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
