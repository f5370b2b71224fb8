/*
 * Shows a login screen with a login tile, a switch to password login, a host-entry box and a
 * support link, and turns each tap into either an EventBus MessageEvent or a change of server
 * address. onCreateView binds the views through ButterKnife, builds the agreement text with two
 * clickable spans and installs a LoginPresenterImpl; onDestroyView releases the bindings. The
 * agreement checkbox feeds the agreed flag, which gates the login tile. Applying a host writes the
 * static MyApplication.apiPath and ServerApi.BASE_URL, rebuilds the shared RxRetroHttp client, and
 * then creates a new presenter.
 */
package me.zcy.smartcamera.model.Login.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Objects;

import me.domain.smartcamera.common.api.HeaderInterceptor;
import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.g.d.PresenterFragment;
import me.zcy.smartcamera.customview.PrivacyPolicySpan;
import me.zcy.smartcamera.customview.UserAgreementSpan;
import me.zcy.smartcamera.login.contract.LoginContract;
import me.zcy.smartcamera.module.login.contract.LoginPresenterImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录页面
 */
@Route(path = "/login/wx")
public class WxLoginFragment extends PresenterFragment implements LoginContract.LoginView {

    @BindView(R.id.rl_wx_login)
    RelativeLayout rlWxLogin;
    @BindView(R.id.tv_pw_login)
    TextView tvPwLogin;
    @BindView(R.id.iv_login_logo)
    ImageView ivLoginLogo;
    @BindView(R.id.ll_host_item)
    LinearLayout linearLayout;
    @BindView(R.id.edit_ip)
    EditText editIp;
    @BindView(R.id.login_tv_contract)
    TextView loginTvContract;
    @BindView(R.id.cb)
    CheckBox checkBox;
    Unbinder unbinder;
    /**
     * Set only through setAgreed and starts false, so the login tile shows a toast until the
     * checkbox has been ticked in this fragment instance.
     */
    private boolean agreed;

    /**
     * The signature matches CompoundButton.OnCheckedChangeListener, so initView can pass it as a
     * method reference; buttonView is ignored.
     */
    private void setAgreed(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
    }

    public void initView() {
        // requireNonNull throws NullPointerException if the fragment has no context; initView is
        // only called from onCreateView, while the fragment is attached.
        String checkBoxContract = Objects.requireNonNull(getContext()).getResources().getString(R.string.agreement);
        SpannableStringBuilder builder = new SpannableStringBuilder(checkBoxContract);
        // The offsets 5..11 and 12..end are fixed character positions in the R.string.agreement
        // text. If that text changes, these numbers must move with it. setSpan throws
        // IndexOutOfBoundsException when an end lies past the string length.
        builder.setSpan(new UserAgreementSpan(), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new PrivacyPolicySpan(), 12, checkBoxContract.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginTvContract.setText(builder);
        // Without LinkMovementMethod the TextView does not deliver taps to the two spans, so the
        // links would not respond.
        loginTvContract.setMovementMethod(LinkMovementMethod.getInstance());

        checkBox.setOnCheckedChangeListener(this::setAgreed);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_wx_login, container, false);
        // Binding must come before initView, which dereferences loginTvContract and checkBox; the
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, inflate);
        initView();

        setPresenter(new LoginPresenterImpl(this));

        // The view returned by super is discarded; the fragment shows the layout inflated above.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound fields and detaches the click listeners; a second call throws
        // IllegalStateException, so it must run once per onCreateView.
        unbinder.unbind();
    }


    /**
     * The LoginView callbacks are empty, so loading and login-result notifications from the
     * presenter have no visible effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onLoginResult(boolean success) {

    }


    @OnClick({R.id.rl_wx_login, R.id.tv_pw_login, R.id.btn_sethost, R.id.call})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sethost:
                // Surrounding whitespace is trimmed before counting slashes, so stray spaces do
                // not end up in the URL or the API path.
                String content = editIp.getText().toString().trim();
                // more than two slashes means the last segment is the API path
                int count = 0;
                for (int i = 0; i < content.length(); i++) {
                    if (String.valueOf(content.charAt(i)).equals("/")) {
                        count++;
                    }
                }
                // BASE_URL keeps the prefix (its URLs are BASE_URL + "/mobile/..."); the Retrofit
                // client gets the address without it, as its paths start with the prefix.
                String host = content;
                if (count > 2) {
                    String[] split = content.split("/");
                    MyApplication.apiPath = split[split.length - 1];
                    host = content.substring(0, content.lastIndexOf("/"));
                } else {
                    MyApplication.apiPath = "";
                }
                ServerApi.BASE_URL = content;
                // The shared HTTP client is rebuilt on every host change so later requests use the
                // new address.
                RxRetroHttp.getInstance()
                        .resetInterceptor()
                        .setBaseUrl(host)
                        .setApiResultClass(TApiResult.class)
                        .setTimeOut(15000)
                        .addInterceptor(new HeaderInterceptor())
                        //默认错误信息
                        .setDefaultErrMsg("服务异常，请稍候再试")
                        //生成
                        .generateRetroClient();
                showToast("Host替换成功");
                // The event is posted only after the new client has been generated.
                EventBus.getDefault().post(new MessageEvent("修改HOST"));
                // A new presenter is created after the client rebuild, replacing the one installed
                // in onCreateView.
                setPresenter(new LoginPresenterImpl(this));

                break;
            case R.id.rl_wx_login:
                // The login event is posted only if the agreement box is ticked; otherwise the
                // user gets a toast asking them to accept both documents.
                if (agreed)
                    EventBus.getDefault().post(new MessageEvent("微信登录"));
                else showToast("请勾选同意《用户协议》和《隐私政策》");
                break;
            case R.id.tv_pw_login:
                // Switching to password login posts its event without checking the agreement flag.
                EventBus.getDefault().post(new MessageEvent("密码登录"));
                break;
            case R.id.call:
                // Opens the support chat page in an H5 activity; the query string carries
                // zuo.biao.library.b_2.a and a fixed c5 value.
                Navigation.getH5Activity("客服", "https://yzf.qq.com/xv/web/static/chat/index" +
                                ".html?sign=YOUR_CHAT_SIGN&c4="
                                + zuo.biao.library.b_2.a + "&c5=1.6.4",
                        "");
                break;

        }
    }
}
