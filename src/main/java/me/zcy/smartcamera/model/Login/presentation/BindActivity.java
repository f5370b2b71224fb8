/*
 * Screen where the user binds a phone number: they enter a phone number, request an SMS code, then
 * submit the phone number and code. The text fields are checked in onViewClicked and passed to
 * LoginPresenterImpl. A code request goes through requestSmsCode. A bind goes through bindPhone or
 * weChatLogin, chosen by loginType. The presenter's showLoading callback starts the 60-second
 * resend countdown and re-enables the bind button. onLoginResult switches the button between its
 * enabled and error looks. onCreate must create the timer before showLoading can start it.
 */
package me.zcy.smartcamera.model.Login.presentation;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import me.domain.smartcamera.domain.response.ThirdPartyLoginInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.timer.CountdownListener;
import me.zcy.smartcamera.timer.CountdownTimer;
import me.zcy.smartcamera.customview.PrivacyPolicySpan;
import me.zcy.smartcamera.login.contract.LoginContract;
import me.zcy.smartcamera.module.login.contract.LoginPresenterImpl;
import me.zcy.smartcamera.tools.CommonUtil;

@Route(path = "/login/bindphone")
public class BindActivity extends TBaseActivity implements CountdownListener, LoginContract.LoginView {

    private LoginContract.LoginPresenter presenter;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    @BindView(R.id.btn_bind)
    Button btnBind;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_yzm)
    EditText editYzm;
    @BindView(R.id.login_tv_contract)
    TextView loginTvContract;
    /**
     * Created in onCreate by startCountdown, started in showLoading, and cancelled and set to null
     * in onDestroy.
     */
    CountdownTimer countDownTimer;

    @Autowired
    ThirdPartyLoginInfo loginInfo;

    @Autowired
    String unionId;

    /**
     * A value of 1 selects the unionId binding path; any other value, including 0 when no "type"
     * extra was sent, uses the third-party path.
     */
    @Autowired
    int loginType;

    /**
     * Disables the bind button before sending, so taps are ignored until onLoginResult(true) runs
     * again, as showLoading does.
     */
    private void bindWithUnionId(String phone, String code, String unionId) {
        onLoginResult(false);
        presenter.bindPhone(phone, code, unionId, loginInfo);
    }

    /**
     * Follows the same disable-then-send order as bindWithUnionId, but sends the third-party info
     * with the phone number and code through weChatLogin.
     */
    private void bindWithThirdParty(ThirdPartyLoginInfo info, String phone, String code){
        onLoginResult(false);
        presenter.weChatLogin(info, phone, code);
    }

    public void initAgreement() {
        String string = getResources().getString(R.string.agreement2);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        // The span covers the whole agreement string, from 0 to its length, so a tap anywhere on
        // the text reaches PrivacyPolicySpan; the LinkMovementMethod set below lets the TextView
        // deliver those taps.
        spannableStringBuilder.setSpan(new PrivacyPolicySpan(), 0, string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginTvContract.setText(spannableStringBuilder);
        loginTvContract.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCountdownFinished() {
        // Restores the resend label and makes it tappable again once the countdown ends.
        tvYzm.setText("发送验证码");
        tvYzm.setClickable(true);
    }

    @Override
    public void onCountdownTick(long LongMillis) {
        tvYzm.setClickable(false);
        // Shows whole seconds left by integer division; for example, 59999 ms left gives 59999 /
        // 1000 = 59, shown as 59 followed by the seconds character.
        tvYzm.setText(LongMillis / 1000 + "秒");
    }

    // The timer is only created here; it is started once the code has been sent.
    public void startCountdown() {
        // 60000 ms in total with a 1000 ms interval, so the label counts down about sixty seconds,
        // one step per second.
        countDownTimer = new CountdownTimer(60000, 1000);
        countDownTimer.setListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        presenter = new LoginPresenterImpl(this);
        initAgreement();
        // The timer must exist before showLoading, which calls start on it without a null check.
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown and drops the reference when the screen is destroyed; the null
        // check covers a timer that was never created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.tv_yzm, R.id.btn_bind, R.id.tv_skip, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_yzm:
                // The trimmed phone number is checked first for being empty, then with
                // CommonUtil.isPhoneNumber; each failure shows a toast and returns without
                // contacting the presenter.
                String phone = editPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!CommonUtil.isPhoneNumber(phone)) {
                    showToast("电话号码格式不正确");
                    return;
                }
                presenter.requestSmsCode(phone);
                break;

            case R.id.btn_bind:
                String phone1 = editPhone.getText().toString().trim();
                String yzm1 = editYzm.getText().toString().trim();
                // The bind check only requires the trimmed phone number to be non-empty and
                // exactly 11 characters; for example, "13800138000" passes. The code must also be
                // non-empty.
                if (TextUtils.isEmpty(phone1) || phone1.length() != 11) {
                    showToast("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(yzm1)) {
                    showToast("请输入验证码");
                    return;
                }
                // Type 1 sends the unionId to bindPhone together with loginInfo; any other type
                // sends loginInfo through weChatLogin.
                if (loginType == 1) {
                    bindWithUnionId(phone1, yzm1, unionId);
                } else {
                    bindWithThirdParty(loginInfo, phone1, yzm1);
                }
                break;
            case R.id.tv_skip:
                // Opens the home screen with a fade animation and finishes this activity only in
                // onArrival, so the screen stays open if navigation does not arrive.
                Navigation.navigateToHome(ActivityOptionsCompat.makeCustomAnimation(this, R.anim.fade, R.anim.hold), new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void showLoading() {
        // Moves focus to the code field so the user can type the SMS code, then starts the resend
        // countdown and re-enables the bind button.
        editYzm.requestFocus();
        editYzm.setFocusable(true);
        editYzm.setFocusableInTouchMode(true);
        countDownTimer.start();
        onLoginResult(true);
    }

    @Override
    public void onLoginResult(boolean isResult) {
        // true shows the normal button background and allows taps; false shows the error
        // background and blocks taps.
        btnBind.setBackground(getResources().getDrawable(isResult ? R.drawable.selector_btn_wx_login : R.drawable.shape_btn_wx_login_error));
        btnBind.setClickable(isResult);
    }
}
