/*
 * Runs the home screen. When the view is created it binds the views, registers for event-bus
 * messages, fills in the greeting and the detection counts, and reads the phone value. The counts
 * arrive in two steps. refreshData posts message 2 to countHandler, which shows the values read
 * through q.j() under "total", "normal" and "Abnormal". fetchCountData asks ServerApi for fresh
 * counts; its callback parses the JSON, checks the response code through MainActivity, stores the
 * result in countBean and posts message 1. Tile clicks go to native screens or web pages through
 * Navigation, and both EventBus subscribers receive every MessageEvent.
 */
package me.zcy.smartcamera.model.main.presentation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dou361.dialogui.DialogUIUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.Objects;

import me.domain.smartcamera.domain.response.CounttBean;
import me.domain.smartcamera.domain.response.Family;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.RootBean;
import me.domain.smartcamera.domain.response.User;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.leolin.shortcutbadger.ShortcutBadger;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.account.presentation.AccountContract;
import me.zcy.smartcamera.g.d.PresenterFragment;
import me.zcy.smartcamera.customview.WaveView;
import me.zcy.smartcamera.model.Login.presentation.LoginActivity;
import me.zcy.smartcamera.model.main.presentation.MainActivity;
import me.zcy.smartcamera.h.ServerApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.d.h_2;
import zuo.biao.library.e.q;
import zuo.biao.library.e.t;

