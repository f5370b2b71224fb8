/*
 * Copies the timer screen's launch arguments from the Intent into ColorectalCancerActivity: the
 * parcelable "item" extra becomes medical and the serializable "familyBean" extra becomes
 * familyBean. It must run before onCreate reads medical, and a missing extra leaves that field
 * null.
 */
package me.zcy.smartcamera.model.timer.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;

public class ColorectalCancerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ColorectalCancerActivity substitute = (ColorectalCancerActivity)target;
    substitute.medical = (MedicalBean)substitute.getIntent().getParcelableExtra("item");
    substitute.familyBean = (FamliyBean.DataBean)substitute.getIntent().getSerializableExtra("familyBean");
  }
}
