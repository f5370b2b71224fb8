/*
 * Screen at route "/medical/menu" that lists medical items for one chosen family member. onCreate
 * binds the views, sets up the medical adapter and the family popup, registers on EventBus, and
 * asks the presenter for the medical list, all family members and the family groups. The presenter
 * answers through showMedicalList, showFamilyMembers and showFamilyGroups. showFamilyMembers
 * decides which member is selected and pushes it to both adapters and the header. Popup search,
 * selection and dismissal loop back through the presenter, and the "新增成功" event reloads the
 * members.
 */
package me.zcy.smartcamera.model.medical.presentation;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.medical.select.MedicalSelectContract;
import me.zcy.smartcamera.medical.select.MedicalSelectPresenterImpl;
import me.zcy.smartcamera.model.medical.presentation.adapter.FamilyListAdapter;
import me.zcy.smartcamera.model.medical.presentation.adapter.MedicalAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.e.q;

@Route(path = "/medical/menu")
public class MedicalSelectActivity extends TBaseActivity implements MedicalSelectContract.MedicalSelectView {

    /**
     * Filled from the "requestCode" extra and handed to MedicalAdapter in onCreate, so it must be
     * set before onCreate builds the adapter.
     */
    @Autowired
    int mRequestCode;

    private PopupWindow mPopupWindow;
    private EditText mSearchEdit;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_select_family)
    RelativeLayout llSelectFamily;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_family_name)
    TextView tvFamilyName;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Member shown in the header; it may be preset from the "dataBean" extra and is kept across
     * member reloads by showFamilyMembers.
     */
    @Autowired
    FamliyBean.DataBean mSelectedFamily;
    private MedicalAdapter mAdapter;
    private FamilyListAdapter mFamilyAdapter;
    private List<FamilyGroup> mFamilyGroups;
    private String mUserId;

    private MedicalSelectPresenterImpl mPresenter = new MedicalSelectPresenterImpl(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_select);
        ButterKnife.bind(this);
        mAdapter = new MedicalAdapter(mRequestCode, this);
        rv.setAdapter(mAdapter);
        // On this first call mPopupWindow is null, so the popup and mFamilyAdapter are only built,
        // not shown. Later code relies on this: onViewClicked reads mFamilyAdapter.getData(), and
        // showFamilyMembers takes its setNewData branch.
        showFamilyPopup(llSelectFamily);
        // The guard avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        // Compared in showFamily to tell whether a member record is the user's own.
        mUserId = q.j().s("USERINFO_USERID");
        mPresenter.loadMedicalList();
        // A null keyword asks for every member rather than a filtered search.
        mPresenter.searchFamilyMember(null);
        mPresenter.loadFamilyGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_add, R.id.ll_select_family})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add://跳转新增页
                // The add-patient screen opens only when USER_TYPE_SWITCH is 1 and group_id is
                // positive; otherwise the add-family screen opens. Both are given the "新增成功" text
                // that Event compares against, plus the loaded groups.
                if (q.j().n("USER_TYPE_SWITCH") == 1 && q.j().n("group_id") > 0) {
                    Navigation.navigateToAddPatient("新增成功", null, mFamilyGroups);
                } else {
                    Navigation.navigateToAddFamily("新增成功", null, mFamilyGroups);
                }
                break;
            case R.id.ll_select_family:
                // Reload all members first when getData() is null or empty.
                if (mFamilyAdapter.getData() == null || mFamilyAdapter.getData().size() < 1) {
                    mPresenter.searchFamilyMember(null);
                }
                // mPopupWindow already exists at this point, so this call shows the popup.
                showFamilyPopup(llSelectFamily);
                break;
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.loadMedicalList();
        mPresenter.searchFamilyMember(null);
    }

    /**
     * Text that is empty or only whitespace after trim() searches all members.
     */
    private void onSearchClick(View view) {
        String familyName = mSearchEdit.getText()
                .toString()
                .trim();
        if (TextUtils.isEmpty(familyName)) {//查询所有
            mPresenter.searchFamilyMember(null);
        } else {//根据关键字查询
            mPresenter.searchFamilyMember(familyName);
        }
    }

    private void onFamilySelected(FamliyBean.DataBean item) {
        mAdapter.setSelectedFamily(item);
        showFamily(item);
        // Dismissing also runs onPopupDismissed, which resets the search.
        mPopupWindow.dismiss();
    }

    /**
     * Resets the popup after each close: it reloads the full member list, clears the search text
     * (if the popup was built) and turns the arrow back from 180 to 0.
     */
    private void onPopupDismissed() {
        mPresenter.searchFamilyMember(null);
        if (mSearchEdit != null) {
            mSearchEdit.setText("");
        }
        ivArrow.setRotation(0);
    }

    /**
     * 展示下拉框
     */
    private void showFamilyPopup(View parent) {
        if (mPopupWindow == null) {
            View inflate = LayoutInflater.from(this)
                    .inflate(R.layout.pop_rv, null);
            // The focusable flag (true) lets the search EditText take keyboard input. Together
            // with the background drawable and setOutsideTouchable, it lets a tap outside close
            // the popup.
            mPopupWindow = new PopupWindow(inflate, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
            RecyclerView rvFamily = inflate.findViewById(R.id.rv);
            Button buttonSearch = inflate.findViewById(R.id.btn_search);
            mSearchEdit = inflate.findViewById(R.id.et_search);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvFamily.setLayoutManager(layoutManager);//设置RecyclerView 布局管理器
            if (mFamilyAdapter == null) {
                mFamilyAdapter = new FamilyListAdapter(null);
            }
            rvFamily.setAdapter(mFamilyAdapter);
            buttonSearch.setOnClickListener(v -> onSearchClick(v));
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The ARGB value gives a semi-transparent black background behind the list.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            mPopupWindow.setOutsideTouchable(true);
        } else {
            // The arrow stays rotated while the popup is open; onPopupDismissed restores it.
            ivArrow.setRotation(180);
            mPopupWindow.showAsDropDown(parent);
        }
        // Both listeners are attached again on every call, and the latest ones replace the earlier
        // ones.
        mFamilyAdapter.setListener(item -> onFamilySelected(item));
        mPopupWindow.setOnDismissListener(() -> onPopupDismissed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在UI线程执行
    public void Event(MessageEvent event) {
        // Only the "新增成功" message triggers a reload of the member list; any other message is
        // ignored.
        if (event.getMessage().equals("新增成功"))//事件更新
        {
            //刷新患者列表
            mPresenter.loadFamilyMembers();
        }
    }

    @Override
    public void showMedicalList(List<MedicalBean> medicalBeans) {
        // The adapter's data is replaced outright, not appended to.
        mAdapter.setNewData(medicalBeans);
    }

    @Override
    public void showEmpty() {
    }

    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }

    public void setSelectedFamily(FamliyBean.DataBean selectedFamily) {
        mSelectedFamily = selectedFamily;
    }

    /**
     * 展示家庭成员
     */
    private void showFamily(FamliyBean.DataBean item) {
        // The name shown is picked this way: the user's own record (same user id and relation "0")
        // uses the nickname, otherwise a non-empty relation name wins, and otherwise the nickname
        // is used. Only the text before the first "###" is shown, so "Mom###2" displays "Mom".
        // With no avatar URL, gender "1" gets img_user and any other value gets nv_sheng.
        LogUtils.d("FamliyBean:" + item.toString());
        tvFamilyName.setText("");
        if (TextUtils.equals(item.getUserId(), mUserId) && TextUtils.equals(item.getRealtion(), "0")) {
            tvName.setText(item.getNickName().split("###")[0]);
        } else if (!TextUtils.isEmpty(item.getRelationName())) {
            tvName.setText(item.getRelationName().split("###")[0]);
        } else {
            tvName.setText(item.getNickName().split("###")[0]);
        }
        if (!TextUtils.isEmpty(item.getAvatar())) {
            // The avatar URL is loaded with a circular crop; the fallback images below are loaded
            // without one.
            Glide.with(discoveryReceiver)
                    .load(item.getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivHead);
        } else {
            if (item.getGender().equals("1"))//男
            {
                Glide.with(discoveryReceiver)
                        .load(R.mipmap.img_user)
                        .into(ivHead);
            } else {//女
                Glide.with(discoveryReceiver)
                        .load(R.mipmap.nv_sheng)
                        .into(ivHead);
            }
        }
        mSelectedFamily = item;
    }

    @Override
    public void showFamilyGroups(List<FamilyGroup> familyGroups) {
        // Kept only so the add screens in onViewClicked receive the current groups.
        mFamilyGroups = familyGroups;
    }

    @Override
    public void showFamilyMembers(List<FamliyBean.DataBean> familyMembers) {
        // If the adapter does not exist yet, it is built with this list and the first member is
        // selected. Otherwise the data is replaced and the existing selection is kept, or the
        // first member is chosen if none is selected; the row is then highlighted by id. The list
        // must be non-empty whenever the first member is taken.
        LogUtils.d("FamliyBean:listSize:" + familyMembers.size());
        if (mFamilyAdapter == null) {
            mFamilyAdapter = new FamilyListAdapter(familyMembers);
            mFamilyAdapter.selectItem(familyMembers.get(0).getId());
            mAdapter.setSelectedFamily(familyMembers.get(0));
            mSelectedFamily = familyMembers.get(0);
        } else {
            mFamilyAdapter.setNewData(familyMembers);
            if (mSelectedFamily == null) {
                mSelectedFamily = familyMembers.get(0);
            }
            mAdapter.setSelectedFamily(mSelectedFamily);
            mFamilyAdapter.selectItem(mSelectedFamily.getId());
        }
        // The header is redrawn on every reload, even when the selection did not change.
        showFamily(mSelectedFamily);
    }

}
