/*
 * Copies the launch intent's extras into the matching CustomH5Activity fields: three strings by
 * name, then the int type.
 */
package me.zcy.smartcamera.model.web.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CustomH5Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CustomH5Activity substitute = (CustomH5Activity)target;
    substitute.tittle = substitute.getIntent().getStringExtra("tittle");
    substitute.mUrl = substitute.getIntent().getStringExtra("mUrl");
    substitute.mParams = substitute.getIntent().getStringExtra("mParams");
    // The field's current value, 0 from its initializer, is the fallback, so an intent without a
    // type extra leaves the plain mode in place.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
