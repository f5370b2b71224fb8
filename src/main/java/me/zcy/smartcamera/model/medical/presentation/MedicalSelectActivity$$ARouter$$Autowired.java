package me.zcy.smartcamera.model.medical.presentation;

import c.a.a.a.f.f.f_2;
import c.a.a.a.f.g.i_2;
import c.a.a.a.g.a_2;

import me.domain.smartcamera.domain.response.FamliyBean;

/**
 * requestCode keeps the field's current value when the extra is absent. dataBean becomes null when
 * absent.
 */
public class MedicalSelectActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override public void inject(Object target) {
    serializationService = a_2.i().o(f_2.class);
    MedicalSelectActivity substitute = (MedicalSelectActivity)target;
    substitute.mRequestCode = substitute.getIntent().getIntExtra("requestCode", substitute.mRequestCode);
    substitute.mSelectedFamily = (FamliyBean.DataBean) substitute.getIntent().getSerializableExtra("dataBean");
  }
}
