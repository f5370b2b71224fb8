/*
 * Runs the login screen's network flows: requesting an SMS code, login by password or code, WeChat
 * login through ThirdPartyLogin, and binding a phone to a third-party account. Each request goes
 * through RxRetroHttp.composeRequest with the view and is handled by a BaseApiObserver subclass.
 * On a successful login the returned Family is set on MyApplication and the user name is checked
 * for a "###" suffix. Without the suffix, registerCustomer posts the user to the addCustomer
 * endpoint, and its success calls syncUserSaasId to write "name###id" back to the server.
 * Navigation then goes home, finishing the current Activity on arrival, or to the add-family
 * screen in LGAD mode when age or birth is empty.
 */
package me.zcy.smartcamera.module.login.contract;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.request.WxChatRequest;
import me.domain.smartcamera.domain.response.Family;
import me.domain.smartcamera.domain.response.LoginSmsBean;
import me.domain.smartcamera.domain.response.MessageType;
import me.domain.smartcamera.domain.response.ThirdPartyLoginInfo;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.domain.smartcamera.rxretrofit.exception.ApiException;
import me.domain.smartcamera.rxretrofit.exception.ServerException;
import me.domain.smartcamera.rxretrofit.exception.SuccessWithNullDataException;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.login.contract.LoginContract;
import me.zcy.smartcamera.login.data.repository.LoginRepository;
import me.zcy.smartcamera.login.data.repository.LoginRepositoryImpl;
import me.zcy.smartcamera.module.user.data.repository.UserRepository;
import me.zcy.smartcamera.module.user.data.repository.UserRepositoryImpl;
import me.zcy.smartcamera.g.b.BaseApiObserver;
import me.zcy.smartcamera.share.SignUtil;
import me.zcy.smartcamera.tools.CommonUtil;
import me.zcy.smartcamera.tools.thirdparty.ThirdPartyLogin;

import stubs.server.ServerAddress;
import zuo.biao.library.e.k_2;
import zuo.biao.library.e.q;

public class LoginPresenterImpl extends LoginContract.LoginPresenter {

    /**
     * loginModel serves the login, SMS and bind-phone requests; userModel serves updateUser and
     * updateDetectionType.
     */
    private LoginRepository loginModel = new LoginRepositoryImpl();
    private UserRepository userModel = new UserRepositoryImpl();


    public LoginPresenterImpl(LoginContract.LoginView loginView) {
        super(loginView);
    }


