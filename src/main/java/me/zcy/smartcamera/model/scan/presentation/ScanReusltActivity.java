/*
 * Shows the results of one test batch as plain text. The batch id, optional item and family member
 * come from the extras, each read so that a missing bundle yields null. The presenter is built
 * with the item and the family member, and is asked to load results only when a batch id is
 * present. showScanResult formats whatever it is given into the single text view.
 */
package me.zcy.smartcamera.model.scan.presentation;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.List;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.ScanResultResponse;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.scan.detection.DetectionContract;
import me.zcy.smartcamera.scan.detection.DetectionPresenter;

/**
 * 检测结果页：按批次号查询结果，有链接时打开网页，否则在本页列出各项结果
 */
@Route(path = "/medical/scanresult")
public class ScanReusltActivity extends TBaseActivity implements DetectionContract.DetectionView {

    private TextView tvContent;
    private DetectionPresenter presenter;
    private String batchid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle yields nulls instead of a crash. The title stays as set in the
        // layout unless the item has a non-empty one.
        MedicalBean item = extras == null ? null : extras.getParcelable("item");
        FamliyBean.DataBean family = extras == null ? null : (FamliyBean.DataBean) extras.getSerializable("familyBean");
        batchid = extras == null ? null : extras.getString("batchid");
        if (item != null && !TextUtils.isEmpty(item.getTitle())) {
            ((TextView) findViewById(R.id.tv_tittle)).setText(item.getTitle());
        }
        presenter = new DetectionPresenter(this, item, family);
        // Without a batch id nothing is loaded and the content stays empty.
        if (!TextUtils.isEmpty(batchid)) {
            presenter.loadScanResult(batchid);
        }
    }

    /**
     * 列出结果：正常/异常项数，每项名称与阴阳性
     */
    public void showScanResult(ScanResultResponse data, List<MultiItemEntity> items) {
        // Example: batch B1 with 3 normal and 1 abnormal gives a header saying B1, 3 normal, 1
        // abnormal, followed by one line per item.
        StringBuilder text = new StringBuilder();
        text.append("批次：").append(data.getBatchid())
                .append("\n正常 ").append(data.getNormal()).append(" 项，异常 ").append(data.getAbnormal()).append(" 项");
        for (MultiItemEntity entity : items) {
            // Every item must be a DetectionBean; any other MultiItemEntity throws
            // ClassCastException.
            ScanResultResponse.DetectionBean bean = (ScanResultResponse.DetectionBean) entity;
            // A reference value of exactly "1" shows as positive; any other value, null included,
            // shows as negative.
            text.append("\n").append(bean.getSort_ch())
                    .append(TextUtils.equals(bean.getReferencevalue(), "1") ? "  阳性+" : "  阴性-");
        }
        tvContent.setText(text);
    }

    /**
     * The batch id from the extras, or null when none was given.
     */
    public String getBatchid() {
        return batchid;
    }

    @Override
    public void showUploading(List<File> files) {
    }

    /**
     * showUploading and refreshPage do nothing on this page.
     */
    @Override
    public void refreshPage() {
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showFailure() {
        dismissLoading();
    }
}
