package me.zcy.smartcamera.model.main.presentation;

import c.a.a.a.f.f.f_2;
import c.a.a.a.f.g.i_2;
import c.a.a.a.g.a_2;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.JPushData;

public class MainActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.i().o(f_2.class);
    MainActivity substitute = (MainActivity) target;
    // Int fields keep their current value when the extra is absent. "preIndex" maps onto
    // selectedTab, and the other keys match the TYPE_*_KEY constants.
    substitute.selectedTab = substitute.getIntent().getIntExtra("preIndex", substitute.selectedTab);

    substitute.familyBean = (FamliyBean.DataBean)substitute.getIntent().getSerializableExtra("type_id");

    substitute.pageType = substitute.getIntent().getStringExtra("type_leixing");

    substitute.checkId = substitute.getIntent().getIntExtra("checkId", substitute.checkId);

    substitute.pendingJPushData = substitute.getIntent().getParcelableExtra("jPushData");
  }
}
