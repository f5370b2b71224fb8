/*
 * Fills ScanPhotoActivity's two @Autowired fields from the extras of its starting Intent, the
 * medical item under key "item" and the family entry under key "familyBean". inject has to run
 * before those fields are read, or they stay null.
 */
package me.zcy.smartcamera.model.scan.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.domain.response.FamliyBean;

//为 ScanPhotoActivity 注入 Autowired 字段
public class ScanPhotoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  /**
   * 从 Intent 中取值，为注解的成员变量赋值
   * @param target ScanPhotoActivity 页面
   */
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);

    ScanPhotoActivity substitute = (ScanPhotoActivity)target;
    substitute.medicalInfo = substitute.getIntent().getParcelableExtra("item");
    // The cast throws ClassCastException if the extra holds another type; a missing extra yields
    // null.
    substitute.familyBean = (FamliyBean.DataBean)substitute.getIntent().getSerializableExtra("familyBean");
  }
}
