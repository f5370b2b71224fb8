/*
 * Shows MedicalBean items as image tiles and turns a tap into either starting a detection or
 * returning the item to the calling activity. A tap needs a family member set through
 * setSelectedFamily first. It also needs the camera and storage permissions, which are requested
 * through a confirm dialog when missing. With requestCode 0, a detection starts, guarded by a
 * minimum interval per detection code, or a dialog offers to resume or restart a test already in
 * progress. Any other requestCode puts the item and family into a result intent and finishes the
 * activity.
 */
package me.zcy.smartcamera.model.medical.presentation.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import k.a.a.f_2;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.ActionCallback;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.dialog.ConfirmDialog;
import me.zcy.smartcamera.model.timer.presentation.BvActivity;
import me.zcy.smartcamera.service.DownloadService;
import me.zcy.smartcamera.share.AppSettingsUtils;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.e.q;

public class MedicalAdapter extends BaseQuickAdapter<MedicalBean, MedicalAdapter.ViewHolder> {

    public class ViewHolder extends BaseViewHolder {
        // bind Views

        @BindView(R.id.iv)
        ImageView iv;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Stays null until setSelectedFamily is called, and every tap is refused while it is null. It
     * is passed on to navigation, BvActivity and the result intent.
     */
    private FamliyBean.DataBean selectedFamily;
    /**
     * 0 means a tap starts a detection; any other value is passed to setResult as the result code.
     */
    private int requestCode;
    private TBaseActivity activity;
    private View footerView;

    public MedicalAdapter(int requestCode, TBaseActivity activity) {
        super(R.layout.item_medical);

        this.requestCode = requestCode;
        this.activity = activity;
        footerView = LayoutInflater.from(activity).
                inflate(R.layout.item_medical_foot, null);

        // The footer is inflated once per adapter and added at footer index 2.
        addFooterView(footerView, 2);
    }

    /**
     * Explains why the permissions are needed, then requests camera and storage only after the
     * user confirms. Cancelling does nothing, so the tap is dropped.
     */
    private void requestPermissions(MedicalBean itemData) {

        // 存储是否已经申请过对应权限
        Map<String, Boolean> permissionMap = new HashMap<>();

        ConfirmDialog confirmDialog = new ConfirmDialog(activity);

        confirmDialog.setSimpleContent(null,
                "为保证您正常使用该功能，请授予以下权限。\n" +
                        "1、相机权限：用于产品检测扫描;\n" +
                        "2、存储权限：用于对扫描的产品图片解析及上传", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // requestEach emits one result per permission, so this subscriber runs
                        // once for camera and once for storage.
                        new RxPermissions(activity).requestEach(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(permission -> {
                                    LogUtils.d("当前permission：" + permission.name + "  " + permission.granted);
                                    if (permission.granted) {
                                        // 先记录下所有权限
                                        permissionMap.put(permission.name, true);
                                        // Both keys are checked for null before unboxing. For
                                        // example, if camera is granted first, storage is still
                                        // absent, so nothing happens. When storage is granted
                                        // next, both are true and the tap proceeds.
                                        if (permissionMap.get(Manifest.permission.CAMERA) != null
                                                && permissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != null
                                                && permissionMap.get(Manifest.permission.CAMERA)
                                                && permissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            // Repeats the dispatch in onItemClick, because the tap
                                            // only continues here once permissions are granted.
                                            if (requestCode == 0) {
                                                if (itemData.getDetection_code() == 1 || TextUtils.isEmpty(MyApplication.getInstance().testType)) {
                                                    LogUtils.d("点击了");
                                                    startDetection(itemData);
                                                } else {
                                                    showTimerDialog(itemData);
                                                }

                                            } else {
                                                Intent intent = new Intent();
                                                intent.putExtra("item", itemData);
                                                intent.putExtra("familyBean", selectedFamily);
                                                activity.setResult(requestCode, intent);
                                                activity.finish();


                                            }
                                        }
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        if (permission.name.equals(Manifest.permission.CAMERA)) {
                                            f_2.p("请开启相机权限！");
                                        } else {
                                            f_2.p("请开启存储权限！");
                                        }
                                    } else {
                                        if (permission.name.equals(Manifest.permission.CAMERA)) {
                                            activity.showTipDialog("在设置-应用-圣提宝-权限中开启手机-相机权限，以正常使用扫描功能！", new ActionCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    // If opening the permission page throws, the general
                                                    // app settings page is opened instead.
                                                    try {
                                                        j.f.h.d.DebugLog.f("onResult");
                                                        AppSettingsUtils.openPermissionSettings(activity);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AppSettingsUtils.openAppSettings(activity);
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            }, true);
                                        } else {
                                            activity.showTipDialog("在设置-应用-圣提宝-权限中开启手机-存储权限，以正常使用扫描功能！", new ActionCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    try {
                                                        j.f.h.d.DebugLog.f("onResult");
                                                        AppSettingsUtils.openPermissionSettings(activity);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AppSettingsUtils.openAppSettings(activity);
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            }, true);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        confirmDialog.show();
    }

    /**
     * Reached when a test type is already in progress and the detection code is not 1. "进入"
     * resumes the running test; "重新选择" discards it and starts the tapped one.
     */
    private void showTimerDialog(MedicalBean itemData) {
        View dialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_timer, null);
        Dialog dialogCenter = com.dou361.dialogui.DialogUIUtils.showCustomAlert(mContext, dialog, Gravity.CENTER, true, true).show();
        TextView textViewStart = dialog.findViewById(R.id.textViewStart);
        TextView textViewEnd = dialog.findViewById(R.id.textViewEnd);
        TextView textViewContent = dialog.findViewById(R.id.textViewContent);
        textViewContent.setText("您有阴道炎六联检测任务正在进行中！");
        textViewStart.setText("进入");
        textViewEnd.setText("重新选择");
        textViewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCenter.dismiss();
                // A non-empty checkResult sends the user to strip scanning and is cleared first,
                // so the next resume posts the timer-page event instead.
                if (!DownloadService.checkResult.isEmpty()) {
                    DownloadService.checkResult = "";
                    EventBus.getDefault().post(new MessageEvent("扫描试纸"));
                } else {
                    EventBus.getDefault().post(new MessageEvent("计时页面"));
                }
            }
        });
        textViewEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting clears the test id and stops DownloadService before starting the new
                // detection, which is still subject to the interval check.
                dialogCenter.dismiss();
                //清除id
                MyApplication.getInstance().setTestId("");
                //停止服务
                Intent intent = new Intent(mContext, DownloadService.class);
                mContext.stopService(intent);
                startDetection(itemData);
            }
        });
    }

