package me.zcy.smartcamera.model.user.presentation;

import c.a.a.a.f.f.f_2;
import c.a.a.a.f.g.i_2;
import c.a.a.a.g.a_2;

import me.domain.smartcamera.domain.response.UserInfo;

public class UpdateUserActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.i().o(f_2.class);
    UpdateUserActivity substitute = (UpdateUserActivity)target;
    // A missing "user" extra leaves user null. initViews tolerates that, but submit does not.
    substitute.user = (UserInfo) substitute.getIntent().getParcelableExtra("user");
  }
}
