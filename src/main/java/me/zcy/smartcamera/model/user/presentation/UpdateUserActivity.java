/*
 * Edits a user's nickname, avatar and birthday. initViews fills the form from user, showing only
 * the part of the name before "###", and installs a filter that keeps "#" out of the name field.
 * Tapping the head checks camera and storage permissions, asks through a confirm dialog and
 * RxPermissions when they are missing, and then offers album or camera. onActivityResult stores
 * the picked path and previews it. Submit builds a UserRequest and uploads the avatar through the
 * presenter when a path exists; otherwise it only updates the user.
 */
package me.zcy.smartcamera.model.user.presentation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import com.blankj.utilcode.util.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.domain.smartcamera.core.util.DateUtils;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.User;
import me.domain.smartcamera.domain.response.UserInfo;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.ActionCallback;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.customview.EditTextWithScrollView;
import me.zcy.smartcamera.customview.RoundImageView;
import me.zcy.smartcamera.share.AppSettingsUtils;
import me.zcy.smartcamera.dialog.ConfirmDialog;
import me.zcy.smartcamera.dialog.user.presenter.UserContract;
import me.zcy.smartcamera.dialog.user.presenter.UserPresenterImpl;

/**
 * 编辑用户信息
 */
@Route(path = "/main/user")
public class UpdateUserActivity extends TBaseActivity implements UserContract.UserView {
    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_name)
    EditTextWithScrollView etName;
    @BindView(R.id.et_phone)
    TextView etPhone;

    /**
     * The order matters: the picker position is passed as the type, so 0 means album and 1 means
     * camera in openImagePicker.
     */
    private String[] items = {"相册", "拍照"};
    /**
     * The codes also choose how the result is read: the camera result is a single "result" string,
     * and the album result is a string list.
     */
    private static final int REQUEST_IMAGE_PICKER = 9991; // 照片
    private static final int REQUEST_CAMERA = 9992; // 拍照

    /**
     * The last picked image path. While it is non-empty, submit uploads the avatar instead of only
     * updating the user.
     */
    private String path = null;
    /**
     * Set only by the date picker after its check passes, and sent as it is on submit, so it stays
     * null until a date is chosen.
     */
    private String birthday = null;
    @com.alibaba.android.arouter.facade.annotation.Autowired
    UserInfo user;

    /**
     * Built in the field initializer with this activity as its view.
     */
    private UserContract.UserPresenter presenter=new UserPresenterImpl(this);

    private void initViews() {
        tvTittle.setText("账户信息");

        if(user!=null){
            User temp=user.getUser();
            if(temp!=null){
                //名称
                if(!TextUtils.isEmpty(temp.getName())) {
                    // Only the part before the first "###" is shown. For example, a stored
                    // "Ann###x" displays "Ann".
                    etName.setText(temp.getName().split("###")[0]);
                }
                //头像
                Glide.with(getContext())
                        .load(temp.getAvatar())
                        .apply(new RequestOptions()
                                .error(TextUtils.equals(temp.getGender(),"1")?R.mipmap.head_man:R.mipmap.head_woman)
                                .placeholder(TextUtils.equals(temp.getGender(),"1")?R.mipmap.head_man:R.mipmap.head_woman)
                                .circleCrop())
                        .into(ivHead);
                //手机号
                etPhone.setText(temp.getPhone());
            }
        }
        com.yuyh.library.imgsel.b_2.b().c((context, url, imageView) -> Glide.with(context)
                .load(url)
                .into(imageView));

        //初始化输入过滤器
        etName.setFilters(new InputFilter[] {hashFilter});
    }

    private void requestPermissions() {
        // Collects the granted results across requestEach emissions, one per permission. The
        // picker opens only once both camera and storage are in the map. For example, camera
        // granted alone waits; storage granted next completes the pair and opens the picker.
        Map<String,Boolean> permissions = new HashMap<>();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setSimpleContent(null, "为保证您正常使用该功能，请授予以下权限。\n1、相机权限：用于产品检测扫描;\n" +
                "2、存储权限：用于对扫描的产品图片解析及上传", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                new com.tbruyelle.rxpermissions2.RxPermissions(UpdateUserActivity.this)
                        .requestEach(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            LogUtils.d("当前permission："+permission.name+"  "+permission.granted);
                            if (permission.granted) {
                                permissions.put(permission.name, true);
                                if (permissions.get(Manifest.permission.CAMERA) != null
                                        && permissions.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != null) {
                                    boolean isOpenCamera = permissions.get(Manifest.permission.CAMERA);
                                    boolean isOpenStorage = permissions.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (isOpenCamera && isOpenStorage) {
                                        showPickerDialog();
                                    }
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                if (permission.name.equals(Manifest.permission.CAMERA)) {
                                    k.a.a.f_2.p("请开启相机权限！");
                                } else {
                                    k.a.a.f_2.p("请开启存储权限！");
                                }
                            } else {
                                if (permission.name.equals(Manifest.permission.CAMERA)) {
                                    showTipDialog("在设置-应用-示例应用-权限中开启手机-相机权限，以正常使用扫描功能！", new ActionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // If opening the app's own settings page throws, the
                                            // system settings are opened instead.
                                            try {
                                                j.f.h.d.DebugLog.f("onResult");
                                                AppSettingsUtils.openAppSettings(activity);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                AppSettingsUtils.openSystemSettings(activity);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    }, true );
                                } else {
                                    showTipDialog("在设置-应用-示例应用-权限中开启手机-存储权限，以正常使用扫描功能！", new ActionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            try {
                                                j.f.h.d.DebugLog.f("onResult");
                                                AppSettingsUtils.openAppSettings(activity);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                AppSettingsUtils.openSystemSettings(activity);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    }, true );
                                }
                            }
                        });

            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();

    }

    private void openImagePicker(int type, String s) {

        // Type 0 launches the album picker with REQUEST_IMAGE_PICKER. Any other value launches the
        // camera flow with REQUEST_CAMERA. Both pass the same 1, 1, 360, 360 values.
        if (type == 0) {
            // 相册选择配置
            com.yuyh.library.imgsel.f.b_2 config = new com.yuyh.library.imgsel.f.b_2.a_2()
                    .D(false)
                    .H(false)
                    .v(Color.GRAY)
                    .x(Color.BLUE)
                    .I(Color.parseColor("#1AB7A2"))
                    .t(R.drawable.back2)
                    .J("图片")
                    .L(Color.WHITE)
                    .K(Color.parseColor("#1AB7A2"))
                    .A(1, 1, 360, 360)
                    .F(true)
                    .E(false)
                    .C(1)
                    .y();

            com.yuyh.library.imgsel.b_2.b().e(UpdateUserActivity.this, config, REQUEST_IMAGE_PICKER);
        } else {
            // 拍照后裁剪
            com.yuyh.library.imgsel.f.a_2 config = new com.yuyh.library.imgsel.f.a_2.a_3()
                    .j(true)
                    .h(1, 1, 360, 360).g();
            com.yuyh.library.imgsel.b_2.b().d(UpdateUserActivity.this, config, REQUEST_CAMERA);
        }
    }

    /**
     * The stored name uses "###" as a separator, so "#" is kept out. Returning an empty string
     * drops the whole inserted chunk if it holds any "#": pasting "ab#c" inserts nothing.
     * Returning null accepts the input unchanged.
     */
    InputFilter hashFilter = new InputFilter() {
        //禁止输入#号
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i=start;i<end;i++) {
                if (source.charAt(i) == '#') {
                    return "";
                }
            }
            return null;
        }
    };
    private void showPickerDialog() {
        new com.lxj.xpopup.b_2.a_2(getContext())
                .d("请选择", items, (position, text) -> openImagePicker(position, text)).C();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves path unchanged, so an image picked earlier is
        // still the one submitted.
        if (resultCode == RESULT_OK && data != null) {
            List<String> pathList;
            if(requestCode==REQUEST_CAMERA){
                path = data.getStringExtra("result");
            }else if(requestCode==REQUEST_IMAGE_PICKER){
                pathList = data.getStringArrayListExtra("result");
                // An empty or null list also leaves the previous path in place.
                if (pathList != null && pathList.size() > 0) {
                    path = pathList.get(0);
                }
            }
            // This only previews the image; it is uploaded when the user submits.
            if(!TextUtils.isEmpty(path)){
                Glide.with(this)
                        .load(path)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(ivHead);
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_update_user);
        // The views are bound before initViews because initViews writes into them.
        ButterKnife.bind(this);

        initViews();
    }

    @OnClick({R.id.iv_back, R.id.tv_submit, R.id.ll_head, R.id.ll_birth})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_head:
                // When both permissions are already granted, the picker opens directly. Otherwise
                // requestPermissions shows the explanation dialog before asking the system.
                if(androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                        && androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                    showPickerDialog();
                }else{
                    requestPermissions();
                }
                break;
            case R.id.tv_submit:
                String name=etName.getText().toString();
                // An empty name stops with a toast. A null user stops silently with no request
                // sent.
                if(TextUtils.isEmpty(name)){
                    showToast("请输入昵称");
                    break;
                }
                if(user==null){
                    break;
                }
                UserRequest request=new UserRequest();
                // This keeps the stored part after "###", so "Li###abc" edited to "Wang" submits
                // "Wang###abc". If the stored name has no "###", only the entered name is submitted.
                String storedName=user.getUser()!=null?user.getUser().getName():null;
                // The -1 limit keeps trailing empty parts, so a stored "Li###" still gives two
                // parts and editing it to "Wang" submits "Wang###".
                String[] nameParts=storedName==null?new String[0]:storedName.split("###",-1);
                request.setName(nameParts.length>1?name+"###"+nameParts[1]:name);
                request.setId(user.getUserId());
                request.setBirthday(birthday);
                //头像不为空，先上传头像，在更改用户信息
                if(!TextUtils.isEmpty(path)){
                    request.setAvatar(path);
                    presenter.uploadAvatar(request);
                }else {
                    presenter.updateUser(request);
                }
                break;
            //出生年月
            case R.id.ll_birth:
                com.dou361.dialogui.DialogUIUtils.showDatePick(this, 17,  "出生日期", System.currentTimeMillis(), 1, 0, new com.dou361.dialogui.listener.DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int which, String value) {

                        Date date= DateUtils.parseDateSafe(value, "yyyy-MM-dd");
                        // The cutoff is now plus 86,400,000 ms, and any parsed date at or after it
                        // is rejected. Because the value parses to midnight, at 10:00 tomorrow's
                        // date is only 14 hours ahead and passes, while the day after is rejected.
                        long curT=new Date(System.currentTimeMillis()+1000*60*60*24).getTime();
                        if(curT <= date.getTime()){
                            showToast("请选择真实年龄");
                            return;
                        }
                        // The value is only stored here; it reaches the server on the next submit.
                        birthday = value;
                    }
                }).show();
                break;
        }
    }
}
