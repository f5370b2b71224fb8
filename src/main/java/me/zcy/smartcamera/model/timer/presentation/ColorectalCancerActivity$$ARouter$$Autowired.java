package me.zcy.smartcamera.model.timer.presentation;

import c.a.a.a.f.f.f_2;
import c.a.a.a.f.g.i_2;
import c.a.a.a.g.a_2;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;

/**
 * Fills medical from the "item" parcelable extra and familyBean from the "familyBean" serializable
 * extra.
 */
public class ColorectalCancerActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;
  @Override
  public void inject(Object target) {
    serializationService = a_2.i().o(f_2.class);
    ColorectalCancerActivity substitute = (ColorectalCancerActivity)target;
    // Either field stays null when its extra is missing.
    substitute.medical = (MedicalBean)substitute.getIntent().getParcelableExtra("item");
    substitute.familyBean = (FamliyBean.DataBean)substitute.getIntent().getSerializableExtra("familyBean");
  }
}
