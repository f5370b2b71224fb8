/*
 * Builds a list of permission rows, each holding a label and whether the app currently holds that
 * permission, and shows it in a RecyclerView through PermissionAdapter. loadPermissions produces a
 * fresh list on each call. onCreate uses it once to create the adapter, and onRestart rebuilds it
 * so the rows reflect any change made while the activity was stopped.
 */
package me.zcy.smartcamera.model.me.presentation;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.domain.smartcamera.domain.response.PermissionData;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.model.me.presentation.permission.PermissionAdapter;
import me.zcy.smartcamera.tools.PermissionUtil;

public class PriSetActivity extends TBaseActivity {


    private RecyclerView recyclerView;
    private PermissionAdapter adapter;

    /**
     * The label for each row is picked by index, so the switch cases must follow the order of the
     * permissions array; reordering one without the other mislabels the rows.
     */
    @NonNull
    private List<PermissionData> loadPermissions() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        List<PermissionData> itemDataArrayList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean hasPermission;
            // The storage row also passes WRITE_EXTERNAL_STORAGE to PermissionUtil, so this single
            // row covers both the read and the write storage permissions.
            if (i == permissions.length - 1)
                hasPermission = PermissionUtil.hasPermissions(this, permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE);
            else
                hasPermission = PermissionUtil.hasPermissions(this, permissions[i]);
            String permissionTxt;
            switch (i) {
                case 0:
                    permissionTxt = "相机权限";
                    break;
                case 1:
                    permissionTxt = "存储权限";
                    break;
                default:
                    permissionTxt = "设备信息";
                    break;
            }
            PermissionData data = new PermissionData();
            data.setPermissionStr(permissionTxt);
            data.setFlag(hasPermission);
            itemDataArrayList.add(data);
        }
        return itemDataArrayList;

    }

    private void onBackClicked(View view) {
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pri_set);
        TextView tvTittle = findViewById(R.id.tv_tittle);
        recyclerView = findViewById(R.id.recycler_view);
        tvTittle.setText("隐私设置");
        adapter = new PermissionAdapter(this, loadPermissions());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.setNewData(loadPermissions());
    }
}