    /**
     * Builds the same request as loginByWechat but adds the phone and SMS code, then sends it
     * through loginByThirdParty; a checked exception from that call is rethrown unchecked.
     */
    @Override
    public void weChatLogin(final ThirdPartyLoginInfo loginInfo, final String phone, String smsCode) {
        WxChatRequest wxChatRequest = new WxChatRequest();
        wxChatRequest.setAccess_token(loginInfo.getAccessToken());
        wxChatRequest.setUnionid(loginInfo.getUnionId());
        wxChatRequest.setOpenid(loginInfo.getOpenId());
        wxChatRequest.setPhone(phone);
        wxChatRequest.setSmsCode(smsCode);
        try {
            loginByThirdParty(loginInfo, wxChatRequest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 请求验证码的短信
     */
    @Override
    public void requestSmsCode(String phone) {
        // The empty check runs before the format check so an empty number gets its own message;
        // either failure returns before any request is sent.
        if (TextUtils.isEmpty(phone)) {
            view.showToast("手机号不能为空");
            return;
        }

        if (!CommonUtil.isPhoneNumber(phone)) {
            view.showToast("电话号码格式不正确");
            return;
        }

        // The success callback shows the sent toast and calls showLoading; onComplete runs the
        // base completion first and then reports onLoginResult(true).
        RxRetroHttp.composeRequest(loginModel.checkSmsCode(phone), view).subscribe(new BaseApiObserver<LoginSmsBean.DataBean>(view) {
            @Override
            protected void success(LoginSmsBean.DataBean data) {
                view.showToast("发送成功");
                view.showLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.onLoginResult(true);
            }
        });


    }

    /**
     * 绑定手机号
     */


    @Override
    public void bindPhone(final String phone, String code, String unionId, final ThirdPartyLoginInfo loginInfo) {
        // On success the server's Family is given the bound phone and the third-party nickname and
        // avatar before it is set on MyApplication, so the app state carries both server and
        // third-party data.
        RxRetroHttp.composeRequest(loginModel.bindPhone(phone, code, unionId), view).subscribe(new BaseApiObserver<UserInfo>() {
            @Override
            protected void success(UserInfo data) {
                view.showToast("绑定成功");
                Family family = data.getFamily();
                family.setPhone(phone);
                family.setNickName(loginInfo.getName());

                family.setAvatar(loginInfo.getIconUrl());
                // registerCustomer returns at once; its own callback later updates the user name
                // through syncUserSaasId.
                registerCustomer(loginInfo.getName(), phone, data.getUserId());
                MyApplication.getInstance().setFamily(family);
                // The view's context is cast to Activity, so this presenter needs an
                // Activity-backed view; finishing it on arrival removes the login screen from the
                // back stack.
                Navigation.navigateToHome(ActivityOptionsCompat.makeCustomAnimation(view.getContext(), R.anim.fade, R.anim.hold), new com.alibaba.android.arouter.facade.callback.NavCallback() {
                    @Override
                    public void onArrival(com.alibaba.android.arouter.facade.Postcard response) {
                        ((Activity) view.getContext()).finish();

                    }
                });
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.onLoginResult(true);
            }
        });
    }

    /**
     * 用户登录
     *
     * @param loginName 登录名
     * @param password  密码
     * @param loginWay  登录方式 0 密码登录 1 验证码登录
     */
    @Override
    public void login(final String loginName, String password, int loginWay) {
        // loginWay 1 picks the enter-code hint; any other value, including 0 for password, picks
        // the enter-password hint.
        String hintStr = loginWay == 1 ? "请输入验证码" : "请输入密码";
        if (TextUtils.isEmpty(loginName)) {
            view.showToast("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            view.showToast(hintStr);
            return;
        }

        // Passing false before the request pairs with the true passed in onComplete and onError,
        // so every outcome of this request ends with onLoginResult(true).
        view.onLoginResult(false);
        RxRetroHttp.composeRequest(loginModel.login(loginName, password, loginWay), this.view).subscribe(new BaseApiObserver<UserInfo>(view) {
            @Override
            protected void success(UserInfo data) {
                view.showToast("登录成功");
                Family family = data.getFamily();
                MyApplication.getInstance().setFamily(family);
                data.setName(family.getPhone());
                MyApplication.getInstance().setFamily(family);
                q.j().J("mFamily", family);
                String name = data.getUser().getName();
                // split drops trailing empty strings, so "Li###42" gives ["Li", "42"] and the id
                // 42 is passed on under USER_SAAS_ID. "Li" and "Li###" both give ["Li"], take the
                // else branch and trigger a new registration.
                String[] nameAndSaasId = name.split("###");
                if (nameAndSaasId.length > 1) {
                    //更新SAASID
                    q.j().D("USER_SAAS_ID", nameAndSaasId[1]);

                } else {
                    // When no id is found, both detection types, 0 and 1, get the same code, and
                    // the customer is registered with the login name used as the mobile number.
                    saveDetectionType(0, "10021002");
                    saveDetectionType(1, "10021002");
                    registerCustomer(nameAndSaasId[0], loginName, data.getUserId());
                }
                //未完善个人信息
                if (TextUtils.isEmpty(family.getAge()) || TextUtils.isEmpty(family.getBirth())) {


                    // A missing age or birth sends the user to the add-family screen in LGAD mode;
                    // unlike the home branch, this branch does not finish the current Activity.
                    Navigation.navigateToAddFamily(MessageType.LGAD, null, null);
                } else {
                    Navigation.navigateToHome(ActivityOptionsCompat.makeCustomAnimation(view.getContext(), R.anim.fade, R.anim.hold), new com.alibaba.android.arouter.facade.callback.NavCallback() {
                        @Override
                        public void onArrival(com.alibaba.android.arouter.facade.Postcard response) {
                            ((Activity) view.getContext()).finish();
                        }
                    });
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.onLoginResult(true);
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first, then the exception message is shown and
                // onLoginResult(true) releases the state set before the request.
                super.onError(e);
                view.showToast(e.getMessage());
                view.onLoginResult(true);
            }
        });

    }

    // 在CRM中登记客户，成功后把返回的客户id以“名字###id”的形式写回用户名
    private void registerCustomer(final String name, String phone, final String id) {
        // The map holds the fields that are signed; the form below must send the same values, and
        // uuid is sent without being part of the map the signature is built from.
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("mobile", phone);
        map.put("owner_staff_id", "1");
        map.put("source", "Android-系统推送");
        map.put("follow", "跟进");
        com.zhy.http.okhttp.OkHttpUtils.post().url(ServerAddress.of("https://crm.example/index/api/addCustomer"))
                .addParams("name", name)
                .addParams("mobile", phone)
                .addParams("owner_staff_id", "1")
                .addParams("uuid", "YOUR_CRM_UUID")
                .addParams("sign", SignUtil.buildSignature(map))
                .addParams("source", "Android-系统推送")
                .addParams("follow", "跟进")
                .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            // A failed request leaves the server-side name without a "###" suffix, so the next
            // login takes the registration branch again.
            @Override
            public void onError(okhttp3.Call call, Exception e, int requestId) {

            }

            @Override
            public void onResponse(String response, int requestId) {
                Gson entries = new Gson();
                JsonObject json = entries.fromJson(response, JsonObject.class);
                // Only code 1 is treated as success. For example, name "Li" and data.id 57 give
                // "Li###57", which is sent with the user id to syncUserSaasId.
                if (json.get("code").getAsInt() == 1) {
                    int data = json.getAsJsonObject("data").get("id").getAsInt();
                    UserRequest userRequest = new UserRequest();
                    userRequest.setName(name + "###" + data);
                    userRequest.setId(id);
                    syncUserSaasId(userRequest);
                }
            }
        });
    }

    /**
     * 第三方登录
     */
    private void loginByThirdParty(final ThirdPartyLoginInfo loginInfo, WxChatRequest wxChatRequest) throws Exception {
        // Four outcomes are handled: user data leads to login and navigation; success without data
        // leads to the bind-phone screen; an error whose cause has code "1002", or is a
        // SocketException, also leads to the bind-phone screen. Any other error only gets the base
        // handling.
        RxRetroHttp.composeRequest(loginModel.weChatLogin(wxChatRequest), view).subscribe(new BaseApiObserver<UserInfo>(view) {
            @Override
            protected void success(UserInfo data) {
                // Called at the start of success so the view's login state is released even if the
                // steps below throw.
                view.onLoginResult(true);
                Family family = data.getFamily();
                MyApplication.getInstance().setFamily(family);
                family.setNickName(loginInfo.getName());
                family.setAvatar(loginInfo.getIconUrl());
                MyApplication.getInstance().setFamily(family);
                q.j().J("mFamily", family);
                data.setName(family.getPhone());
                String name = data.getUser().getName();
                // The same "###" split as in password login decides between passing on the stored
                // id and registering with the third-party name and the family's phone.
                String[] nameAndSaasId = name.split("###");
                if (nameAndSaasId.length > 1) {
                    //更新SAASID
                    q.j().D("USER_SAAS_ID", nameAndSaasId[1]);

                } else {
                    registerCustomer(loginInfo.getName(), family.getPhone(), data.getUserId());
                    saveDetectionType(0, "10021002");
                    saveDetectionType(1, "10021002");
                }
                // The same presenter serves MeFragment, which must redraw the user info after
                // login (the other views don't).
                view.refreshUserInfo();
                // The profile counts as complete only when both age and birth are non-empty.
                // Otherwise the user completes the own profile (/family/add in LGAD mode).
                if (!TextUtils.isEmpty(family.getAge()) && !TextUtils.isEmpty(family.getBirth())) {
                    Navigation.navigateToHome(ActivityOptionsCompat.makeCustomAnimation(view.getContext(), R.anim.fade, R.anim.hold), new com.alibaba.android.arouter.facade.callback.NavCallback() {
                        @Override
                        public void onArrival(com.alibaba.android.arouter.facade.Postcard response) {
                            ((Activity) view.getContext()).finish();

                        }
                    });
                } else {

                    // The phone returned by the server is copied into loginInfo before the user is
                    // sent to complete the profile.
                    loginInfo.setPhone(data.getPhone());
                    Navigation.navigateToAddFamily(MessageType.LGAD, null, null);
                }


            }

            @Override
            protected void dataNull() {
                // dataNull covers a response that succeeded but carried no user data; the user is
                // sent to bind a phone using loginInfo, mode 0 and its union id.
                super.dataNull();
                view.onLoginResult(true);
                Navigation.navigateBindPhone(loginInfo, 0, loginInfo.getUnionId());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.onLoginResult(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onLoginResult(true);
                // code stays empty unless the cause is one of the three API exception types. A
                // SocketException cause navigates directly and leaves code empty, so the "1002"
                // check below cannot open the bind screen a second time.
                String code = "";
                if (e.getCause() instanceof ApiException) {
                    code = ((ApiException) (e.getCause())).getCode();
                } else if (e.getCause() instanceof ServerException) {
                    code = ((ServerException) (e.getCause())).getCode();
                } else if (e.getCause() instanceof SuccessWithNullDataException) {
                    code = ((SuccessWithNullDataException) (e.getCause())).getCode();
                } else if (e.getCause() instanceof SocketException) {

                    Navigation.navigateBindPhone(loginInfo, 0, loginInfo.getUnionId());


                }
                if (TextUtils.equals("1002", code)) {

                    Navigation.navigateBindPhone(loginInfo, 0, loginInfo.getUnionId());


                }
            }
        });

    }

    /**
     * Used after the SDK login completes, so the request carries only the access token, union id
     * and open id, with no phone or SMS code.
     */
    public void loginByWechat(ThirdPartyLoginInfo loginInfo) throws Exception {
        WxChatRequest wxChatRequest = new WxChatRequest();
        wxChatRequest.setAccess_token(loginInfo.getAccessToken());
        wxChatRequest.setUnionid(loginInfo.getUnionId());
        wxChatRequest.setOpenid(loginInfo.getOpenId());
        loginByThirdParty(loginInfo, wxChatRequest);
    }

    /**
     * userRequest's name must contain "###" followed by the id, since the success callback reads
     * split("###")[1]; for "Li###57" it passes "57" under USER_SAAS_ID, the same key that login
     * uses for an existing suffix.
     */
    public void syncUserSaasId(final UserRequest userRequest) {
        RxRetroHttp.composeRequest(userModel.updateUser(userRequest), view).subscribe(new BaseApiObserver<TApiResult>(view) {


            @Override
            protected void error(Throwable e) {
                super.error(e);
            }

            @Override
            protected void success(TApiResult data) {
                k_2.d("data", data.getMessage());
                q.j().D("USER_SAAS_ID", userRequest.getName().split("###")[1]);
            }
        });
    }

    @Override
    public void weChatLogin(String platform) {
        // Starts the platform login ("weixin"); the info it returns goes to loginByWechat.
        ThirdPartyLogin.login((Activity) view.getContext(), platform, new ThirdPartyLogin.LoginListener() {

            @Override
            public void onError(String platform, int action, Throwable error) {
                // Failure and cancel both call dismissLoading; only failure shows a toast, while
                // cancel only logs.
                view.dismissLoading();
                view.showToast("微信登录失败");
                j.f.h.d.DebugLog.a("错误" + error.getMessage());
            }

            @Override
            public void onCancel(String platform, int action) {
                view.dismissLoading();
                j.f.h.d.DebugLog.a("用户已取消");
            }

            @Override
            public void onComplete(String platform, int action, ThirdPartyLoginInfo loginInfo) {
                try {
                    // A checked exception from loginByWechat is rethrown unchecked inside the SDK
                    // callback.
                    loginByWechat(loginInfo);
                } catch (Exception e) {
                    throw new RuntimeException(e);

                }
            }

            @Override
            public void onStart(String platform) {
                // onStart shows the loading message that onError and onCancel later dismiss.
                view.showMessage("正在加载");
            }
        });
    }


    private void saveDetectionType(final int autherType, final String code) {

        // autherType 0 selects the U14 key and any other value selects the BV key; both key
        // strings end in a non-breaking space, so any code reading them must use the exact same
        // string.
        RxRetroHttp.composeRequest(userModel.updateDetectionType(autherType, code), view).subscribe(new BaseApiObserver<TApiResult>() {
            @Override
            protected void success(TApiResult data) {
                // The value written is "10021001" only when code equals that string; any other
                // code is written as "10021002", whatever its value.
                if (code.equals("10021001")) {
                    q.j().D(autherType == 0 ? "DECTION_U14_TYPE\u00a0" : "DECTION_BV_TYPE\u00a0", "10021001");
                } else {
                    q.j().D(autherType == 0 ? "DECTION_U14_TYPE\u00a0" : "DECTION_BV_TYPE\u00a0", "10021002");
                }


            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });

    }
}
