/*
 * Builds the account page: it binds the settings layout, shows the cached name and avatar, loads
 * the server menu and a download QR address, and reacts to profile, menu and message events.
 * onCreateView runs initViews, loadMenus and refreshUserInfo in that order. initViews must come
 * first because it creates menuAdapter, which the menu callback and addDoctorManagerMenu then
 * fill. onUserInfoLoaded replaces the cached header with server data and keeps userInfo for the
 * settings icon. Taps on the bound rows go through onClick, and EventBus messages toggle the
 * unread dot until onDestroyView unbinds the views and unregisters.
 */
package me.zcy.smartcamera.model.me.presentation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.domain.smartcamera.domain.response.Family;
import me.domain.smartcamera.domain.response.MeMenuBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.UrlBean;
import me.domain.smartcamera.domain.response.User;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.activity.AboutActivity;
import me.zcy.smartcamera.adapter.MeMenuAdapter;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.g.d.PresenterFragment;
import me.zcy.smartcamera.http.HttpCallback;
import me.zcy.smartcamera.http.HttpClient;
import me.zcy.smartcamera.model.Login.presentation.LoginActivity;
import me.zcy.smartcamera.scan.detection.DetectionContract;
import me.zcy.smartcamera.scan.detection.DetectionPresenter;
import me.zcy.smartcamera.login.contract.LoginContract;
import me.zcy.smartcamera.module.login.contract.LoginPresenterImpl;
import me.zcy.smartcamera.me.presentation.MeContract;
import me.zcy.smartcamera.me.presentation.MePresenter;
import me.zcy.smartcamera.tools.FileUtil;
import me.zcy.smartcamera.share.FilePathResolver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.c.h_2;
import zuo.biao.library.e.q;
import zuo.biao.library.model.CommonResponse;

