/*
 * Settings screen with a top radio group that switches between two modes, two lower radio groups
 * that each map the chosen button to one of two code strings, and rows for profile, clinic page,
 * privacy screen and logout. onCreate binds the views with ButterKnife, sets the top group from
 * q.j().o, attaches its listener, prepares the skin file fields and then calls refreshViews.
 * refreshViews sets row visibility from userInfo and sets the lower groups from codes read with
 * q.j().s. User changes flow through onTopChecked, onU14Checked and onBvChecked into
 * presenter.selectGender, or into f_2.h and q.j().z. Because refreshViews dereferences userInfo,
 * the field must be filled before onCreate reaches it.
 */
package me.zcy.smartcamera.model.me.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.blankj.utilcode.util.LogUtils;
import com.zhengsr.skinlib.f_2;
import com.zhengsr.skinlib.k.c_2;

import java.io.File;

import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.dialog.ConfirmDialog;
import me.zcy.smartcamera.me.presentation.MeContract;
import me.zcy.smartcamera.me.presentation.MePresenter;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.e.q;

@Route(path = "/main/set")
public class SetActivity extends TBaseActivity implements MeContract.MeView {

    /**
     * Set from the "user" Intent extra by SetActivity$$ARouter$$Autowired; onViewClicked checks it
     * for null before handling the head and clinic rows.
     */
    @Autowired
    UserInfo userInfo;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.radio_Top)
    RadioGroup radio_Top;
    @BindView(R.id.checkBox_1)
    RadioButton checkBox_1;
    @BindView(R.id.checkBox_2)
    RadioButton checkBox_2;
    @BindView(R.id.checkBox_u4_1)
    RadioButton checkBoxU41;
    @BindView(R.id.checkBox_u4_2)
    RadioButton checkBoxU42;
    @BindView(R.id.radio_u14)
    RadioGroup radioU14;
    @BindView(R.id.checkBox_bv_1)
    RadioButton checkBoxBv1;
    @BindView(R.id.checkBox_bv_2)
    RadioButton checkBoxBv2;
    @BindView(R.id.radio_bv)
    RadioGroup radioBv;
    @BindView(R.id.ll_head)
    LinearLayout llHeadItem;
    @BindView(R.id.ll_clinic)
    LinearLayout llClinicItem;
    @BindView(R.id.ll_switch)
    LinearLayout llSwitchItem;
    @BindView(R.id.ll_logout)
    LinearLayout louOutItem;

    /**
     * Created in onCreate after the views are bound; the radio handlers call selectGender on it
     * and the logout dialog calls logOut on it.
     */
    private MePresenter presenter;
    /**
     * Assigned in onCreate after the top listener is attached, so they are set before any user tap
     * can reach onTopChecked, whose second branch reads them.
     */
    private String skinDir, skinFileName, skinPath;
    private File skinFile;


    /**
     * The checked id checkBox_u4_1 maps to "10021001" and any other id maps to "10021002",
     * including -1 after a clearCheck. The code is sent to selectGender with index 0 and both
     * buttons.
     */
    private void onU14Checked(RadioGroup group, int isCheck) {
        LogUtils.d("isCheck:" + isCheck);
        String u14CheckCode = null;
        if (isCheck == R.id.checkBox_u4_1) {
            u14CheckCode = "10021001";
        } else {
            u14CheckCode = "10021002";
        }
        presenter.selectGender(0, u14CheckCode, checkBoxU41, checkBoxU42);
    }

    /**
     * Uses the same mapping as onU14Checked but for the bv buttons, and passes index 1 to
     * selectGender.
     */
    private void onBvChecked(RadioGroup group, int isCheck) {
        LogUtils.d("isCheck:" + isCheck);
        String bvCheckCode = null;
        if (isCheck == R.id.checkBox_bv_1) {
            bvCheckCode = "10021001";
        } else {
            bvCheckCode = "10021002";
        }

        presenter.selectGender(1, bvCheckCode, checkBoxBv1, checkBoxBv2);
    }

    /**
     * The first button calls f_2.h with null and stores 0 under USER_TYPE_SWITCH; any other id
     * stores 1 and calls applySkin. These 0 and 1 values are what onCreate compares with 0 on the
     * next launch. Both branches then post a MessageEvent on the default EventBus and rerun
     * refreshViews.
     */
    private void onTopChecked(RadioGroup group, int isCheck) {
        LogUtils.d("isCheck:" + isCheck);
        if (isCheck == R.id.checkBox_1) {
            f_2.h(null);
            checkBox_1.setTextColor(getResources().getColor(R.color.white));
            checkBox_2.setTextColor(getResources().getColor(R.color.color_333333));
            q.j().z("USER_TYPE_SWITCH",0);
        } else {
            // copy the bundled skin out of the assets on first use
            if (!skinFile.exists()) {
                c_2.d(context, skinPath, skinDir, skinFileName);
            }
            // skinFile's absolute path is passed whether or not the block above just ran, so the
            // path is the same in both cases.
            f_2.h(skinFile.getAbsolutePath());
            checkBox_1.setTextColor(getResources().getColor(R.color.color_333333));
            checkBox_2.setTextColor(getResources().getColor(R.color.white));
            q.j().z("USER_TYPE_SWITCH",1);
            applySkin();
        }
        EventBus.getDefault().post(new MessageEvent("刷新用户信息"));
        refreshViews();
    }

    /**
     * Re-derives the whole lower part of the screen. It runs from onCreate and again after each
     * top switch, so the screen does not rely on the state left by an earlier call.
     */
    private void refreshViews() {

        // A doctor sees the switch and clinic rows. Any other user gets them GONE, so those rows
        // take no space in the layout.
        if (userInfo.isDoctor()) {
            llSwitchItem.setVisibility(View.VISIBLE);
            llClinicItem.setVisibility(View.VISIBLE);
        } else {
            llSwitchItem.setVisibility(View.GONE);
            llClinicItem.setVisibility(View.GONE);
        }

        String u14Code = q.j().s("DECTION_U14_TYPE\u00a0");
        String bvCode = q.j().s("DECTION_BV_TYPE\u00a0");


        // TextUtils.equals accepts null, so a missing code falls to the else branch. The two
        // groups default differently: with no stored codes, u14 shows its first button and bv
        // shows its second.
        if (TextUtils.equals(u14Code, "10021002")) {
            checkBoxU42.setTextColor(getResources().getColor(R.color.white));
            checkBoxU41.setTextColor(getResources().getColor(R.color.color_333333));
            checkBoxU41.setBackground(getResources().getDrawable(R.drawable.shape_woman_norml));
            checkBoxU42.setBackground(getResources().getDrawable(R.drawable.shape_woman_sel));
            // On calls made from onTopChecked, the listeners from the previous call are still
            // attached here. RadioGroup.check then fires onU14Checked or onBvChecked only when the
            // selection actually changes, and that in turn calls selectGender.
            radioU14.check(checkBoxU42.getId());
        } else {
            checkBoxU41.setTextColor(getResources().getColor(R.color.white));
            checkBoxU42.setTextColor(getResources().getColor(R.color.color_333333));
            checkBoxU42.setBackground(getResources().getDrawable(R.drawable.shape_woman_norml));
            checkBoxU41.setBackground(getResources().getDrawable(R.drawable.shape_woman_sel));
            radioU14.check(checkBoxU41.getId());
        }

        if (TextUtils.equals(bvCode, "10021001")) {
            checkBoxBv1.setTextColor(getResources().getColor(R.color.white));
            checkBoxBv2.setTextColor(getResources().getColor(R.color.color_333333));
            checkBoxBv2.setBackground(getResources().getDrawable(R.drawable.shape_woman_norml));
            checkBoxBv1.setBackground(getResources().getDrawable(R.drawable.shape_woman_sel));
            radioBv.check(checkBoxBv1.getId());
        } else {
            checkBoxBv2.setTextColor(getResources().getColor(R.color.white));
            checkBoxBv1.setTextColor(getResources().getColor(R.color.color_333333));
            checkBoxBv1.setBackground(getResources().getDrawable(R.drawable.shape_woman_norml));
            checkBoxBv2.setBackground(getResources().getDrawable(R.drawable.shape_woman_sel));
            radioBv.check(checkBoxBv2.getId());
        }

        // Listeners are attached after check(), so the first call from onCreate does not run
        // selectGender. Later calls replace the same listeners.
        radioU14.setOnCheckedChangeListener((group, checkedId) -> onU14Checked(group, checkedId));
        radioBv.setOnCheckedChangeListener((group, checkedId) -> onBvChecked(group, checkedId));

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Binding has to come after setContentView, because the binding looks the views up in the
        // window's decor view; every view field used below depends on it.
        ButterKnife.bind(this);
        tvTittle.setText("设置");
        presenter = new MePresenter(this);

        // A result of 0 selects the first top button and any other value selects the second. The
        // text colours are set by hand because the listener is not attached yet and will not
        // restyle them.
        if (q.j().o("USER_TYPE_SWITCH", 0) == 0) {
            radio_Top.check(checkBox_1.getId());
            checkBox_1.setTextColor(getResources().getColor(R.color.white));
            checkBox_2.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            radio_Top.check(checkBox_2.getId());
            checkBox_1.setTextColor(getResources().getColor(R.color.color_333333));
            checkBox_2.setTextColor(getResources().getColor(R.color.white));
        }

        // Attached only after the check() above, so setting the initial state does not call
        // onTopChecked or post an event.
        radio_Top.setOnCheckedChangeListener((group, checkedId) -> onTopChecked(group, checkedId));

        // The skin file path is getFilesDir()/doctor_res.skin. skinPath is the separate source
        // path that is passed to c_2.d.
        skinDir = getFilesDir().getAbsolutePath();
        skinFileName = "doctor_res.skin";
        skinPath = "skin/doctor_res.skin";
        skinFile = new File(skinDir, skinFileName);
        refreshViews();
    }


    /**
     * Handles the five ids that SetActivity_ViewBinding wires to this method. ll_pri opens
     * PriSetActivity with a plain Intent instead of going through Navigation.
     */
    @OnClick({R.id.iv_back, R.id.ll_head, R.id.ll_clinic, R.id.ll_logout, R.id.ll_pri})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_head:
                if (userInfo != null) {
                    Navigation.navigateUpdateUser(userInfo);
                }
                break;
            case R.id.ll_clinic:
                if (userInfo != null) {
                    // The user id, token and MyApplication.apiPath are joined into the query
                    // string by plain concatenation, without encoding.
                    String userId = q.j().s("USERINFO_USERID");
                    String token = q.j().s("JWT");
                    Navigation.getH5Activity("机构设置", "https://app.clinicportal.example/app/clinic/clinicList.html?url=https://slb.clinicportal.example" + MyApplication.apiPath + "&userId=" + userId + "&jwt=" + token, "");
                }
                break;
            case R.id.ll_pri:
                startActivity(new Intent(this,PriSetActivity.class));
                break;
            case R.id.ll_logout:
                // Nothing is sent until the user confirms. onConfirm builds a UserRequest from the
                // family nickname and user id with status 0 and hands it to presenter.logOut,
                // while cancelling does nothing.
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setSimpleContent("提示", "注销前，请确认以下事项：\n" +
                        "账号处于安全状态\n" +
                        "账号未被暂停使用、被封禁或处于其他安全风险中\n" +
                        "你在“智检助手”下的账号内资源将被转移或删除\n" +
                        "你在“智检助手”下的账号所拥有的文档、日程、记录都将直接删除，你拥有的记录将不可用。" +
                        "", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        UserRequest request = new UserRequest();
                        request.setName(userInfo.getFamily().getNickName());
                        request.setId(userInfo.getUserId());
                        request.setStatus(0);
                        presenter.logOut(request);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmDialog.show();
                break;

        }
    }
}
