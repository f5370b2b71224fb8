/*
 * Hosts the two-tab main screen and routes the user to test, scan and web pages from launch
 * extras, push payloads and bus events. onCreate registers with EventBus, tries jumpToPendingPage
 * for a test carried in the extras, builds both tab fragments through selectTab, starts the update
 * check and then handles any push via handlePushData. onNewIntent and onRestart reuse the same
 * routing when the activity comes back, and toScan handles the MessageEvent messages, including
 * the two that the timer dialog posts. Routing state is shared through the autowired fields,
 * static fields of DownloadService, FamliyActivity and MyReceiver, and MyApplication's test type.
 */
package me.zcy.smartcamera.model.main.presentation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.tencent.bugly.crashreport.CrashReport;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.JPushData;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.RootBean;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.response.VerBean;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.account.presentation.AccountContract;
import me.zcy.smartcamera.account.presentation.AccountPresenter;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.h.UpdateHttpService;
import me.zcy.smartcamera.model.Login.presentation.LoginActivity;
import me.zcy.smartcamera.model.family.presentation.FamliyActivity;
import me.zcy.smartcamera.model.main.presentation.fragment.HomeFragment;
import me.zcy.smartcamera.model.me.presentation.MeFragment;
import me.zcy.smartcamera.model.scan.presentation.ScanActivity;
import me.zcy.smartcamera.model.timer.presentation.BvActivity;
import me.zcy.smartcamera.receiver.MyReceiver;
import me.zcy.smartcamera.service.DownloadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.e.q;

@Route(path = "/main/home")
public class MainActivity extends TBaseActivity implements AccountContract.AccountView {
  private static final String BASE_ACTIVITY_TAG = "BaseActivity";

  public static final String TYPE_TAG_KEY = "type_tag";
  public static final String TYPE_ID_KEY = "type_id";
  public static final String TYPE_LEIXING_KEY = "type_leixing";

  @BindView(R.id.fl_content) FrameLayout flContent;
  @BindView(R.id.iv_home) ImageView ivHome;
  @BindView(R.id.tv_home) TextView tvHome;
  @BindView(R.id.ll_home) LinearLayout llHome;
  @BindView(R.id.iv_my) ImageView ivMy;
  @BindView(R.id.tv_my) TextView tvMy;
  @BindView(R.id.ll_my) LinearLayout llMy;

  public final int TAB_HOME = 0;
  public final int TAB_ME = 1;

  /**
   * Filled from the launch extras under the keys preIndex, type_id, type_leixing, checkId and
   * jPushData, so several keys differ from the field names.
   */
  @com.alibaba.android.arouter.facade.annotation.Autowired int selectedTab;
  @com.alibaba.android.arouter.facade.annotation.Autowired FamliyBean.DataBean familyBean;
  @com.alibaba.android.arouter.facade.annotation.Autowired String pageType;
  @com.alibaba.android.arouter.facade.annotation.Autowired int checkId;
  @com.alibaba.android.arouter.facade.annotation.Autowired JPushData pendingJPushData;

  private HomeFragment homeFragment;
  private MeFragment meFragment;
  private FragmentManager fragmentManager;
  private AccountPresenter presenter;

