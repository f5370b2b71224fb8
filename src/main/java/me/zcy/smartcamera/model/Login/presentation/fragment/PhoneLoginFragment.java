/*
 * Phone-number and SMS-code login screen: the user enters a number, requests a code, and submits
 * both to LoginPresenterImpl, which reports back through showLoading and onLoginResult. Every
 * action that sends a request or starts WeChat login first checks the agreed flag, which is set
 * from the consent checkbox. A 60-second CountdownTimer controls the code button's label and
 * whether it can be tapped after a code is sent. Switching to password or WeChat login is not done
 * here; the fragment posts MessageEvent strings on the default EventBus, and it also listens there
 * for a host change that rebuilds the presenter.
 */
package me.zcy.smartcamera.model.Login.presentation.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;

import me.domain.smartcamera.domain.response.MessageEvent;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.activity.YanZhengActivity;
import me.zcy.smartcamera.g.d.PresenterFragment;
import me.zcy.smartcamera.customview.PrivacyPolicySpan;
import me.zcy.smartcamera.customview.UserAgreementSpan;
import me.zcy.smartcamera.login.contract.LoginContract;
import me.zcy.smartcamera.module.login.contract.LoginPresenterImpl;
import me.zcy.smartcamera.timer.CountdownListener;
import me.zcy.smartcamera.timer.CountdownTimer;
import me.zcy.smartcamera.tools.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/login/phone")
public class PhoneLoginFragment extends PresenterFragment<LoginPresenterImpl> implements CountdownListener, LoginContract.LoginView {

  @BindView(R.id.edit_phone)
  EditText editPhone;/*手机号*/
  @BindView(R.id.edit_yzm)
  EditText editYzm;/*验证码*/
  @BindView(R.id.tv_yzm)
  TextView tvYzm;/*获取验证码*/
  @BindView(R.id.btn_login)
  Button btnLogin;/*登录*/
  @BindView(R.id.tv_pw_login)
  TextView tvPwLogin;/*跳转切换密码登录*/
  @BindView(R.id.ll_wx_login)
  LinearLayout llWxLogin;/*跳转微信登录*/
  @BindView(R.id.login_tv_contract)
  TextView loginTvContract;/*用户协议与隐私政策*/
  @BindView(R.id.cb)
  CheckBox checkBox;/*隐私同意勾选框*/
  /**
   * Mirrors the consent checkbox and starts false, so every gated action is refused until the box
   * is ticked; only the checkbox listener writes it.
   */
  private boolean agreed;

  Unbinder unbinder;
  /**
   * Created in initViews and cancelled and set to null in onDestroyView; showLoading starts it, so
   * showLoading must not run after the view is destroyed.
   */
  CountdownTimer countDownTimer;

