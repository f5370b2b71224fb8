/*
 * Fills BindActivity's @Autowired fields from the Intent that started it: the parcelable "info"
 * extra into loginInfo, the "type" int into loginType and the "unionId" string into unionId.
 */
package me.zcy.smartcamera.model.Login.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast requires target to be a BindActivity; any other object throws
        // ClassCastException.
        BindActivity substitute = (BindActivity) target;
        substitute.loginInfo = substitute.getIntent().getParcelableExtra("info");
        // The field's current value is the default, so a missing "type" extra leaves loginType as
        // it was.
        substitute.loginType = substitute.getIntent().getIntExtra("type",
                substitute.loginType);
        substitute.unionId = substitute.getIntent().getStringExtra("unionId");
    }
}
