/*
 * Login screen hosting three login fragments in a pager that cannot be swiped, in adapter order:
 * WeChat, password, phone. EventBus messages move between pages, close the screen, start WeChat
 * login or replace the presenter. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy. A confirm dialog asks for the READ_PHONE_STATE permission. If it is refused, the
 * user sees a prompt or a shortcut to system settings.
 */
package me.zcy.smartcamera.model.Login.presentation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.blankj.utilcode.util.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import k.a.a.f_2;

import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.ActionCallback;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.customview.TouchHandleViewPager;
import me.zcy.smartcamera.dialog.ConfirmDialog;
import me.zcy.smartcamera.login.contract.LoginContract;
import me.zcy.smartcamera.module.login.contract.LoginPresenterImpl;
import me.zcy.smartcamera.share.AppSettingsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.e.q;

@Route(path = "/login/log")
public class LoginActivity  extends TBaseActivity implements LoginContract.LoginView {

    private LoginContract.LoginPresenter presenter;

    /**
     * Finishes the caller when the context is an Activity, so building the intent also closes that
     * screen; other contexts only get the intent back.
     */
    public static Intent createIntent(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return new Intent(context, LoginActivity.class);
    }

    @BindView(R.id.view_pager)
    TouchHandleViewPager viewPager;

    /**
     * 显示 设备信息权限提示弹窗
     * */
    private void showPermissionDialog() {
        // Only confirming the dialog requests the permission; cancelling it does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(LoginActivity.this);
        confirmDialog.setSimpleContent(null, "为收集应用异常信息，提高用户体验，请授予以下权限。" +
                "\n1、获取设备信息权限：用于获取设备异常或错误日志", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RxPermissions rxPermissions = new RxPermissions(LoginActivity.this);
                // requestEach emits one result per permission, here only READ_PHONE_STATE.
                rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                        .subscribe(permission -> {
                            LogUtils.d("当前permission：" + permission.name + "  " + permission.granted);
                            if (!permission.granted) {
                                // When a rationale may still be shown, a prompt string is passed
                                // to f_2.p. Otherwise "user_refuse_phone_permission" and 1 are
                                // passed to q.j().z and a tip dialog offers the settings page.
                                if (permission.shouldShowRequestPermissionRationale) {
                                    if (permission.name.equals(Manifest.permission.READ_PHONE_STATE)) {
                                        f_2.p("请开启获取设备信息权限！");
                                    }

                                } else {
                                    q.j().z("user_refuse_phone_permission", 1);
                                    if (permission.name.equals(Manifest.permission.READ_PHONE_STATE)) {
                                        showTipDialog("请开启获取设备信息权限", new ActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                try {
                                                    j.f.h.d.DebugLog.f("onResult");
                                                    // Tries the permission settings page first; if that
                                                    // throws, it falls back to the general app settings
                                                    // page.
                                                    AppSettingsUtils.openPermissionSettings(LoginActivity.this);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    AppSettingsUtils.openAppSettings(LoginActivity.this);
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                // Cancelling the tip makes the same q.j().z call as
                                                // the refusal branch.
                                                q.j().z("user_refuse_phone_permission", 1);
                                            }
                                        }, true);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {

        // Messages are matched by exact text; the page indices follow the adapter order (0 WeChat,
        // 1 password, 2 phone), and unmatched messages are ignored.
        if (event.getMessage().equals("关闭登录")) {
            finish();
        } else if (event.getMessage().equals("快捷登录")) {
            viewPager.setCurrentItem(2);
        } else if (event.getMessage().equals("密码登录")) {
            viewPager.setCurrentItem(1);
        } else if (event.getMessage().equals("返回微信登录")) {
            viewPager.setCurrentItem(0);
        } else if (event.getMessage().equals("微信登录")) {
            presenter.weChatLogin("weixin");
        } else if(event.getMessage().equals("修改HOST")){
            // Replaces the presenter with a freshly built LoginPresenterImpl bound to this view.
            presenter = new LoginPresenterImpl(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.zhengsr.skinlib.f_2.h(null);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this activity is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // With touch paging off, pages change only through setCurrentItem in Event; an offscreen
        // limit of 3 keeps all three fragments alive.
        viewPager.setCanTouch(false);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new me.zcy.smartcamera.view.pager.SimpleFragmentAdapter(getSupportFragmentManager(), Navigation.getWxLoginFragment(), Navigation.getPwLoginFragment(), Navigation.getPhoneLoginFragment()));
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Both view callbacks are empty, so this screen shows nothing for presenter loading or login
     * results.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onLoginResult(boolean result) {

    }
}
