/*
 * Shows one family member's detection records in a refreshable list and lets the user switch the
 * member and the detection type. onCreate binds the views, sets up the adapter and the refresh
 * callbacks, then asks the presenter for family members. showFamilyMembers takes the first member,
 * fills the header and loads that member's records, which come back through showRecords or
 * appendRecords. Picking a member and a type in the medical menu returns through onActivityResult,
 * which stores familyBean and medicalBean. The refresh callbacks and item clicks read these two
 * fields to choose which presenter call to make.
 */
package me.zcy.smartcamera.model.record.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.d.e_2;

import java.util.List;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.RecordItem;
import me.domain.smartcamera.domain.response.RecordResponse;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.feature.record.presenter.CheckRecordContract;
import me.zcy.smartcamera.feature.record.presenter.CheckRecordPresenterImpl;
import me.zcy.smartcamera.model.record.presentation.b.RecordAdapter;
import me.zcy.smartcamera.tools.FileUtil;

import stubs.server.ServerAddress;

@Route(path = "/record/check")
public class CheckRecordActivity extends TBaseActivity implements CheckRecordContract.CheckRecordView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_open)
    ImageView ivOpen;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_item)
    LinearLayout llItem;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_result)
    TextView tvResult;

    @Override
    public void enableRefreshAndLoadMore() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(true);
    }

    @Override
    public void appendRecords(RecordResponse records) {
        recordAdapter.addData(records.getList());
    }

    @Override
    public void disableRefreshAndLoadMore() {
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
    }

    @Override
    public void finishRefreshAndLoadMore() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void showRecords(RecordResponse records) {
        recordAdapter.setNewData(records.getList());
        if (records.getResult() != null) {
            tvResult.setText(String.format("共测%d例，正常%d例，异常%d例",
                    records.getResult().getTotal(),
                    records.getResult().getNormal(),
                    records.getResult().getAbnormal()));
        }
    }

    @Override
    public void showFamilyMembers(List<FamliyBean.DataBean> familyMembers) {
        familyBean = familyMembers.get(0);
        if (medicalBean != null) {
            tvRight.setText("" + medicalBean.getTitle());
        } else {
            if (TextUtils.equals(familyBean.getUserId(), userId) && TextUtils.equals(familyBean.getRealtion(), "0")) {
                tvName.setText(familyBean.getNickName());
            } else if (!TextUtils.isEmpty(familyBean.getRelationName())) {
                tvName.setText("" + familyBean.getRelationName());
            } else {
                tvName.setText(familyBean.getNickName());
            }
            tvRight.setText("全部");
        }

        // With an avatar URL the image is cropped to a circle; without one, gender "1" selects
        // img_user and any other value nv_sheng.
        if (!TextUtils.isEmpty(familyBean.getAvatar())) {
            Glide.with(this).load(familyBean.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHead);
        } else {
            if (familyBean.getGender().equals("1")) {
                Glide.with(this).load(R.mipmap.img_user).into(ivHead);
            } else {
                Glide.with(this).load(R.mipmap.nv_sheng).into(ivHead);
            }
        }
        recordAdapter.setFamilyBean(familyBean);

        // Loads without a detection-code filter, since no type is chosen on this path or the
        // chosen one is kept only for later refreshes.
        presenter.loadRecordsByFamily(familyBean.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is both the request code of the medical menu and the result code it returns
        if (requestCode == 1111 && resultCode == 1111) {
            // Both the chosen type and the member come from the result intent and replace the
            // current ones, so later refreshes filter by this type.
            medicalBean = data.getParcelableExtra("item");
            familyBean = (FamliyBean.DataBean) data.getSerializableExtra("familyBean");

            // Same name rule as showFamilyMembers, but each name is cut at the first "###":
            // "Mom###2" shows "Mom".
            if (TextUtils.equals(familyBean.getUserId(), userId) && TextUtils.equals(familyBean.getRealtion(), "0")) {
                tvName.setText(familyBean.getNickName().split("###")[0]);
            } else if (!TextUtils.isEmpty(familyBean.getRelationName())) {
                tvName.setText(familyBean.getRelationName().split("###")[0]);
            } else {
                tvName.setText(familyBean.getNickName().split("###")[0]);
            }
            tvRight.setText(medicalBean.getTitle());
            if (!TextUtils.isEmpty(familyBean.getAvatar())) {
                Glide.with(this).load(familyBean.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHead);
            } else {
                if (familyBean.getGender().equals("1")) {
                    Glide.with(this).load(R.mipmap.img_user).into(ivHead);
                } else {
                    Glide.with(this).load(R.mipmap.nv_sheng).into(ivHead);
                }
            }
            recordAdapter.setFamilyBean(familyBean);
            // Reloads the list filtered by the member id and the chosen type's detection code.
            presenter.loadRecordsByCode(familyBean.getId(), medicalBean.getDetection_code());
        }
    }

    /**
     * Clears the app-private "cache" directory before opening any record. Codes below 2, such as 0
     * or 1, go through the presenter's openCheckResult; 2 and above open the medical scan result
     * screen with the item, the current member and the batch id.
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        RecordItem item = (RecordItem) adapter.getItem(position);
        FileUtil.clearDir(MyApplication.getInstance().getDir("cache", MODE_PRIVATE).getPath());
        if (item.getDetection_code() < 2) {
            presenter.openCheckResult(item.getBatchid(), item.getDetection_code());
        } else {
            Navigation.navigateMedicalScanResult(item, familyBean,item.getBatchid());
        }
    }

    private RecordAdapter recordAdapter;
    /**
     * Current member; null until showFamilyMembers or onActivityResult sets it, and both refresh
     * callbacks do nothing while it is null.
     */
    private FamliyBean.DataBean familyBean;
    /**
     * Chosen detection type; null means unfiltered loads. Only onActivityResult assigns it.
     */
    private MedicalBean medicalBean;
    /**
     * Created with this activity as its view, so presenter results land on the callbacks above.
     */
    public CheckRecordPresenterImpl presenter = new CheckRecordPresenterImpl(this);
    /**
     * Compared with a member's user id to decide whether the member's own nickname is shown.
     */
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_check);
        ButterKnife.bind(this);
        recordAdapter = new RecordAdapter();
        rv.setAdapter(recordAdapter);
        // Shown by the adapter when the list has no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty, null, false);
        recordAdapter.setEmptyView(emptyView);
        // Paging starts off and is turned on only by enableRefreshAndLoadMore.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        recordAdapter.setOnItemChildClickListener((adapter, view, position) -> this.onRecordItemClick(adapter, view, position));
        // With a detection type chosen both callbacks use the code-filtered calls, otherwise the
        // family-only ones.
        mRefreshLayout.setOnRefreshLoadMoreListener(new e_2() {
            @Override
            public void S(@NonNull RefreshLayout refreshLayout) {
                if (familyBean != null) {
                    if (medicalBean != null) {
                        presenter.loadRecordsByCode(familyBean.getId(), medicalBean.getDetection_code());
                    } else {
                        presenter.loadRecordsByFamily(familyBean.getId());
                    }
                }
            }

            @Override
            public void e(@NonNull RefreshLayout refreshLayout) {
                if (familyBean != null) {
                    if (medicalBean != null) {
                        presenter.loadRecordsByFamilyAndCode(familyBean.getId(), medicalBean.getDetection_code());
                    } else {
                        presenter.loadNextPage(familyBean.getId());
                    }
                }
            }
        });
        // Starts the chain: the presenter answers through showFamilyMembers, which triggers the
        // first record load.
        presenter.loadFamilyMembers();
        // userId comes from the "USERINFO_USERID" lookup.
        userId = zuo.biao.library.e.q.j().s("USERINFO_USERID");
    }

    @OnClick({R.id.iv_back, R.id.iv_open, R.id.ll_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_open:
                // Without a member, the "USERINFO_USERID" value is used as familyid; loginname
                // always comes from the "USERINFO_PHONE" lookup.
                if (familyBean == null) {
                    Navigation.getH5Activity("检测记录", ServerAddress.of("https://records.example/mobile/detection/detectionGraph?familyid=") + zuo.biao.library.e.q.j().s("USERINFO_USERID") + "&loginname=" + zuo.biao.library.e.q.j().s("USERINFO_PHONE"), "");
                } else {
                    Navigation.getH5Activity("检测记录", ServerAddress.of("https://records.example/mobile/detection/detectionGraph?familyid=") + familyBean.getId() + "&loginname=" + zuo.biao.library.e.q.j().s("USERINFO_PHONE"), "");
                }
                break;
            case R.id.ll_item:
                // Request code 1111 must match the check in onActivityResult; familyBean may still
                // be null here.
                Navigation.navigateMedicalMenu(1111, familyBean);
                break;
        }
    }
}
