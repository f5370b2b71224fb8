/*
 * Builds a settings screen whose header shows the signed-in family member's nickname and a
 * gender-dependent avatar, both read from the stored "mFamily" object, and whose rows open other
 * screens or web pages under HttpRequest.URL_BASE. onCreate sets the layout, binds views with
 * ButterKnife, then runs initView, initData and initEvent in that order, so every bound field is
 * filled before any listener is attached. Six views send their clicks through the annotated
 * onClick switch, while the tab, home, logout and settings-icon views get anonymous listeners
 * instead. Logout clears stored preferences, signs out of the chat client and, on success,
 * restarts at the login screen in a fresh task.
 */
package me.zcy.smartcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chat.ChatClient;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.baen.Family;
import me.zcy.smartcamera.http.HttpRequest;
import me.zcy.smartcamera.tools.MessageType;
import me.zcy.smartcamera.tools.SpUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.SystemBarTintManager;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener,OnBottomDragListener {
    private static final String TAG = "SettingActivity";

    /**
     * Only builds the Intent and attaches no extras, so the caller must start it and the screen
     * needs no input from it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before ButterKnife.bind, because binding looks the annotated
        // ids up in it and fails on a missing required view.
        setContentView(R.layout.setting_layout, this);
        ButterKnife.bind(this);
        // initView reads bound fields, so it must run after bind; initData then attaches the
        // listeners the binding does not set.
        initView();
        initData();
        initEvent();
    }

    public static final int REQUEST_TO_CAMERA_SCAN = 22;

    private static final int REQUEST_TO_SELECT_PICTURE = 20;
    private static final int REQUEST_TO_CUT_PICTURE = 21;
    /**
     * The chained codes resolve to 23, 25, 30, 31, 32, 33 and 34, and REQUEST_TO_SERVER_SETTING to
     * 23 + 1 = 24, so none of them repeats 20, 21 or 22.
     */
    private static final int REQUEST_TO_EDIT_TEXT_INFO = REQUEST_TO_CUT_PICTURE + 2;//文本输入
    private static final int REQUEST_TO_DEMO_BOTTOM_WINDOW = REQUEST_TO_EDIT_TEXT_INFO + 2;//底部功能区窗口
    private static final int REQUEST_TO_TOP_MENU = REQUEST_TO_DEMO_BOTTOM_WINDOW + 5;//顶部功能区菜单
    private static final int REQUEST_TO_BOTTOM_MENU = REQUEST_TO_TOP_MENU + 1;//底部功能区菜单
    private static final int REQUEST_TO_PLACE_PICKER = REQUEST_TO_BOTTOM_MENU + 1;//选择地点
    private static final int REQUEST_TO_DATE_PICKER = REQUEST_TO_PLACE_PICKER + 1;//选择日期
    private static final int REQUEST_TO_TIME_PICKER = REQUEST_TO_DATE_PICKER + 1;//选择时间
    private static final int REQUEST_TO_SERVER_SETTING = REQUEST_TO_EDIT_TEXT_INFO + 1;//后台设置

    /**
     * These fields are package-private because SettingActivity_ViewBinding assigns them directly
     * from outside the class.
     */
    @BindView(R.id.headerImageView)
    ImageView headerImageView;
    @BindView(R.id.unlogin_bt)
    Button unlogin_bt;
    @BindView(R.id.famliy_rl)
    LinearLayout famliy_rl;
    @BindView(R.id.username_tv)
    TextView username_tv;
    @BindView(R.id.about_rl)
    LinearLayout about_rl;
    @BindView(R.id.down_rl)
    LinearLayout down_rl;
    @BindView(R.id.my_ll)
    LinearLayout my;
    @BindView(R.id.home_ll)
    LinearLayout home;
    @BindView(R.id.jiaocheng_ll)
    LinearLayout jiaocheng_ll;
    @BindView(R.id.shangcheng_ll)
    LinearLayout shangcheng;
    @BindView(R.id.linear_setting)
    LinearLayout linear_setting;
    @BindView(R.id.textViewNumb)
    TextView textViewNumb;
    @BindView(R.id.textViewHC)
    TextView textViewHC;
    @BindView(R.id.linearLayoutQC)
    LinearLayout linearLayoutQC;
    @BindView(R.id.ver)
    TextView ver;
    @BindView(R.id.imageViewSetting)
    ImageView imageViewSetting;
    @BindView(R.id.imageViewYouXiang)
    ImageView imageViewYouXiang;
    private String mUrl;

    @Override
    public void initView() {
        setTintColor();

        // Expects a Family stored under "mFamily", which SplashActivity writes after a successful
        // login; a missing entry or a null gender throws here.
        Family mFamily = (Family) SpUtil.getObject(this, "mFamily");
        username_tv.setText("昵称： " + mFamily.getNickName());
        // Gender "1" selects img_user; every other value selects nv_sheng.
        if (mFamily.getGender().equals("1")) {
            headerImageView.setImageResource(R.mipmap.img_user);
        } else {
            headerImageView.setImageResource(R.mipmap.nv_sheng);
        }
        // The settings icon is not in the @OnClick list, so it gets its own listener here.
        imageViewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySettingActivity.newInstance(SettingActivity.this);
            }
        });
    }

    /**
     * Tints the status bar with the shape_backgroud drawable through the library's tint manager;
     * it runs first so the bar is coloured before the content is filled.
     */
    private void setTintColor() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.shape_backgroud);
    }

    @Override
    public void initData() {
        jiaocheng_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared static tab index on IndexActivity to 2, opens the
                // /mobile/shop/shopindex page, then closes this screen.
                IndexActivity.TABSELECT = 2;
                toActivity(Web2ViewActivity.createIntent(SettingActivity.this, "商城", HttpRequest.URL_BASE + "/mobile/shop/shopindex"));
                finish();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to the activity underneath instead of starting a new one.
                finish();
            }
        });
        shangcheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as jiaocheng_ll, but with tab index 3 and the /mobile/tutorial/list
                // page in JianKangWebViewActivitiy.
                IndexActivity.TABSELECT = 3;
                toActivity(JianKangWebViewActivitiy.createIntent(SettingActivity.this, "健康圈", HttpRequest.URL_BASE + "/mobile/tutorial/list"));
                finish();
            }
        });

        unlogin_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored preferences are cleared before the sign-out call, so they are gone
                // whatever the logout callback reports.
                SpUtil.clear();
                ChatClient.getInstance().logout(true, new com.hyphenate.helpdesk.callback.Callback() {
                    @Override
                    public void onSuccess() {
                        // 回到登录界面
                        Intent intent = new Intent(SettingActivity.this, ActivityLoginAct.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the current
                        // task before the login screen starts, so back cannot return to this
                        // signed-out screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });
            }
        });
    }

    @Override
    public void initEvent() {
    }


    /**
     * A bottom drag in either direction closes the screen; rightToLeft is not read.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    @OnClick({R.id.imageViewYouXiang, R.id.famliy_rl, R.id.imageBack, R.id.about_rl, R.id.down_rl, R.id.linear_setting})
    public void onClick(View v) {
        // Only the six ids listed in @OnClick reach this switch, through the listeners that
        // SettingActivity_ViewBinding attaches.
        switch (v.getId()) {
            case R.id.imageViewYouXiang://消息
                toActivity(Web2ViewActivity.createIntent(this, "消息列表", HttpRequest.URL_BASE + "/mobile/pushClient/pushMsgListt"));
                break;
            case R.id.famliy_rl://家庭管理
                FamliyActivity.createIntent(this, MessageType.SETTING);
                break;
            case R.id.imageBack:
                finish();
                break;
            case R.id.about_rl:
                startActivity(AboutActivity.createIntent(this));
                break;
            case R.id.down_rl:
                startActivity(AboutWebActivity.createIntent(this, "推荐下载", HttpRequest.URL_BASE + "/mobile/detection/downimage"));
                break;
            case R.id.linear_setting:
                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * No request code is handled here; results go straight to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