  /**
   * Android APP获取版本信息
   */
  public static int getAppVersionCode(Context context) {
    // Stays 0 if the package lookup fails, so any server version code above 0 then counts as newer
    // in parseJson.
    int versionCode = 0;
    try {
      //获取软件版本号，对应AndroidManifest.xml下android:versionCode
      versionCode = context.getApplicationContext().getPackageManager().
        getPackageInfo(context.getPackageName(), 0).versionCode;
      Log.d("TAG", "本软件的版本号。。" + versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * Fragments are created lazily, so either may still be null before its tab is first shown.
   */
  private void hideFragments(FragmentTransaction transaction) {
    if (homeFragment != null) {
      transaction.hide(homeFragment);
    }
    if (meFragment != null) {
      transaction.hide(meFragment);
    }
  }

  /**
   * Asks whether to resume the running test or choose again. The first button clears
   * DownloadService.checkResult when it holds a result and posts the scan message, otherwise the
   * timer message; toScan in this activity receives either and opens the matching page.
   */
  private void showTimerDialog() {
    View contentView =
      LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_timer, null);
    final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(MainActivity.this, contentView, Gravity.CENTER,
      true, true).show();
    TextView textStart = (TextView) contentView.findViewById(R.id.textViewStart);
    TextView textEnd = (TextView) contentView.findViewById(R.id.textViewEnd);
    ((TextView) contentView.findViewById(R.id.textViewContent))
      .setText("您有阴道炎六联检测任务正在进行中！");

    textStart.setText("进入");
    textEnd.setText("重新选择");
    textStart.setOnClickListener(v -> {
      dialog.dismiss();

      if (!DownloadService.checkResult.isEmpty()) {
        DownloadService.checkResult = "";
        EventBus.getDefault().post(new MessageEvent("扫描试纸"));
      } else {
        EventBus.getDefault().post(new MessageEvent("计时页面"));
      }
    });

    textEnd.setOnClickListener(v -> {
      stopServiceAndNavigate(dialog, v);
    });

  }

  private void stopServiceAndNavigate(Dialog dialog, final View v) {
    dialog.dismiss();
    // Clearing the running test's type makes the next tap on iv_check skip this dialog and open
    // the menu directly.
    MyApplication.getInstance().setTestId("");
    Intent intent = new Intent(discoveryReceiver, DownloadService.class);
    discoveryReceiver.stopService(intent);
    Navigation.navigateMedicalMenu(0, null);
  }

  /**
   * Adds a tab's fragment on first use and only shows it afterwards, so each fragment keeps its
   * state across switches; -1 is treated like 0. Any other index commits a transaction that only
   * hides both fragments.
   */
  private void showFragmentForTab(int preIndex) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    hideFragments(transaction);
    if (preIndex == -1 || preIndex == 0) {
      if (homeFragment == null) {
        homeFragment = (HomeFragment)Navigation.getHomeFragment();
        transaction.add(R.id.fl_content, homeFragment);
      }
      else {
        transaction.show(homeFragment);
      }
    }
    else if (preIndex == 1) {
      if (meFragment == null) {
        meFragment = (MeFragment)Navigation.getMyFragment();
        transaction.add(R.id.fl_content, meFragment);
      }
      else {
        transaction.show(meFragment);
      }
    }
    transaction.commit();
  }

  /**
   * Jump type "10141002" and any unrecognised type pass the URL to Navigation.getH5Activity. Type
   * "10141001" treats the URL as a target key: "history" and "choose" navigate directly, while "0"
   * to "3" pick a message posted once navigateToHome arrives, which toScan then handles. Example:
   * url "3" picks the personal-center message, and toScan calls selectTab(1).
   */
  private void handlePushData() {
    if (pendingJPushData != null) {
      if (pendingJPushData.getJumpType().equals("10141002")) {
        //跳转指定url
        Navigation.getH5Activity("", pendingJPushData.getUrl(), null);
      }
      else if (pendingJPushData.getJumpType().equals("10141001")) {
        // Starts as the home-tab message, so a key matching no case also ends on the home tab.
        MessageEvent event = new MessageEvent("跳转首页");
        switch (pendingJPushData.getUrl()) {
          case "history":
            //最新检测结果
            Navigation.navigateToRecordCheck();
            // These cases return early, so they clear both copies themselves; a value left in
            // MyReceiver.jPushData would make onRestart handle the same push again.
            pendingJPushData = null;
            MyReceiver.jPushData = null;
            return;
          case "choose":
            //快速检测弹框

            Navigation.navigateMedicalMenu(0, null);
            pendingJPushData = null;
            MyReceiver.jPushData = null;
            return;
          case "0":
            event.setMessage("跳转首页");
            break;
          case "1":
            event.setMessage("跳转健康圈");
            break;
          case "2":
            event.setMessage("跳转商城");
            break;
          case "3":
            event.setMessage("跳转个人中心");
            break;
        }
        Navigation.navigateToHome(null, new com.alibaba.android.arouter.facade.callback.NavCallback() {
          @Override
          public void onArrival(com.alibaba.android.arouter.facade.Postcard postcard) {
            EventBus.getDefault().post(event);
          }
        });
      }
      else {
        Navigation.getH5Activity("", pendingJPushData.getUrl(), null);
      }
      // Clearing both copies keeps onRestart from handling this push again.
      pendingJPushData = null;
      MyReceiver.jPushData = null;
    }
  }

  /**
   * Returns early when index is already selected, so repeated taps on the same tab do nothing.
   * Icons and text colours are updated before the fragment transaction.
   */
  public void selectTab(int index) {
    if (index == selectedTab) {
      return;
    }

    ivHome.setImageResource(index == 0 || index == -1 ? R.mipmap.one_select : R.mipmap.one_un);
    ivMy.setImageResource(index == 1 ? R.mipmap.four_select : R.mipmap.four_un);

    tvHome.setTextColor(getResources().getColor(index == 0 || index == -1 ? R.color.text_color :
      R.color.text_bacg));
    tvMy.setTextColor(getResources().getColor(index == 1 ? R.color.text_color : R.color.text_bacg));

    selectedTab = index;
    showFragmentForTab(index);
  }

  /**
   * Forwards loaded account data only to the fragments that already exist.
   */
  public void updateUserInfo(UserInfo userInfo) {
    if (meFragment != null) {
      meFragment.onUserInfoLoaded(userInfo);
    }
    if (homeFragment != null) {
      homeFragment.showUserInfo(userInfo);
    }
  }

  // 检查更新
  public void checkAppUpdate() {
    // Fetches version data by GET through UpdateHttpService, sends exceptions to CrashReport, and
    // hasNewApp shows the update dialog for the bean that parseJson builds.
    new UpdateAppManager.Builder().setActivity(this).setHttpManager(new UpdateHttpService())
                .setUpdateUrl(ServerApi.BASE_URL + "/mobile/version/find")
                .handleException(throwable -> CrashReport.postCatchedException(throwable))
                .setPost(false).setThemeColor(getResources().getColor(R.color.colorPrimary))
                .setUpdateDialogFragmentListener(checkCallback -> {
                })
                .build().checkNewApp(new UpdateCallback() {
      @Override
      protected void hasNewApp(com.vector.update_app.UpdateAppBean update, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
      }

      @Override
      protected com.vector.update_app.UpdateAppBean parseJson(String updateJson) {
        com.vector.update_app.UpdateAppBean updateAppBean = new com.vector.update_app.UpdateAppBean();
        com.alibaba.fastjson.JSONObject success = com.alibaba.fastjson.JSON.parseObject(updateJson);
        Log.v("json", "json");
        // The response's data field is itself a JSON string, parsed a second time into VerBean;
        // when it is empty the returned bean carries no update flag.
        RootBean datas = com.alibaba.fastjson.JSON.parseObject(success.toJSONString(), RootBean.class);
        if (TextUtils.isEmpty(datas.getData())) {
          return updateAppBean;
        }
        VerBean data = com.alibaba.fastjson.JSON.parseObject(datas.getData(), VerBean.class);
        int newVersionCode = Integer.parseInt(data.getVersionCode());
        // Example: installed versionCode 5 and server versionCode "6" give 5 < 6, so the bean is
        // filled; with an empty httpUrl the APK address becomes BASE_URL + "/res/file" +
        // versionUrl, and setConstraint(false) marks the update as not forced.
        if (getAppVersionCode(MainActivity.this.getContext()) < newVersionCode) {
          Log.v("", "解析成功");
          updateAppBean
            .setUpdate("Yes")
            //设置最新版本号
            .setNewVersion(data.getVersionName())
            //设置软件的下载地址，有的话优先外部地址
            .setApkFileUrl(TextUtils.isEmpty(data.getHttpUrl())
              ? ServerApi.BASE_URL + "/res/file" + data.getVersionUrl() :
              data.getHttpUrl())
            //设置更新描述
            .setUpdateLog(data.getVersionDesc())
            .setConstraint(false);
          Log.v("", "有新版本");
        } else {
          Log.v("", "没有新版本");
        }
        return updateAppBean;
      }
    });
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);

    // Guarded because EventBus throws when the same subscriber registers twice.
    if (! EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    fragmentManager = getSupportFragmentManager();

    // Runs before the tabs are built, so a test passed in the extras opens its page on top of this
    // screen.
    jumpToPendingPage();

    // Selecting tab 1 before tab 0 makes sure the home fragment gets added: with selectedTab at 0,
    // a lone selectTab(0) would return early and show nothing, whereas this order adds the me
    // fragment, then hides it and adds home.
    selectTab(1);
    selectTab(0);
    checkAppUpdate();

    // The push from the jPushData extra is handled only after the tabs exist.
    handlePushData();
    presenter = new AccountPresenter(this);
    presenter.release();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // The flag is cleared before routing, so later intents do nothing until it is set again.
    if (DownloadService.inBackground) {
      DownloadService.inBackground = false;
      try {
        // Routes like jumpToPendingPage, using the fields read from the launch extras.
        if (familyBean != null) {
          FamliyActivity.defaultMode = 2;

          if (pageType.equals("notificationService")) {
            Intent intent1 = new Intent(discoveryReceiver, ScanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(TYPE_ID_KEY, familyBean);
            bundle.putString(TYPE_LEIXING_KEY, pageType);
            bundle.putInt("checkId", checkId);
            intent1.putExtras(bundle);
            startActivity(intent1);
          }
          else {
            Intent intent1 = new Intent(discoveryReceiver, BvActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(TYPE_ID_KEY, familyBean);
            bundle.putString(TYPE_LEIXING_KEY, pageType);
            bundle.putInt("checkId", checkId);
            intent1.putExtras(bundle);
            startActivity(intent1);
          }
        }
      } catch (Exception e) {
      }
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // A push left in MyReceiver.jPushData is taken over and handled when the activity restarts;
    // handlePushData then clears it.
    JPushData jPushData = MyReceiver.jPushData;
    if (jPushData != null) {
      pendingJPushData = jPushData;

      handlePushData();
    }
  }

  @OnClick({R.id.ll_home, R.id.ll_my, R.id.iv_check})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ll_home:// 首页
        selectTab(0);
        break;
      // An active test shows the resume dialog, otherwise the menu opens straight away.
      case R.id.iv_check://检测
        // An empty testType means no task is running, so the menu opens without the dialog.
        if (! TextUtils.isEmpty(MyApplication.getInstance().testType)) {
          showTimerDialog();
        }
        else {
          Navigation.navigateMedicalMenu(0, null);
        }

        break;
      case R.id.ll_my://我的
        selectTab(1);
        break;
    }
  }


  /**
   * Runs on the main thread and dispatches on the message text: the scan and timer messages open
   * ScanActivity or BvActivity, the tab messages switch tabs, two others open web pages, and the
   * rest log out, close this screen or reload user info through the presenter.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void toScan(MessageEvent event) {
    if (TextUtils.equals(event.getMessage(), "扫描试纸") ||
      TextUtils.equals(event.getMessage(), "计时页面")) {

      SharedPreferences sharedPreferences = getSharedPreferences("text", Context.MODE_PRIVATE);
      // Saved values in the "text" preferences fill in only what the intent did not supply. The
      // family is stored as JSON under TYPE_ID_KEY, and a missing pageType falls back to the
      // running test's type.
      if (familyBean == null) {
        // Example: when no family extra arrived and the saved JSON is missing, leixing is "" and
        // familyBean stays null, while checkId is reset to 0.
        String leixing = sharedPreferences.getString(TYPE_ID_KEY, "");
        checkId = sharedPreferences.getInt("checkId", 0);
        if (! TextUtils.isEmpty(leixing)) {
          familyBean = com.alibaba.fastjson.JSON.parseObject(leixing, FamliyBean.DataBean.class);
        }

      }
      if (TextUtils.isEmpty(pageType)) {
        pageType = sharedPreferences.getString(TYPE_LEIXING_KEY, MyApplication.getInstance()
          .testType);
      }
      if (TextUtils.equals(event.getMessage(), "扫描试纸")) {
        Intent intent = new Intent(discoveryReceiver, ScanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE_ID_KEY, familyBean);
        bundle.putInt("checkId", 1);
        intent.putExtras(bundle);
        discoveryReceiver.startActivity(intent);
      }
      else if (TextUtils.equals(event.getMessage(), "计时页面")) {
        Intent intent = new Intent(discoveryReceiver, BvActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_LEIXING_KEY, MyApplication.getInstance().testType);
        bundle.putSerializable(TYPE_ID_KEY, familyBean);
        bundle.putInt("checkId", 1);
        intent.putExtras(bundle);
        discoveryReceiver.startActivity(intent);
      }
    }
    else if (TextUtils.equals(event.getMessage(), "跳转首页")) {
      selectTab(0);
    }
    else if (TextUtils.equals(event.getMessage(), "跳转健康圈")) {
      Navigation.getH5Activity("健康圈", ServerApi.BASE_URL + "/mobile/tutorial/list", "");
    }
    else if (TextUtils.equals(event.getMessage(), "跳转商城")) {
      Navigation.getH5Activity("", "https://m.shop.example/" + "?_" + System.currentTimeMillis(), "");
    }
    else if (TextUtils.equals(event.getMessage(), "跳转个人中心")) {
      selectTab(1);
    }
    //        退出登录
    else if (TextUtils.equals(event.getMessage(), "退出登录")) {
      q.j().a();
      // CLEAR_TASK with NEW_TASK empties the back stack so the login screen becomes the only
      // activity, and finish closes this one.
      Intent intent = new Intent(discoveryReceiver, LoginActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      finish();
    }
    else if (TextUtils.equals(event.getMessage(), "关闭主页")) {
      finish();
    }
    else if (TextUtils.equals(event.getMessage(), "刷新用户信息")) {
      presenter.loadUserInfo();
    }
  }

  /**
   * Opens the page for a test passed in through the extras: with a family present,
   * "notificationService" as pageType leads to ScanActivity and any other value to BvActivity,
   * both given the family, page type and checkId after FamliyActivity.defaultMode is set to 2.
   * Without a family nothing happens, and exceptions are caught so the screen continues without
   * the jump.
   */
  public void jumpToPendingPage() {
    try {
      if (familyBean != null) {
        FamliyActivity.defaultMode = 2;

        if (pageType.equals("notificationService")) {

          Intent intent = new Intent(discoveryReceiver, ScanActivity.class);
          Bundle bundle = new Bundle();
          bundle.putSerializable(TYPE_ID_KEY, familyBean);
          bundle.putString(TYPE_LEIXING_KEY, pageType);
          bundle.putInt("checkId", checkId);
          intent.putExtras(bundle);
          startActivity(intent);
        }
        else {
          Intent intent = new Intent(discoveryReceiver, BvActivity.class);
          Bundle bundle = new Bundle();
          bundle.putSerializable(TYPE_ID_KEY, familyBean);
          bundle.putString(TYPE_LEIXING_KEY, pageType);
          bundle.putInt("checkId", checkId);
          intent.putExtras(bundle);
          startActivity(intent);
        }
      }
    } catch (Exception e) {
    }
  }
}
