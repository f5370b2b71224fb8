/*
 * Lets a user reset a password. One button sends a code to the entered phone number, and the
 * commit button posts phone, code and new password to the server. A 60-second CountdownTimer
 * starts only after a successful send. It drives the send button through onCountdownTick and
 * onCountdownFinished, disabling it with a seconds label and then restoring it. Both server
 * replies go through isSuccess, which shows a toast for any failure.
 */
package me.zcy.smartcamera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.timer.CountdownListener;
import me.zcy.smartcamera.timer.CountdownTimer;
import me.zcy.smartcamera.tools.CommonUtil;

/**
 * 忘记密码：手机号 + 短信验证码 + 新密码
 */
public class YanZhengActivity extends TBaseActivity implements CountdownListener {

    private EditText editPhone;
    private EditText editYzm;
    private EditText editPw;
    private TextView tvYzm;
    private Button btnCommit;
    /**
     * Created in onCreate and cancelled in onDestroy, so ticks stop touching the views once the
     * page is gone.
     */
    private CountdownTimer countDownTimer;

    public static Intent createIntent(Context context) {
        return new Intent(context, YanZhengActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yan_zheng);
        editPhone = findViewById(R.id.edit_phone);
        editYzm = findViewById(R.id.edit_yzm);
        editPw = findViewById(R.id.edit_pw);
        tvYzm = findViewById(R.id.tv_yzm);
        btnCommit = findViewById(R.id.btn_commit);
        // 60秒内不能重发验证码
        countDownTimer = new CountdownTimer(60000, 1000);
        countDownTimer.setListener(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvYzm.setOnClickListener(this::onSendCode);
        btnCommit.setOnClickListener(this::onCommit);
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void onSendCode(View view) {
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        // The format check applies only when sending a code; onCommit checks only that the phone
        // is non-empty.
        if (!CommonUtil.isPhoneNumber(phone)) {
            showToast("电话号码格式不正确");
            return;
        }
        // The countdown starts only on success, so a failed send leaves the button usable for a
        // retry.
        ServerApi.checkSendSmsCode(phone, 0, (requestCode, resultJson, e) -> {
            if (isSuccess(resultJson)) {
                showToast("发送成功");
                countDownTimer.start();
            }
        });
    }

    private void onCommit(View view) {
        String phone = editPhone.getText().toString().trim();
        String yzm = editYzm.getText().toString().trim();
        String pw = editPw.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(yzm)) {
            showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            showToast("请输入新密码");
            return;
        }
        // Blocks repeat taps while the request is in flight. The callback re-enables the button
        // whatever the result, so a failed change can be retried.
        btnCommit.setClickable(false);
        ServerApi.changePassword(pw, phone, yzm, 0, (requestCode, resultJson, e) -> {
            btnCommit.setClickable(true);
            if (isSuccess(resultJson)) {
                showToast("密码修改成功");
                // The page closes only after the server confirms the change.
                finish();
            }
        });
    }

    /**
     * 返回码为"0"时成功，否则提示服务器的信息
     */
    private boolean isSuccess(String resultJson) {
        // A null reply is treated as a failed request and stops parsing before JSON.parseObject is
        // reached.
        if (resultJson == null) {
            showToast("服务器开小差了");
            return false;
        }
        JSONObject result = JSON.parseObject(resultJson);
        // getString converts the value to text, so both a numeric 0 and the string "0" count as
        // success. Any other code shows the server's msg.
        if ("0".equals(result.getString("code"))) {
            return true;
        }
        showToast(result.getString("msg"));
        return false;
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // Disabled on every tick, not once at start, so the button stays blocked for the whole
        // countdown.
        tvYzm.setClickable(false);
        tvYzm.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onCountdownFinished() {
        tvYzm.setText("发送验证码");
        // Re-enabled only at the end, after the label is reset, so the next tap sends a fresh
        // code.
        tvYzm.setClickable(true);
    }
}