/**
 * Implements three view contracts so the same fragment can be handed as the view to MePresenter,
 * LoginPresenterImpl and DetectionPresenter; most of their callbacks are left empty here.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/my")
public class MeFragment extends PresenterFragment<MePresenter> implements View.OnClickListener, h_2, MeContract.MeView, LoginContract.LoginView, DetectionContract.DetectionView {
    @BindView(R.id.about_rl)
    LinearLayout about_rl;
    @BindView(R.id.btn_jwt)
    Button btnJwt;
    @BindView(R.id.btn_upload)
    Button btnUpload;
    @BindView(R.id.down_rl)
    LinearLayout down_rl;
    @BindView(R.id.famliy_rl)
    LinearLayout famliy_rl;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.linear_setting)
    LinearLayout linear_setting;
    /**
     * Created in initViews, so it is null until onCreateView has run; the menu callback and
     * addDoctorManagerMenu rely on it existing by then.
     */
    private MeMenuAdapter menuAdapter;
    @BindView(R.id.tv_bind_wx)
    TextView mWxBind;
    /**
     * Filled asynchronously by refreshUserInfo; while it is null or lacks a URL, the download row
     * falls back to a fixed address.
     */
    private UrlBean qrCodeUrl;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.srl)
    SmartRefreshLayout srl;
    @BindView(R.id.tv_circle)
    TextView tvCircle;
    @BindView(R.id.tv_family_name)
    TextView tvFamilyName;
    /**
     * Last profile passed to onUserInfoLoaded; the settings icon does nothing until this is set.
     */
    private UserInfo userInfo;
    @BindView(R.id.username_tv)
    TextView username_tv;
    private Unbinder unbinder;
    private static final String TAG = "MeFragment";
    /**
     * Request code used by the image picker launch (written there as the literal 333) and checked
     * in onActivityResult; both must stay equal.
     */
    private static final int REQUEST_PICK_IMAGE = 333;
    private String userId;
    private MePresenter userPresenter;
    /**
     * Created by the field initializer so WeChat binding can start straight from a click; it
     * reports back through the LoginView callbacks below.
     */
    private LoginPresenterImpl wechatBindPresenter = new LoginPresenterImpl(this);

    /**
     * Dismisses the dialog first, then starts LoginActivity with NEW_TASK and CLEAR_TASK, which
     * removes the existing activities so Back cannot return here, and finally finishes the host
     * activity.
     */
    private void logout(Dialog dialog, View v) {
        dialog.dismiss();
        q.j().a();
        com.zhengsr.skinlib.f_2.h(null);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MeFragment.class);
    }

    /**
     * Handles the getUserMenu response. A null body shows a toast and stops. Otherwise the
     * envelope is parsed, its data field is parsed again as MeMenuBean, and the result list is set
     * as new data when the adapter is empty or swapped in with replaceData on a reload. A null
     * bean or result leaves the list as it was.
     */
    private void onMenuLoaded(int code, String result, Exception e) {
        if (result == null) {
            showToast("服务器开小差了");
            return;
        }
        CommonResponse commonResponse = com.alibaba.fastjson.JSON.parseObject(result, CommonResponse.class);
        MeMenuBean menuBean = com.alibaba.fastjson.JSON.parseObject(commonResponse.getData(), MeMenuBean.class);
        if (menuBean != null && menuBean.getResult() != null) {
            if (this.menuAdapter == null || this.menuAdapter.getData() == null || this.menuAdapter.getData().size() <= 0) {
                this.menuAdapter.setNewData(menuBean.getResult());
            } else {
                this.menuAdapter.replaceData(menuBean.getResult());
            }
        }
    }

    /**
     * Pull-to-refresh only reloads the profile; the spinner is stopped later by finishRefresh in
     * onUserInfoLoaded.
     */
    private void onRefreshRequested(RefreshLayout it) {
        refreshUserInfo();
    }

    /**
     * Shows a centered confirmation dialog built from dialog_timer and relabels its two buttons;
     * cancel only dismisses, while confirm runs logout with the same dialog.
     */
    public void showLogoutDialog() {
        final View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_timer, null);
        final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(getContext(), content, Gravity.CENTER, false, false).show();
        TextView tvConfirm = content.findViewById(R.id.textViewStart);
        TextView tvCancel = content.findViewById(R.id.textViewEnd);
        ((TextView) content.findViewById(R.id.textViewContent)).setText("确认退出该账号？");
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MeFragment.this.logout(dialog, view);
            }
        });
    }

    /**
     * Re-reads userId, posts the 刷新用户信息 event for other subscribers (getMessage here ignores it),
     * and requests the QR download address. On success the parsed body replaces qrCodeUrl; an
     * error leaves the previous value in place.
     */
    public void refreshUserInfo() {
        this.userId = q.j().s("USERINFO_USERID");
        EventBus.getDefault().post(new MessageEvent("刷新用户信息"));
        HttpClient.request(ServerApi.BASE_URL + "/mobile/detection/queryQRCode", "", "", new HttpCallback() {
            @Override
            public void onSuccess(String route, String json) {
                super.onSuccess(route, json);
                MeFragment.this.qrCodeUrl = com.alibaba.fastjson.JSON.parseObject(json, UrlBean.class);
                LogUtils.d(json);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }
        });
    }

    /**
     * Inserts a 卫生机构管理 entry at position 0 when the profile carries a manager URL. The loop
     * returns early if any existing item already has that URL, so repeated profile loads add the
     * entry once. An empty URL adds nothing.
     */
    public void addDoctorManagerMenu(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getDoctorManagerUrl())) {
            if (this.menuAdapter != null && this.menuAdapter.getData() != null) {
                for (MeMenuBean.DataBean item : this.menuAdapter.getData()) {
                    if (TextUtils.equals(item.getUrl(), userInfo.getDoctorManagerUrl())) {
                        return;
                    }
                }
            }
            MeMenuBean.DataBean menu = new MeMenuBean.DataBean();
            menu.setTitle("卫生机构管理");
            menu.setUrl(userInfo.getDoctorManagerUrl());
            this.menuAdapter.addData(0, menu);
        }
    }

    /**
     * The srl check doubles as a liveness test: after onDestroyView unbinds, srl is null and a
     * late profile is ignored. A null profile returns only after the refresh spinner has been
     * finished.
     */
    public void onUserInfoLoaded(UserInfo userInfo) {
        if (this.srl != null) {
            this.srl.finishRefresh();
            if (userInfo == null) {
                return;
            }
            this.userInfo = userInfo;
            Family mFamily = userInfo.getFamily();
            User user = userInfo.getUser();
            // the part after "###" in the name is the SaaS id
            String[] splits = user != null ? user.getName().split("###") : new String[0];
            if (splits.length > 1) {
                q.j().D("USER_SAAS_ID", splits[1]);
            }
            this.userId = userInfo.getUserId();
            // The same family object goes to the application instance and, under key mFamily, to
            // q.j().
            MyApplication.getInstance().setFamily(mFamily);
            q.j().J("mFamily", mFamily);
            if (userInfo.isBindWeChat()) {
                j.f.h.d.DebugLog.f("userInfo:已绑定");
                this.mWxBind.setText("已绑定");
            } else {
                j.f.h.d.DebugLog.f("userInfo:绑定");
                this.mWxBind.setText("绑定");
            }
            // Called on every load; the URL check inside keeps the manager entry from appearing
            // twice.
            addDoctorManagerMenu(userInfo);
            if (user != null) {
                this.username_tv.setText(user.getName().split("###")[0]);
                j.f.h.d.DebugLog.f("mFamily:" + user.toString());
                String avatar = user.getAvatar();
                // Gender 1 picks the male head image for both the placeholder and the error
                // fallback, and any other value picks the female one; circleCrop makes the loaded
                // avatar round.
                RequestOptions requestOptions = new RequestOptions().error(TextUtils.equals(user.getGender(), "1") ? R.mipmap.head_man : R.mipmap.head_woman).placeholder(TextUtils.equals(user.getGender(), "1") ? R.mipmap.head_man : R.mipmap.head_woman).circleCrop();
                Glide.with(getContext()).load(avatar).apply(requestOptions).into(this.ivHead);
            }
        }
    }

    /**
     * Fills the header from locally kept values before the server answers. A non-empty head
     * address is loaded directly; otherwise gender 1 picks img_user and anything else picks
     * nv_sheng. It also creates and attaches menuAdapter, shows the unread dot when count is above
     * zero, and hooks up pull-to-refresh.
     */
    public void initViews() {
        this.userId = q.j().s("USERINFO_USERID");
        String nickName = q.j().s("nickName");
        String head = q.j().s("head");
        String gender = q.j().s("Gender");
        this.username_tv.setText(nickName);
        if (!TextUtils.isEmpty(head)) {
            Glide.with(getContext()).load(head).into(this.ivHead);
        } else if (gender.equals("1")) {
            Glide.with(getContext()).load(Integer.valueOf(R.mipmap.img_user)).into(this.ivHead);
        } else {
            Glide.with(getContext()).load(Integer.valueOf(R.mipmap.nv_sheng)).into(this.ivHead);
        }
        this.menuAdapter = new MeMenuAdapter();
        this.recyclerView.setAdapter(this.menuAdapter);
        if (q.j().n("count") > 0) {
            this.tvCircle.setVisibility(View.VISIBLE);
        }
        this.srl.setOnRefreshListener(refreshLayout -> onRefreshRequested(refreshLayout));
    }

    /**
     * Runs on the main thread because it touches tvCircle. 收到消息 shows the unread dot, 查看消息 hides
     * it, and 新增成功 only fills userId while it is still empty; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(MessageEvent messageEvent) {
        if (TextUtils.equals(messageEvent.getMessage(), "收到消息")) {
            this.tvCircle.setVisibility(View.VISIBLE);
        } else if (messageEvent.getMessage().equals("新增成功")) {
            if (TextUtils.isEmpty(this.userId)) {
                this.userId = q.j().s("USERINFO_USERID");
            }
        } else if (TextUtils.equals(messageEvent.getMessage(), "查看消息")) {
            this.tvCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bind label from the ISBIND_WECHAT check so it is correct before the profile
     * arrives, then asks for menu type 0; the answer lands in onMenuLoaded.
     */
    public void loadMenus() {
        if (q.j().e("ISBIND_WECHAT")) {
            this.mWxBind.setText("已绑定");
        } else {
            this.mWxBind.setText("绑定");
        }
        ServerApi.getUserMenu(0, (code, result, e) -> onMenuLoaded(code, result, e));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick started by the upload button is handled; other request codes and
        // cancelled picks fall through.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            Uri imgUri = data.getData();
            try {
                // The content URI is turned into a file path and uploaded through a new
                // DetectionPresenter whose view is this fragment. Any exception while resolving
                // the path or starting the upload ends in the 上传失败 toast.
                String filePath = FilePathResolver.getPath(getContext(), imgUri);
                DetectionPresenter presenter = new DetectionPresenter(this);
                File file = new File(filePath);
                presenter.saveColorDetection(file, "Honor 9", "200229202306305438", 0, DeviceUtils.getModel(), new ArrayList<>(), "20", "");
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast("上传失败");
            }
        }
    }

    @Override
    @OnClick({R.id.linear_setting, R.id.tv_bind_wx, R.id.iv_set, R.id.famliy_rl, R.id.about_rl, R.id.down_rl, R.id.ll_message, R.id.unlogin_bt, R.id.rl_update, R.id.btn_jwt, R.id.btn_upload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_rl:
                startActivity(AboutActivity.newIntent(getContext()));
                return;
            case R.id.btn_jwt:
                ((ClipboardManager) getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", q.j().s("JWT")));
                return;
            case R.id.btn_upload:
                Intent pickImageIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // This literal equals REQUEST_PICK_IMAGE, which onActivityResult matches.
                startActivityForResult(pickImageIntent, 333);
                return;
            case R.id.down_rl:
                UrlBean urlBean = this.qrCodeUrl;
                // Uses the server address only when qrCodeUrl, its data and its url are all
                // present and non-empty; before the refreshUserInfo response arrives, the fixed
                // default is opened.
                String url = urlBean != null && urlBean.getData() != null && !TextUtils.isEmpty(this.qrCodeUrl.getData().getUrl()) ? this.qrCodeUrl.getData().getUrl() : "http://app.company.example/";
                Navigation.getH5Activity("推荐下载", url, "");
                return;
            case R.id.famliy_rl:
                // USER_TYPE_SWITCH 0 opens the family list and any other value opens the patient
                // list, matching the label that onResume sets.
                if (q.j().o("USER_TYPE_SWITCH", 0) == 0) {
                    Navigation.navigateToFamily();
                    return;
                } else {
                    Navigation.navigateToPatient();
                    return;
                }
            case R.id.iv_set:
                UserInfo userInfo = this.userInfo;
                if (userInfo != null) {
                    Navigation.navigateSet(userInfo);
                    return;
                }
                return;
            case R.id.linear_setting:
                // Deletes the OpenCvDraw and STBImage folders under the app's external Pictures
                // directory, plus the private cache directory, then confirms with a toast.
                String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
                FileUtil.deleteDirectory(path + "/OpenCvDraw");
                FileUtil.deleteDirectory(path + "/STBImage");
                FileUtil.deleteDirectory(MyApplication.getInstance().getDir("cache", 0).getPath());
                showToast("清除成功");
                return;
            case R.id.ll_message:
                // Posting 查看消息 also reaches this fragment's own getMessage, which hides the unread
                // dot.
                EventBus.getDefault().post(new MessageEvent("查看消息"));
                Navigation.getH5Activity("消息中心", ServerApi.BASE_URL + "/mobile/pushClient/pushMsgListt", "");
                return;
            case R.id.tv_bind_wx:
                // Binding starts only when a user id is known and the ISBIND_WECHAT check is
                // false; otherwise the tap does nothing.
                if (this.userId != null && !q.j().e("ISBIND_WECHAT")) {
                    this.wechatBindPresenter.weChatLogin("weixin");
                    return;
                }
                return;
            case R.id.unlogin_bt:
                showLogoutDialog();
                return;
            default:
                return;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is bound before initViews runs, because that method writes to the bound
        // views.
        View inflate = inflater.inflate(R.layout.setting_layout, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        this.unbinder = ButterKnife.bind(this, inflate);
        this.userPresenter = new MePresenter(this);
        // EventBus rejects a second registration of the same subscriber, so the guard keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        loadMenus();
        refreshUserInfo();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields and unregistering stops event delivery, so neither
        // getMessage nor onUserInfoLoaded touches a dead view afterwards.
        super.onDestroyView();
        this.unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoginResult(boolean success) {
    }

    @Override
    public void t0(boolean finishApp) {
        getActivity().finish();
    }

    @Override
    public void refreshPage() {
    }

    @Override
    public void showFailure() {
    }

    @Override
    public void showUploading(List<File> list) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (q.j().o("USER_TYPE_SWITCH", 0) != 0) {
            this.tvFamilyName.setText("受检成员");
        } else {
            this.tvFamilyName.setText("家庭成员");
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
