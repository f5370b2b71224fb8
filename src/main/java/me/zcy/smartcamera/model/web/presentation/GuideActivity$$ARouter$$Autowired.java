package me.zcy.smartcamera.model.web.presentation;

import c.a.a.a.f.f.f_2;
import c.a.a.a.f.g.i_2;
import c.a.a.a.g.a_2;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;

public class GuideActivity$$ARouter$$Autowired implements i_2 {
    private f_2 serializationService;

    @Override
    public void inject(Object obj) {
        serializationService = a_2.i().o(f_2.class);
        GuideActivity guideActivity = (GuideActivity) obj;
        guideActivity.title = guideActivity.getIntent().getStringExtra("tittle");
        guideActivity.url = guideActivity.getIntent().getStringExtra("mUrl");
        guideActivity.params = guideActivity.getIntent().getStringExtra("mParams");
        guideActivity.type = guideActivity.getIntent().getIntExtra("type", guideActivity.type);
        guideActivity.familyData = (FamliyBean.DataBean) guideActivity.getIntent().getSerializableExtra("familyBean");
        guideActivity.medicalData = (MedicalBean) guideActivity.getIntent().getParcelableExtra("item");
    }
}
