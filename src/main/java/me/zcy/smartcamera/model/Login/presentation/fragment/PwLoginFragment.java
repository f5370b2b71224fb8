/*
 * Account and password login screen. The agreed flag, set only from the consent checkbox, gates
 * both password login and WeChat login. Password login goes through login(), which disables the
 * login button before asking LoginPresenterImpl to sign in, and onLoginResult is the only code
 * that enables the button again. Switching to the SMS screen, going back to WeChat login or
 * starting WeChat login is done by posting MessageEvent strings on the default EventBus, which is
 * also where a host change arrives and replaces the presenter.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/login/pw")
public class PwLoginFragment extends PresenterFragment<LoginPresenterImpl> implements LoginContract.LoginView {

  @BindView(R.id.tv_forget_pw)
  TextView tvForgetPw;/*忘记密码*/
  @BindView(R.id.btn_login)
  Button btnLogin;/*登录按钮*/
  @BindView(R.id.tv_phone_login)
  TextView tvPhoneLogin;/*手机号登录*/
  @BindView(R.id.ll_wx_login)
  LinearLayout llWxLogin;/*微信登录*/
  @BindView(R.id.edit_phone)
  EditText etPhone;/*登录账号*/
  @BindView(R.id.edit_pw)
  EditText etPw;/*登录密码*/

  @BindView(R.id.login_tv_contract)
  TextView loginTvContract;/*用户协议与隐私政策*/
  @BindView(R.id.cb)
  CheckBox checkBox;/*隐私同意勾选框*/

  Unbinder unbinder;
  /**
   * False until the box is ticked; checked before password login and WeChat login, but not before
   * the forgot-password link.
   */
  private boolean agreed;

  private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
    agreed = isChecked;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void Event(MessageEvent event) {
    String message = event.getMessage();
    // HOST 变更后重新创建 presenter
    if (message.equals("修改HOST")) {
      // The replacement is bound to this fragment as its view, in the same way as the one created
      // in onCreateView.
      presenter = new LoginPresenterImpl(this);

    }
  }

  /**
   * Left empty: this screen sends no code, unlike the SMS screen, where showLoading starts the
   * countdown.
   */
  @Override
  public void showLoading() {

  }

  public void initViews() {
    // Prevents the exception EventBus raises when the same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    String agreement = getResources().getString(R.string.agreement);
    SpannableStringBuilder textToSpan = new SpannableStringBuilder(agreement);
    // Uses the same offsets as the SMS screen, [5, 11) and [12, end), so R.string.agreement needs
    // at least 12 characters.
    textToSpan.setSpan(new UserAgreementSpan(), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textToSpan.setSpan(new PrivacyPolicySpan(), 12, agreement.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    loginTvContract.setText(textToSpan);
    loginTvContract.setMovementMethod(LinkMovementMethod.getInstance());
    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      onAgreementChecked(buttonView, isChecked);
    });
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_pw_login, container, false);
    unbinder = ButterKnife.bind(this, root);
    // Views are bound before initViews reads them; initViews runs before the presenter exists
    // here, which works because it never touches the presenter.
    initViews();
    setPresenter(new LoginPresenterImpl(this));
    super.onCreateView(inflater, container, savedInstanceState);

    return root;
  }

  /**
   * There is no timer on this screen, so teardown is unbinding, which may happen only once, and
   * leaving the EventBus.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    EventBus.getDefault().unregister(this);
  }

  @OnClick({R.id.tv_phone_login, R.id.btn_login, R.id.tv_forget_pw, R.id.ll_wx_login, R.id.iv_back})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_phone_login:
        // The screen switch is left to whichever subscriber handles this string.
        MessageEvent messageEventPhone = new MessageEvent("快捷登录");
        EventBus.getDefault().post(messageEventPhone);
        break;
      case R.id.btn_login:
        if (!agreed) {
          showToast("请勾选同意《用户协议》和《隐私政策》");
          return;
        }
        // Trimming means input made only of spaces counts as empty.
        String phone = etPhone.getText().toString().trim();
        String pw = etPw.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
          showToast("请输入用户名");
          return;
        }
        if (TextUtils.isEmpty(pw)) {
          showToast("请输入密码");
          return;
        }
        // Goes through login() instead of the presenter directly so that the button is disabled
        // first.
        login(phone, pw);

        break;
      case R.id.tv_forget_pw:
        startActivity(YanZhengActivity.createIntent(getActivity()));
        break;
      case R.id.ll_wx_login:
        if(agreed){
            MessageEvent messageEvent = new MessageEvent("微信登录");
            EventBus.getDefault().post(messageEvent);

        }else {
          showToast("请勾选同意《用户协议》和《隐私政策》");
        }
        break;
      case R.id.iv_back:
        // Unlike the SMS screen, back here posts "返回微信登录" rather than the password-login event.
        MessageEvent messageEvent = new MessageEvent("返回微信登录");
        EventBus.getDefault().post(messageEvent);
        break;
      default:
        //不进行操作
        break;
    }
  }
  /**
   * Disabling first blocks further taps until onLoginResult(true) is called; until then the button
   * keeps its error look and cannot be tapped. The third argument is 0 here, where the SMS screen
   * passes 1.
   */
  public void login(String name,String pw){
    onLoginResult(false);
    presenter.login(name,pw,0);
  }
  /**
   * Switches between the normal selector and the error shape, and makes the button clickable only
   * on success.
   */
  @Override
  public void onLoginResult(boolean success) {
    btnLogin.setBackground(getResources().getDrawable(
        success ? R.drawable.selector_btn_wx_login : R.drawable.shape_btn_wx_login_error));
    btnLogin.setClickable(success);
  }


}