  private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
    agreed = isChecked;
  }

  /**
   * Runs on the main thread. Only "修改HOST" is handled; it replaces the presenter, so later
   * requests use a freshly built LoginPresenterImpl.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void Event(MessageEvent event) {
    String message = event.getMessage();
    // HOST 变更后重新创建 presenter
    if (message.equals("修改HOST")) {
      presenter = new LoginPresenterImpl(this);

    }
  }

  @Override
  public void onCountdownFinished() {
    // Restores the label and re-enables tapping when the run ends, so a new code can be requested.
    tvYzm.setText("发送验证码");
    tvYzm.setClickable(true);
  }

  @Override
  public void onCountdownTick(long l) {
    // Clickability is reset on every tick, so the button stays locked for the whole countdown even
    // if something re-enables it in between.
    tvYzm.setClickable(false);
    // Integer division truncates, e.g. l = 59000 shows "59秒" and l = 1500 shows "1秒".
    tvYzm.setText(l / 1000 + "秒");
  }

  public void initViews() {
    // EventBus refuses a second registration of the same subscriber, so this check keeps a
    // repeated initViews call from failing.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);

    }
    // 60000 ms in total with a 1000 ms interval gives about one tick per second for one minute;
    // this fragment receives both the tick and finish callbacks.
    countDownTimer = new CountdownTimer(60000L, 1000L);
    countDownTimer.setListener(this);
    String agreement = getResources().getString(R.string.agreement);
    SpannableStringBuilder textToSpan = new SpannableStringBuilder(agreement);
    // Offsets are character indices into the R.string.agreement text: [5, 11) gets the
    // user-agreement span and [12, end) gets the privacy-policy span, so the string needs at least
    // 12 characters or setSpan throws.
    textToSpan.setSpan(new UserAgreementSpan(), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textToSpan.setSpan(new PrivacyPolicySpan(), 12, agreement.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    loginTvContract.setText(textToSpan);
    // Without LinkMovementMethod the TextView does not pass taps on to clickable spans in its
    // text.
    loginTvContract.setMovementMethod(LinkMovementMethod.getInstance());
    // Keeps agreed in step with the box on every toggle.
    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      onAgreementChecked(buttonView, isChecked);
    });
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_phone_login, container, false);
    // Binding must come before initViews, because initViews reads loginTvContract and checkBox,
    // which stay null until bound.
    unbinder = ButterKnife.bind(this, root);
    setPresenter(new LoginPresenterImpl(this));
    initViews();
    // The superclass result is not used; the inflated root of this layout is what gets returned.
    super.onCreateView(inflater, container, savedInstanceState);


    return root;
  }

  @Override
  public void onDestroyView() {
    // The timer is cancelled before unbind sets tvYzm to null, because its tick and finish
    // callbacks write to that view.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    super.onDestroyView();
    // unbind throws IllegalStateException on a second call, so it must pair with the single bind
    // in onCreateView.
    unbinder.unbind();
    // After this the host-change event no longer reaches the fragment; initViews registers again
    // on the next onCreateView.
    EventBus.getDefault().unregister(this);
  }

  @OnClick({R.id.tv_pw_login, R.id.btn_login, R.id.tv_forget_pw, R.id.ll_wx_login, R.id.iv_back,
      R.id.tv_yzm})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // This link and the back arrow both post "密码登录"; whichever subscriber handles that string
      // performs the switch.
      case R.id.tv_pw_login:
        MessageEvent messageEventPW = new MessageEvent("密码登录");
        EventBus.getDefault().post(messageEventPW);
        break;
      case R.id.btn_login:
        // Consent is checked first, so an unticked box is reported even when the fields are empty.
        if (!agreed) {
          showToast("请勾选同意《用户协议》和《隐私政策》");
          return;
        }
        // Trimming means input made only of spaces counts as empty.
        String phone = editPhone.getText().toString().trim();
        String yzm = editYzm.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
          showToast("请输入用户名");
          return;
        }
        if (TextUtils.isEmpty(yzm)) {
          showToast("请输入验证码");
          return;
        }
        // Passes 1 as the third argument; the password screen calls the same method with 0.
        presenter.login(phone, yzm, 1);
        break;
      case R.id.tv_forget_pw:
        startActivity(YanZhengActivity.createIntent(getActivity()));
        break;
      case R.id.ll_wx_login:
        // WeChat login is only requested by posting an event, and only after consent.
        if(agreed){
            MessageEvent messageEvent = new MessageEvent("微信登录");
            EventBus.getDefault().post(messageEvent);

        }else {
          showToast("请勾选同意《用户协议》和《隐私政策》");
        }
        break;
      case R.id.iv_back:
        MessageEvent messageEvent = new MessageEvent("密码登录");
        EventBus.getDefault().post(messageEvent);
        break;
      case R.id.tv_yzm:
        if (!agreed) {
          showToast("请勾选同意《用户协议》和《隐私政策》");
          return;
        }
        // Checks run in order: consent, non-empty, then CommonUtil.isPhoneNumber; only a number
        // that passes all three reaches requestSmsCode.
        String phoneNumber = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
          showToast("手机号不能为空");
          return;
        }
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
          showToast("电话号码格式不正确");
          return;
        }
        presenter.requestSmsCode(phoneNumber);
        break;
      default:
        //不进行操作
        break;
    }
  }

  /**
   * On this screen showLoading follows a sent code: it focuses the code field, confirms with a
   * toast, starts the 60 s countdown and re-enables the login button.
   */
  @Override
  public void showLoading() {
    editYzm.requestFocus();
    editYzm.setFocusable(true);
    editYzm.setFocusableInTouchMode(true);

    showToast("发送成功");
    // Uses the timer built in initViews, which is null after onDestroyView.
    countDownTimer.start();
    onLoginResult(true);
  }

  @Override
  public void onLoginResult(boolean success) {
    // Success shows the normal selector background and allows taps; failure shows the error shape
    // and blocks taps, so this also acts as the login button's enable switch.
    btnLogin.setBackground(getResources().getDrawable(
        success ? R.drawable.selector_btn_wx_login : R.drawable.shape_btn_wx_login_error));
    btnLogin.setClickable(success);
  }


}
