/*
 * Runs the launch screen. On a fresh install it shows a two-step privacy agreement dialog; after
 * consent is stored in the "argeement" preferences, it creates picture subdirectories, asks the
 * presenter for a new splash and shows the one returned by q.j().r("splash_image"). Showing the
 * splash starts a 2-second countdown and posts a 2-second delayed jumpToNextPage on a shared
 * main-looper handler. Tapping the timer, an ad tap, onRestart and onDestroy cancel or reschedule
 * that handler. jumpToNextPage routes to the guide, login or home page from the firstStart flag
 * and the stored "JWT" value, then finishes on arrival.
 */
package me.zcy.smartcamera.model.splash.presentation;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Objects;

import me.domain.smartcamera.domain.response.SplashResponse;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.customview.CountSkipTimerButton;
import me.zcy.smartcamera.customview.PrivacyPolicySpan;
import me.zcy.smartcamera.customview.UserAgreementSpan;
import me.zcy.smartcamera.dialog.splash.presenter.SplashContract;
import me.zcy.smartcamera.dialog.splash.presenter.SplashPresenterImpl;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.tools.thirdparty.UmengConfig;

import zuo.biao.library.e.q;

/**
 * 开屏页面
 */
@Route(path = "/welcome/splash")
public class SplashActivity extends TBaseActivity implements SplashContract.SplashView {

    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.btn_timer)
    CountSkipTimerButton btnTimer;
    // 延时跳转
    private Handler handler;

    /**
     * Set when an ad with a URL is opened; onRestart then reschedules the jump when the user comes
     * back.
     */
    private boolean hasClickedAd = false; // 是否已点击广告

    private SharedPreferences guidePreferences;//判断软件第一次启动

    private SplashContract.SplashPresenter presenter;

    private boolean imageLoaded = false; // 本地是否加载了图片
    private SharedPreferences agreementPreferences;//判断是否已同意隐私协议
    /**
     * Makes the countdown button start only on the first showSplashImage call.
     */
    private boolean isFirstShow = true; // 是否第一次显示视图

    /**
     * The response passed to showSplashImage in onCreate; showSplash compares the network result
     * against it.
     */
    private SplashResponse splashResponse;

    /**
     * False while the dialog shows its first text; onAgreementClick sets it true when switching to
     * the confirmation text.
     */
    private boolean isAgreementSecondStep = false;//判断是否到了二次确认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        presenter = new SplashPresenterImpl(this);

        agreementPreferences = getSharedPreferences("argeement", MODE_PRIVATE);

        // Defaults to false, so a fresh install takes the dialog branch and schedules no jump
        // until the user agrees.
        boolean isClickAgreement = agreementPreferences.getBoolean("IS_CLICK_AGREEMENT", false);

        if (isClickAgreement) {


            // getExternalFilesDir can return null when external storage is unavailable, so the
            // resulting exception is caught and logged and startup continues.
            try {
                String absolutePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;

                FileUtil.createDirectory(absolutePath + "/OpenCvDraw");
                FileUtil.createDirectory(absolutePath + "/STBImage");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 在这里请求一次新的资源显示
            presenter.loadSplash();
            // 请求本地的缓存
            splashResponse = (SplashResponse) q.j().r("splash_image");
            // Called even when the value is null, because showSplashImage still schedules the jump
            // in that case.
            showSplashImage(splashResponse);


        } else {

           View view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_agreement, null);

            Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(getContext(), view, Gravity.CENTER, false, false).show();

            TextView tvNo = view.findViewById(R.id.textViewStart);
            TextView tvTips = view.findViewById(R.id.tv_tips);
            TextView tvYes = view.findViewById(R.id.textViewEnd);

            TextView tvAgreement = view.findViewById(R.id.tv_agreement);
            TextView tvContent = view.findViewById(R.id.textViewContent);

            String string = Objects.requireNonNull(getContext()).getResources().getString(R.string.spalsh_agreement);

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(string);

            //给第9到第15的字体设置点击事件
            stringBuilder.setSpan(new UserAgreementSpan(), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //给第16到最后的字体设置点击事件
            stringBuilder.setSpan(new PrivacyPolicySpan(), 16, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAgreement.setText(stringBuilder);
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());


            // The flag is checked before onAgreementClick flips it. The first tap therefore only
            // switches the dialog to its second step, and a second tap dismisses the dialog and
            // finishes the activity.
            tvYes.setOnClickListener(view1 -> {
                if (isAgreementSecondStep) {
                    dialog.dismiss();
                }
                onAgreementClick(tvContent,tvTips,tvYes,tvNo,view1);
            });
            // This button stores agreement at either step; in the second step it is relabelled
            // "同意并继续".
            tvNo.setOnClickListener(view1 -> {
                onAgreeClick(dialog, view1);
            });

        }

    }


    /**
     * 显示开屏页面的图片
     *
     * @param data 闪屏页的实体类
     */
    private void showSplashImage(SplashResponse data) {

        // A null response shows no image or timer, but the jump is still scheduled below.
        if (data != null) {
            if (!imageLoaded) {
                Glide
                        .with(this)// 以下为通过glide请求网络图片
                        .load(data.getImage())
                        .into(iv);
            }

            iv.setOnClickListener(v -> onAdClick(data, v));
            if (isFirstShow) {
                isFirstShow = false;
                // 可以进行倒计时操作

                // 使得圆圈可见
                btnTimer.setVisibility(View.VISIBLE);

                // The 2000 ms countdown matches the 2000 ms delay in scheduleJump.
                btnTimer.startCountdown(2000L).start();

                // 监听完成时调用的点击事件
                btnTimer.setOnClickListener(v -> onTimerClick(v));
            }
        }
        // 两秒后跳转至下一页面
        scheduleJump();
    }

    /**
     * The handler is created lazily on the main looper, and each call posts another delayed jump,
     * so callers must cancel pending jumps with removeCallbacksAndMessages(null) to avoid opening
     * the next page twice.
     */
    private void scheduleJump() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(() -> jumpToNextPage(), 2000L);
    }

    private void onAdClick(SplashResponse data, View v) {
        // 说明存在广告url
        if (!TextUtils.isEmpty(data.getUrl())) {
            hasClickedAd = true;
            Navigation.getH5Activity("",data.getUrl(),null);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void onTimerClick(View v) {
        // 取消两秒后的跳转，避免重复打开下一页面
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        jumpToNextPage();
    }

    /**
     * 隐私协议弹框的点击事件
     */
    private void onAgreementClick(TextView tvContent, TextView tvTips, TextView textViewEnd, TextView tvNo, View view) {


        // The first call swaps the dialog to the confirmation text and relabels the buttons, which
        // swaps their meaning; any later call finishes the activity.
        if (!isAgreementSecondStep) {

            tvContent.setText(getResources().getText(R.string.spalsh_tips2));
            tvTips.setText("隐私协议提示");
            textViewEnd.setText("不同意并退出");
            tvNo.setText("同意并继续");
            isAgreementSecondStep = true;

        } else {
            finish();
        }

    }

    /**
     * 弹框同意的点击事件
     *
     * @param dialog 隐私协议Dialog
     * @param view   view
     */


    private void onAgreeClick(Dialog dialog, View view) {

        // Consent is stored before jumping, so the next launch skips the dialog; the SDKs and
        // services are initialised only after this point.
        SharedPreferences.Editor edit = agreementPreferences.edit();
        edit.putBoolean("IS_CLICK_AGREEMENT", true).apply();
        jumpToNextPage();

        MyApplication.getInstance().initSdks();
        MyApplication.getInstance().initServices();

        dialog.dismiss();
    }

    /**
     * Routes in order: guide when firstStart is missing or true, login when the "JWT" value is
     * null or empty, otherwise home. Each branch finishes the splash only once the router reports
     * arrival.
     */
    private void jumpToNextPage() {



        UmengConfig.initUmengWithChannel(getApplication(), "");

            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(SplashActivity.this, R.anim.fade, R.anim.hold);
            guidePreferences = getSharedPreferences("guideActivity", MODE_PRIVATE);
            boolean appFirstStart = guidePreferences.getBoolean("firstStart", true);
            if (appFirstStart) {
                Navigation.navigateToGui(activityOptions, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                    @Override
                    public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                        SplashActivity.this.finish();
                    }
                });
            } else {
                if (TextUtils.isEmpty(q.j().s("JWT"))) {
                    // 用户未登录，跳转到登录页面
                    Navigation.navigateToLogin(activityOptions, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                        @Override
                        public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                            SplashActivity.this.finish();
                        }
                    });
                } else {
                    Navigation.navigateToHome(activityOptions, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                        @Override
                        public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                            SplashActivity.this.finish();
                        }
                    });
                }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending delayed jumps so a destroyed splash does not start navigation.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        // Returning from the ad page schedules a fresh 2-second jump, since onAdClick cancelled
        // the earlier one.
        if (hasClickedAd) {
            scheduleJump();
        }
        super.onRestart();
    }

    @Override
    public void showSplash(SplashResponse splashResponse) {

            /*判断网络上面获取的图片是否和本地的图片一致*/

        if (this.splashResponse != null && !this.splashResponse.getImage().equals(splashResponse.getImage())) {
            Glide
                    .with(this)// 以下为通过glide请求网络图片
                    .load(splashResponse.getImage())
                    .into(iv);
        }

    }

    @Override
    public void navigateToMain() {

    }
}
