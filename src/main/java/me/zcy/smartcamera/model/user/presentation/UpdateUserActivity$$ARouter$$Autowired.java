/*
 * Fills UpdateUserActivity's autowired user field: inject casts the target to UpdateUserActivity
 * and reads the "user" parcelable extra from its intent.
 */
package me.zcy.smartcamera.model.user.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.domain.response.UserInfo;

public class UpdateUserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UpdateUserActivity substitute = (UpdateUserActivity)target;
    // getParcelableExtra gives null when the extra is absent, and UpdateUserActivity checks user
    // for null before using it.
    substitute.user = (UserInfo) substitute.getIntent().getParcelableExtra("user");
  }
}
