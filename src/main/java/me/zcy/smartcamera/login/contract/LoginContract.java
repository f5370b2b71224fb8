/*
 * Pairs the login screen's view callbacks with an abstract presenter that is bound to that view
 * through BasePresenter. The presenter covers password or SMS login, WeChat login, phone binding
 * and SMS code requests.
 */
package me.zcy.smartcamera.login.contract;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.domain.response.ThirdPartyLoginInfo;

public interface LoginContract {


    interface LoginView extends BaseView {

        /**
         * 登录结果
         */
        void onLoginResult(boolean isBindPhone);

        /**
         * 显示加载中
         */
        void showLoading();

        /**
         * 登录后刷新用户信息（我的页面）
         */
        default void refreshUserInfo() {
        }

    }

    abstract class LoginPresenter extends BasePresenter<LoginView> {

        public LoginPresenter(LoginView view) {
            super(view);
        }


        /**
         * This overload takes a ThirdPartyLoginInfo plus a phone number and SMS code. The other
         * weChatLogin takes only a platform string.
         */
        public abstract void weChatLogin(ThirdPartyLoginInfo info, String phone, String smsCode);


        public abstract void login(String phone, String pwd, int mode);

        public abstract void weChatLogin(String platform);

        public abstract void bindPhone(String phone, String smsCode, String unionId, ThirdPartyLoginInfo info);

        public abstract void requestSmsCode(String phone);
    }



}
