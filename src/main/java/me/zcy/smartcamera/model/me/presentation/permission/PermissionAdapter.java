/*
 * Shows one row per PermissionData in the item_priset layout, with the permission label in
 * tv_permission and "已开启" or "未开启" in tv_allow, chosen by isFlag(). Tapping any row opens the app
 * settings screen instead of asking for the permission in place.
 */
package me.zcy.smartcamera.model.me.presentation.permission;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import me.domain.smartcamera.domain.response.PermissionData;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.tools.PermissionUtil;

public class PermissionAdapter extends BaseQuickAdapter<PermissionData, BaseViewHolder> {
    private Activity mActivity;

    public PermissionAdapter(Activity activity,@Nullable List<PermissionData> data) {
        super(R.layout.item_priset, data);
        mActivity = activity;
    }

    private void requestPermission(View view) {
        // Every row makes the same call with request code 435; the clicked view is not used.
        PermissionUtil.openAppSettings(mActivity, 435);
    }

    @Override
    protected void convert(BaseViewHolder helper, PermissionData item) {
        helper.setText(R.id.tv_permission, item.getPermissionStr());
        helper.setText(R.id.tv_allow, item.isFlag() ? "已开启" : "未开启");
        helper.itemView.setOnClickListener(view -> requestPermission(view));
    }
}
