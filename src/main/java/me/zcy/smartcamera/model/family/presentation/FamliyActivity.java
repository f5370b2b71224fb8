/*
 * Shows family members in a pull-to-refresh list and lets the user search, open, add or delete
 * them. Lookups and changes go through FamilyPresenter, which calls back into showMembers and
 * showGroups to fill the adapter and the cached group list. onCreate must bind views before
 * initViews wires the listeners and starts the first load. A MessageEvent whose text is "新增成功"
 * triggers a reload, so the EventBus subscription is registered in onCreate and dropped in
 * onDestroy.
 */
package me.zcy.smartcamera.model.family.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.listener.DialogUIListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.family.presentation.FamilyContract.View2;
import me.zcy.smartcamera.family.presentation.FamilyPresenter;
import me.zcy.smartcamera.model.family.presentation.adapter.PatientAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.c.h_2;
import zuo.biao.library.e.q;

@Route(path = "/family/list")
public class FamliyActivity extends TBaseActivity implements View2, View.OnClickListener , h_2 {
    private static final String TAG = "FamliyActivity";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.famliyAdd)
    ImageButton famliyAdd;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.textViewTitle)
    TextView textViewTitle;
    @BindView(R.id.srf)
    SmartRefreshLayout srf;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;

    // 选中索引
    private static int selectedIndex = -1;
    // 显示模式
    public static int defaultMode = 2;

    private PatientAdapter adapter;

    //第一次加载flag
    private boolean dataLoaded = false;

    /**
     * Filled by showGroups and handed to the add-family screen on most item clicks. It stays null
     * until the presenter delivers groups.
     */
    private List<FamilyGroup> familyGroups;

    //调度者
    private FamilyPresenter presenter = new FamilyPresenter(this);

    @OnClick({R.id.btn_search})
    public void onViewClicked() {
        // The text is trimmed, so a blank box and one holding only spaces both call searchMember
        // with null rather than an empty string.
        String name = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            presenter.searchMember(null,1);
        } else {
            presenter.searchMember(name,1);

        }
    }

    /**
     * 删除成员
     */
    private void deleteMember(FamliyBean.DataBean dataBean) {
        // The value read for key "USERINFO_USERID" is passed as opsUserId, together with the
        // chosen member's own id, userId and groupId.
        String opsUserId = q.j().s("USERINFO_USERID");
        String id = dataBean.getId();
        String userId = dataBean.getUserId();
        String groupId = dataBean.getGroupId();
        presenter.deleteMember(id, opsUserId, userId, groupId, 1, srf);
    }

    /**
     * 刷新成员列表
     */
    private void refreshList() {
        // Members are requested only when user info exists with a non-null, non-empty user id.
        // Otherwise a toast asks the user to log in again and nothing is loaded.
        if (MyApplication.getInstance().getUserInfo() != null
                && MyApplication.getInstance().getUserInfo().getUserId() != null
                && !MyApplication.getInstance().getUserInfo().getUserId().isEmpty()) {
            presenter.refreshMembers(1, srf);
        } else {
            showToast("请退出重新登录");
        }
    }


    private void onBackClicked(View view) {
        FamliyActivity.this.finish();
    }

    /**
     * item的单击事件
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int i) {
        List<FamliyBean.DataBean> data = adapter.getData();
        // Branches are checked in order and the first match wins. An item whose userId equals the
        // stored USERINFO_USERID value and whose relation is "0" opens as "修改自己" with null groups,
        // even if it is also marked relevant. An isRelevance of "1" gives "修改关联". Every other item
        // opens as "修改认证" or "修改未认证成员", depending on isCheck.
        if (TextUtils.equals(data.get(i).getUserId(), q.j().s("USERINFO_USERID")) && TextUtils.equals(data.get(i).getRealtion(), "0")) {
            Navigation.navigateToAddFamily("修改自己", (FamliyBean.DataBean) data.get(i), null);
        } else if (TextUtils.equals(data.get(i).getIsRelevance(), "1")) {
            Navigation.navigateToAddFamily("修改关联", (FamliyBean.DataBean) data.get(i), familyGroups);
        } else {
            if (data.get(i).isCheck()) {
                Navigation.navigateToAddFamily("修改认证", (FamliyBean.DataBean) data.get(i), familyGroups);
            } else {
                Navigation.navigateToAddFamily("修改未认证成员", (FamliyBean.DataBean) data.get(i), familyGroups);
            }
        }
    }

    private boolean onItemLongClicked(BaseQuickAdapter adapter, View view, int position) {
        List<FamliyBean.DataBean> list = adapter.getData();
        // The list and position are captured at the long press and read again only if the user
        // confirms.
        com.dou361.dialogui.DialogUIUtils.showMdAlert(this, "成员", "确定删除此成员吗?", new DialogUIListener() {
            @Override
            public void onPositive() {
                deleteMember(list.get(position));
            }

            @Override
            public void onNegative() {

            }
        }).show();
        // Returns true whether or not the user confirms; deletion happens only in the confirm
        // callback onPositive().
        return true;
    }

    /**
     * 下拉的操作
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh goes straight to the presenter and skips refreshList's user-info check.
        presenter.refreshMembers(1, srf);
    }

    /**
     * Events arrive on the main thread, so refreshList may touch the adapter and refresh layout
     * directly. Any other message text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getMessage().equals("新增成功")) {
            refreshList();
        }
    }

    public void initViews() {
        // The layout manager and adapter are set before refreshList, so showMembers already has an
        // adapter to fill when the presenter answers.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PatientAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(2);
        refreshList();
        //返回
        imageView1.setOnClickListener(view -> onBackClicked(view));
        textViewTitle.setText("家庭成员");
        //item的点击
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClicked(adapter, view, i));
        //添加成员
        famliyAdd.setOnClickListener(view -> Navigation.navigateToAddFamily("新增成功", null, null));
        //item的长按
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClicked(adapter, view, position));
        //下拉刷新
        srf.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
    }


    @Override
    public void showGroups(List<FamilyGroup> familyGroups) {
        // Only caches the groups; they are read later when a member is opened.
        this.familyGroups = familyGroups;
    }

    @Override
    public void showMembers(List<FamliyBean.DataBean> members) {
        // Replaces the adapter's whole list with the presenter's result instead of appending to
        // it.
        dataLoaded = true;
        adapter.setNewData(members);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famliy_layout);
        // Binding must follow setContentView, since it looks views up in the inflated layout. It
        // must also come before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Resets the static mode and selection, which would otherwise carry over from a previous
        // instance of this screen.
        defaultMode = 2;
        selectedIndex = -1;
        initViews();
        afterViewsInit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the register call in onCreate, so the bus no
        // longer holds this destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng session tracking: each onPause report here is paired with the onResume report
        // below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void showOwner(FamliyBean.DataBean owner) {

    }

    @Override
    public void t0(boolean finishPage) {
        // Closes the screen whatever value finishPage holds.
        finish();
    }
}
