/*
 * Copies MainActivity's launch extras into its autowired fields when inject is called with the
 * activity; it first looks up ARouter's SerializationService.
 */
package me.zcy.smartcamera.model.main.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.JPushData;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity) target;
    // Int extras fall back to the field's current value when absent, while the serializable,
    // string and parcelable extras become null instead.
    substitute.selectedTab = substitute.getIntent().getIntExtra("preIndex", substitute.selectedTab);

    substitute.familyBean = (FamliyBean.DataBean)substitute.getIntent().getSerializableExtra("type_id");

    substitute.pageType = substitute.getIntent().getStringExtra("type_leixing");

    substitute.checkId = substitute.getIntent().getIntExtra("checkId", substitute.checkId);

    substitute.pendingJPushData = substitute.getIntent().getParcelableExtra("jPushData");
  }
}
