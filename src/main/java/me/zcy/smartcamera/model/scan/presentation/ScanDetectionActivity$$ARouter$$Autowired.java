/*
 * ARouter injector that fills a ScanDetectionActivity's medicalBean from the intent's parcelable
 * extra "item" and its familyBean from the serializable extra "familyBean"; an absent extra leaves
 * that field null.
 */
package me.zcy.smartcamera.model.scan.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;

public class ScanDetectionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ScanDetectionActivity, or this cast throws ClassCastException.
    ScanDetectionActivity substitute = (ScanDetectionActivity)target;
    substitute.medicalBean = (MedicalBean)substitute.getIntent().getParcelableExtra("item");
    substitute.familyBean = (FamliyBean.DataBean)substitute.getIntent().getSerializableExtra("familyBean");
  }
}