/**
 * Registered under the ARouter path "/main/index", so it can be created by that path instead of by
 * class reference.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/index")
public class HomeFragment extends PresenterFragment implements AccountContract.AccountView {

    @BindView(R.id.rl_check_record)
    RelativeLayout rlCheckRecord;
    @BindView(R.id.rl_service)
    RelativeLayout rlService;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_circle)
    TextView tvCircle;
    @BindView(R.id.fl_msg)
    FrameLayout flMsg;
    @BindView(R.id.rl_subject)
    RelativeLayout rlSubject;
    @BindView(R.id.main_touchview)
    WaveView waveView;
    @BindView(R.id.rl_mall)
    RelativeLayout rlMall;
    @BindView(R.id.rl_health_circle)
    RelativeLayout rlHealthCircle;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.ll_age)
    LinearLayout llAge;
    @BindView(R.id.tv_clinic)
    TextView tvClinic;
    @BindView(R.id.ll_item1)
    LinearLayout llItem1;
    @BindView(R.id.ll_item2)
    LinearLayout llItem2;
    @BindView(R.id.ll_item3)
    LinearLayout llItem3;
    @BindView(R.id.iv_subject)
    ImageView ivSubject;
    @BindView(R.id.iv_mall)
    ImageView ivMall;
    @BindView(R.id.iv_health_circle)
    ImageView ivHealthCircle;
    @BindView(R.id.iv_service)
    ImageView ivService;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_msg)
    ImageView iv_msg;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroy; after unbind every view
     * field is null.
     */
    private Unbinder unbinder;
    /**
     * Written by onCountResponse just before it posts message 1, and read by case 1 of
     * countHandler, so message 1 must only follow a successful parse.
     */
    private CounttBean countBean;
    private String phone;
    /**
     * Fallback source of the family id when the "USERINFO_FAMILYID" value is empty; refreshData
     * and Event reassign it each time they need the fallback.
     */
    private Family family;

    @Override
    public void showLoadingDialog() {
        h_2 dialog = new h_2(getActivity());
        dialog.m(true);
        dialog.n(R.drawable.shape_backgroud);//设置背景
    }

    /**
     * Re-fetches the counts only when the event text is "新增成功" or "首页刷新"; any other text is
     * ignored here. The id lookup matches refreshData: the "USERINFO_FAMILYID" value first, then
     * the id of the object read under "mFamily". If both are missing, fetchCountData gets the
     * empty or null value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event){
        if (event.getMessage().equals("新增成功") || event.getMessage().equals("首页刷新")){
            String familyId = q.j().s("USERINFO_FAMILYID");
            if (TextUtils.isEmpty(familyId)){
                family = (Family) q.j().r("mFamily");
                if (family != null){
                    familyId = family.getId();
                }
            }
            fetchCountData(familyId);
        }
    }

    /**
     * Passes the family id and 0 to ServerApi.queryDetectionCount, and forwards the callback's
     * code, body and exception unchanged to onCountResponse.
     */
    private void fetchCountData(String familyId) {
        ServerApi.queryDetectionCount(familyId, 0, (code, msg, error) -> {
            onCountResponse(code, msg, error);
        });
    }

    /**
     * Only a null body shows the toast; the code and the exception are not inspected.
     */
    private void onCountResponse(int code, String json, Exception e) {
        if (json == null) {
            showToast("服务器开小差了");
            return ;
        }

        // The body is parsed into a generic JSON object, serialized again, and then parsed into
        // RootBean.
        RootBean rootBean = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(json).toJSONString(), RootBean.class);
        // Stops silently when the host is not a MainActivity, which includes a detached fragment
        // where getActivity() is null.
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        // MainActivity decides whether the code is acceptable; the lambda opens the login screen
        // if MainActivity runs it, and a false result ends the update.
        boolean flag = ((MainActivity) getActivity()).checkResponseCode(rootBean.getCode(), () -> {
            navigateToLogin();
        });
        if (!flag) {
            return;
        }
        // The data part is parsed a second time into CounttBean, and message 1 hands it to
        // countHandler on the looper the handler was created with.
        CounttBean bean = com.alibaba.fastjson.JSON.parseObject(rootBean.getData(), CounttBean.class);

        countBean = bean;
        countHandler.sendEmptyMessage(1);
    }

    // 1: show the fetched counts, 2: show the cached counts
    private Handler countHandler = new Handler() {
        // Returns early once the views are unbound; tvAll is the only view checked, because unbind
        // clears tvAll, tvNormal and tvError together.
        @Override
        public void handleMessage(Message msg) {
            if (tvAll == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    // Concatenating with "" turns whatever the getters return into text.
                    tvAll.setText(countBean.getTotal() + "");
                    tvNormal.setText(countBean.getNormal() + "");
                    tvError.setText(countBean.getAbnormal() + "");
                }
                break;
                case 2:{
                    tvAll.setText(q.j().s("total") + "");
                    tvNormal.setText(q.j().s("normal") + "");
                    tvError.setText(q.j().s("Abnormal") + "");
                }
                break;
            }
        }
    };

    /**
     * Does nothing when info or its user is null. Gender "1" loads the blue icon; any other value,
     * null included, loads the other icon, both circle-cropped by Glide.
     */
    public void showUserInfo(UserInfo info) {
        if (info != null && info.getUser() != null) {
            User user = info.getUser();
            if (TextUtils.equals(user.getGender(), "1")) {
                com.bumptech.glide.Glide.with(getContext()).load(R.mipmap.icon_sex_blue)
                        .apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).into(ivSex);
            } else {
                com.bumptech.glide.Glide.with(getContext()).load(R.mipmap.nv_xing)
                        .apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).into(ivSex);
            }
            if (!TextUtils.isEmpty(user.getBirthday())) {
                // The birthday string is parsed as a long before it is passed to t.c, so a
                // non-numeric value throws NumberFormatException.
                int age = t.c(Long.parseLong(user.getBirthday()));
                tvAge.setText(String.valueOf(age));
            }

            // Only the text before the first "###" is shown: "abc###1" becomes "abc", and a name
            // without "###" is shown whole.
            tvName.setText("您好，" + user.getName().split("###")[0]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the default handling, every result is also forwarded to UMShareAPI for this
        // activity; requireNonNull throws if the fragment is detached.
        UMShareAPI.get(Objects.requireNonNull(getActivity())).onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        refreshData();
        loadPhone();
        return v;
    }

    private void loadPhone() {
        phone = q.j().s("USERINFO_PHONE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls every bound view field; a second unbind on the same Unbinder throws
        // IllegalStateException.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (q.j().o("USER_TYPE_SWITCH", 0) == 0) {
            rlMall.setVisibility(View.VISIBLE);
        } else {
            rlMall.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(q.j().s("group_name")) && q.j().n("USER_TYPE_SWITCH") == 1) {
            tvClinic.setText("所属机构：" + q.j().s("group_name"));
        } else {
            tvClinic.setText("");
        }
    }

    /**
     * Queues message 2 so the counts read through q.j() appear at once. If the fetch answers after
     * that message is handled, message 1 replaces them. The unread dot is only turned on here;
     * hiding it is left to getMessage.
     */
    public void refreshData() {
        if (!TextUtils.isEmpty(q.j().s("nickName"))) {
            tvName.setText("您好： " + q.j().s("nickName").split("###")[0]);
        }
        String familyId = q.j().s("USERINFO_FAMILYID");
        if (TextUtils.isEmpty(familyId)){
            family = (Family) q.j().r("mFamily");
            if (family != null){
                familyId = family.getId();
            }
        }
        fetchCountData(familyId);
        countHandler.sendEmptyMessage(2);
        if (q.j().n("count")>0){
            tvCircle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler for all six tiles bound in HomeFragment_ViewBinding, chosen by the clicked
     * view's id.
     */
    @OnClick({R.id.rl_check_record, R.id.rl_service, R.id.rl_subject, R.id.rl_health_circle, R.id.rl_mall,R.id.fl_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_check_record://跳转记录数据
                Navigation.navigateToRecordCheck();
                break;
            case R.id.rl_service:
                // The service page URL carries the "common_id", "USERINFO_PHONE", "nickName",
                // "Gender" and zuo.biao.library.b_2.a values as query parameters; only the
                // nickname is URL-encoded.
                String uid = q.j().s("common_id");
                String sex = q.j().s("Gender");
                Navigation.getH5Activity("客服", "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_SIGN" +
                        "&uid="+uid+"&c1="+q.j().s("USERINFO_PHONE")+"&c2="+Uri.encode(q.j().s("nickName"))+
                        "&c3="+sex+"&c4="+ zuo.biao.library.b_2.a+"&c5=1.6.4","");
                break;
            case R.id.rl_subject:
                //首先判断机构等级、机构id
                if (q.j().n("USER_TYPE_SWITCH") == 1 && q.j().n("group_id")>0){
                    Navigation.navigateToPatient();
                } else {
                    Navigation.navigateToFamily();
                }
                break;
            case R.id.rl_health_circle:
                Navigation.getH5Activity("健康圈", ServerApi.BASE_URL+ "/mobile/tutorial/list","");
                // Posting "查看消息" makes getMessage clear the stored count, the unread dot, the icon
                // and the launcher badge.
                EventBus.getDefault().post(new MessageEvent("查看消息"));
                break;
            case R.id.rl_mall:
                // Appends the current time in milliseconds, so each opening requests a distinct
                // URL.
                Navigation.getH5Activity("","https://m.mall.example/?_"+System.currentTimeMillis(),"");
                break;
            case R.id.fl_msg:
                //跳转H5
                Navigation.getH5Activity("消息列表", ServerApi.BASE_URL+ "/mobile/pushClient/pushMsgListt","");
                break;
        }
    }

    /**
     * Runs for every MessageEvent, just as Event does. "收到消息" shows both the dot and the message
     * icon. "查看消息" resets the "count" value to 0, hides both and removes the launcher badge
     * through ShortcutBadger. Other texts change nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(MessageEvent event) {
        if (TextUtils.equals(event.getMessage(), "收到消息")) {
            tvCircle.setVisibility(View.VISIBLE);
            iv_msg.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(event.getMessage(), "查看消息")) {
            q.j().z("count",0);
            tvCircle.setVisibility(View.GONE);//查看消息后，消除消息提示
            iv_msg.setVisibility(View.GONE);
            ShortcutBadger.removeCount(getActivity());
        }
    }

    private void navigateToLogin() {
        // Passed as the lambda that MainActivity.checkResponseCode may run when it rejects a
        // response code.
        startActivity(LoginActivity.createIntent(getContext()));
    }

    /**
     * Cancel only dismisses the dialog; confirm dismisses it and then opens the bind-phone screen
     * with navigateBindPhone(null, 1, "").
     */
    public void showTimerDialog(Context context, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_timer, null);
        final Dialog loadDialog = DialogUIUtils.showCustomAlert(context, view, Gravity.CENTER, false, false).show();
        TextView tvStart = (TextView) view.findViewById(R.id.textViewStart);
        TextView tvEnd = (TextView) view.findViewById(R.id.textViewEnd);
        TextView tvContent = (TextView) view.findViewById(R.id.textViewContent);
        tvContent.setText(content);
        tvStart.setText("确定");
        tvEnd.setText("取消");
        tvEnd.setOnClickListener(v -> {
            loadDialog.dismiss();
        });
        tvStart.setOnClickListener(v -> {
            loadDialog.dismiss();
            Navigation.navigateBindPhone(null, 1, "");
        });
    }
}
