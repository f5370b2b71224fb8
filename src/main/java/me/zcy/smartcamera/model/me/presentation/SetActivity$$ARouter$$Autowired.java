/*
 * Fills SetActivity's userInfo from the parcelable extra stored under "user" in the launching
 * Intent. If that extra is missing, getParcelableExtra returns null and the field stays null.
 */
package me.zcy.smartcamera.model.me.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.domain.response.UserInfo;

public class SetActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if target is not a SetActivity.
        SetActivity substitute = (SetActivity) target;
        substitute.userInfo = (UserInfo) substitute.getIntent().getParcelableExtra("user");
    }
}
