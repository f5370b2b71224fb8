/*
 * Lists the members returned by FamilyPresenter in a RecyclerView backed by PatientAdapter. The
 * screen supports search, pull-to-refresh, adding a member, editing one on tap and deleting one on
 * a confirmed long press. Every presenter call passes type 2. The presenter reports back through
 * showGroups, which fills familyGroups, and showMembers, which replaces the adapter data. Add and
 * edit navigation proceed only once familyGroups is non-empty. EventBus registration in onCreate,
 * paired with removal in onDestroy, lets a "新增成功" message trigger a reload.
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
import com.dou361.dialogui.DialogUIUtils;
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
import me.zcy.smartcamera.family.presentation.FamilyContract;
import me.zcy.smartcamera.family.presentation.FamilyPresenter;
import me.zcy.smartcamera.model.family.presentation.adapter.PatientAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.c.h_2;
import zuo.biao.library.e.q;

@Route(path = "/patient/list")
public class PatientActivity extends TBaseActivity implements FamilyContract.View2, View.OnClickListener, h_2 {
    private static final String TAG = "FamliyActivity";
    private PatientAdapter patientAdapter;
    /**
     * Null until showGroups runs; onItemClicked and onAddClicked refuse to navigate while it is
     * null or empty.
     */
    private List<FamilyGroup> familyGroups;
    private static int selectedPosition = -1;
    private boolean dataLoaded = false;

    /**
     * Public and static, so other code can change it; onCreate puts it back to 2 for each new
     * instance.
     */
    public static int groupType = 2;

    @OnClick(R.id.btn_search)
    public void onViewClicked() {
        // Trimming makes whitespace-only input count as empty, so "   " sends null as the keyword
        // rather than an empty string; any other text is sent trimmed.
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            presenter.searchMember(null, 2);
        } else {
            presenter.searchMember(keyword, 2);
        }
    }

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

    /**
     * Created by the field initializer, before onCreate, with this activity as its view.
     */
    private FamilyPresenter presenter = new FamilyPresenter(this);

    /**
     * Finishes the activity whatever the flag's value.
     */
    @Override
    public void t0(boolean workSuccessful) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famliy_layout);
        // Must come after setContentView and before initViews, because it assigns the @BindView
        // fields that initViews uses.
        ButterKnife.bind(this);
        // Registered before the first load so a "新增成功" event posted from the add screen reaches
        // Event.
        EventBus.getDefault().register(this);
        groupType = 2;
        selectedPosition = -1;
        initViews();
        initData();
    }

    public void initViews() {
        // 初始化 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        patientAdapter = new PatientAdapter(getContext());
        // The adapter is attached before reloadPatients so that showMembers always has an adapter
        // to fill.
        recyclerView.setAdapter(patientAdapter);
        patientAdapter.openLoadAnimation(2);
        reloadPatients();
        imageView1.setOnClickListener(this::onBackClicked);
        textViewTitle.setText("受检成员");
        patientAdapter.setOnItemClickListener(this::onItemClicked);
        famliyAdd.setOnClickListener(this::onAddClicked);
        patientAdapter.setOnItemLongClickListener(this::onItemLongClicked);
        srf.setOnRefreshListener(this::onRefresh);
    }

    /**
     * 删除成员
     */
    private void deletePatient(FamliyBean.DataBean item) {
        // The record's id goes to the presenter as relationId and its groupId as relation, while
        // the current user id and the member's own userId are passed separately.
        String relationId = item.getId();
        String relation = item.getGroupId();
        String userid = q.j().s("USERINFO_USERID");
        String rightUserId = item.getUserId();
        presenter.deleteMember(relationId, userid, rightUserId, relation, 2, srf);
    }

    /**
     * 刷新成员列表
     */
    private void reloadPatients() {
        // The checks short-circuit in order: user info null, then userId null, then userId empty.
        // Any of them skips the load and shows a toast asking the user to log out and back in.
        if (MyApplication.getInstance().getUserInfo() == null || MyApplication.getInstance().getUserInfo().getUserId() == null || MyApplication.getInstance().getUserInfo().getUserId().isEmpty()) {
            showToast("请退出重新登录");
        } else {
            presenter.loadMembersOrGroups(2, srf);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        if (familyGroups==null||familyGroups.size()<1){
            showToast("未检测到诊所信息，请刷新重试！");
            return;
        }
        List<FamliyBean.DataBean> mData = adapter.getData();
        FamliyBean.DataBean item = mData.get(position);
        final String userid = q.j().s("USERINFO_USERID");
        // The edit mode is chosen in a fixed order. The user's own record with relation "0" gives
        // "修改自己". Otherwise isRelevance "1" gives "修改关联", and isCheck gives "修改认证". Anything else
        // gives "修改未认证成员". For example, a linked member that is also checked still opens as
        // "修改关联".
        if (TextUtils.equals(item.getUserId(), userid)&&TextUtils.equals(item.getRealtion(), "0")){
            Navigation.navigateToAddPatient("修改自己", mData.get(position),familyGroups);
        }else {
            if (TextUtils.equals(item.getIsRelevance(), "1")){
                Navigation.navigateToAddPatient("修改关联", mData.get(position),familyGroups);
            }else if (item.isCheck()){
                Navigation.navigateToAddPatient("修改认证", mData.get(position),familyGroups);
            }
            else {
                Navigation.navigateToAddPatient("修改未认证成员", mData.get(position),familyGroups);
            }
        }
    }

    private void onAddClicked(View view) {
        if (familyGroups==null||familyGroups.size()<1){
            showToast("未检测到诊所信息，请刷新重试！");
            return;
        }
        // Passes a null member. The mode string is the same message that Event listens for to
        // reload the list.
        Navigation.navigateToAddPatient("新增成功", null,familyGroups);
    }

    private boolean onItemLongClicked(BaseQuickAdapter adapter, View view, int position) {
        List<FamliyBean.DataBean> mData = adapter.getData();
        // The confirm dialog deletes only through onPositive(); onNegative() leaves the list unchanged. The position
        // indexes the list captured at long-click time.
        DialogUIUtils.showMdAlert(this, "成员", "确定删除此成员吗?", new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        deletePatient(mData.get(position));
                    }


                    @Override
                    public void onNegative() {
                    }
                }).show();

        // Returning true marks the long press as handled.
        return true;
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Unlike reloadPatients, a pull-to-refresh goes straight to the presenter without the
        // login check.
        presenter.loadMembersOrGroups(2, srf);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Only the exact message "新增成功" reloads the list; every other event is ignored.
        if (messageEvent.getMessage().equals("新增成功")) {
            reloadPatients();
        }
    }


    @Override
    public void showGroups(List<FamilyGroup> groups) {
        // Stored for later navigation only; nothing is redrawn here.
        this.familyGroups = groups;
    }

    @Override
    public void showMembers(List<FamliyBean.DataBean> members) {
        this.dataLoaded = true;  // 标记数据已加载
        // setNewData replaces the whole list rather than appending to it.
        patientAdapter.setNewData(members);
    }

    @Override
    public void showOwner(FamliyBean.DataBean famliyBean) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check makes unregistering run only when this instance is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this); // 销毁时取消注册
        }
    }

    public void onPause() {
        super.onPause();
        // Umeng page tracking is paused and resumed in step with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