    /**
     * Refuses the tap without a selected family. If either permission is missing, the whole flow
     * moves into requestPermissions; otherwise it dispatches on requestCode directly.
     */
    private void onItemClick(MedicalBean itemData, View view) {

        if (selectedFamily == null) {
            f_2.p("请选择家庭成员");
            return;
        }

        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(itemData);
        } else {
            if (requestCode == 0) {
                if (itemData.getDetection_code() == 1 || TextUtils.isEmpty(MyApplication.getInstance().testType)) {
                    LogUtils.d("点击了");
                    startDetection(itemData);
                } else {
                    showTimerDialog(itemData);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("item", itemData);
                intent.putExtra("familyBean", selectedFamily);
                activity.setResult(requestCode, intent);
                activity.finish();
            }
        }
    }

    /**
     * 开始点检
     *
     * @param itemData
     */
    private void startDetection(MedicalBean itemData) {
        // Does nothing while the minimum interval since the last success for this detection code
        // has not passed. Code 1 goes to the guide or BvActivity, and every other code goes to the
        // colorectal cancer page.
        LogUtils.d("点击了" + itemData.toString());
        if (!isIntervalPassed(itemData)) {
            return ;
        }

        switch (itemData.getDetection_code()) {
            case 0:
                Navigation.navigateToColorectalCancer(itemData, selectedFamily);
                break;
            case 1:
                openGuideOrBvPage(itemData);
                break;
            default:
                Navigation.navigateToColorectalCancer(itemData, selectedFamily);
                break;
        }


    }

    /**
     * 判断是否满足检查间隔
     *
     * @param itemData
     * @return 是否可以进行检测
     */
    private boolean isIntervalPassed(MedicalBean itemData) {
        // 若检测成功，判断是否达到最小时间间隔
        long checkSuccessTime = q.j().q("check_success_time" + itemData.getDetection_code(), 0L);
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - checkSuccessTime;
        // interval_time is in seconds and must parse as an int, or parseInt throws.
        int thresholdInterval = Integer.parseInt(itemData.getInterval_time());

        // For example, with interval_time "60" and a success 20 000 ms ago, 20000 < 60000, so the
        // wait shown is 60 - 20 = 40 seconds.
        if (interval < thresholdInterval * 1000) {
            f_2.p("请等待" + (thresholdInterval - (interval / 1000)) + "s后再进行检测");
            return false;
        } else {
            return true;
        }
    }


    // 没有进行中的检测时打开操作指引，否则直接进入检测页面
    public void openGuideOrBvPage(MedicalBean info) {
        // With no test type in progress, the web guide opens with the item's full path. Otherwise
        // BvActivity opens with the family, detection code, item and current test type.
        if (TextUtils.isEmpty(MyApplication.getInstance().testType)) {
            Navigation.navigateToWebGuide("操作指引", info.getFull_path(), 2, selectedFamily, info);
        } else {
            Intent intent = new Intent(mContext, BvActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("type_id", selectedFamily);
            bundle.putInt("checkId", info.getDetection_code());
            bundle.putParcelable("item", info);
            if (!TextUtils.isEmpty(MyApplication.getInstance().testType)) {
                bundle.putString("type_leixing", MyApplication.getInstance().testType);
            }
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * The loaded drawable is set as the view's background rather than its image source, so it is
     * stretched to the view's bounds.
     */
    @Override
    protected void convert(MedicalAdapter.ViewHolder holder, MedicalBean itemData) {
        // 这里添加填充数据逻辑

        Glide.with(mContext).asDrawable().load(itemData.getImage_url()).into(new ViewTarget<ImageView, Drawable>(holder.iv) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                holder.iv.setBackground(resource);
            }
        });

        // The click listener is on the image view, not on itemView, and is reset on each bind so
        // it captures the current item.
        holder.iv.setOnClickListener(view -> onItemClick(itemData, view));

    }

    public FamliyBean.DataBean getSelectedFamily() {
        return selectedFamily;
    }

    /**
     * Must be called before taps can do anything. The new value takes effect on the next tap
     * without rebinding.
     */
    public void setSelectedFamily(FamliyBean.DataBean selectedFamily) {
        this.selectedFamily = selectedFamily;
    }
}
