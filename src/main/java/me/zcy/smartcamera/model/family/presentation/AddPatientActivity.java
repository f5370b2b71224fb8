/*
 * Reuses the add-member screen under a different title. Skip mode here only shows the form fields.
 */
package me.zcy.smartcamera.model.family.presentation;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 新增/修改受检成员：与新增家庭成员同一页面，手机号未注册时直接填写
 */
@Route(path = "/patient/add")
public class AddPatientActivity extends AddActivity {

    @Override
    public void initView() {
        super.initView();
        titleCenterName.setText("受检成员");
    }

    @Override
    public void enableSkipMode() {
        showFormFields();
    }
}
