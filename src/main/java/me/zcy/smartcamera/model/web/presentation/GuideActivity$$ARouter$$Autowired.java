/*
 * Copies the extras of the Intent that started a GuideActivity into its routed fields. It must run
 * before the activity reads title, url, params, type, familyData or medicalData. Each value is
 * read under a fixed key, and the title key is spelled "tittle", so senders must use exactly that
 * key.
 */
package me.zcy.smartcamera.model.web.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;

public class GuideActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object obj) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // Throws ClassCastException if obj is not a GuideActivity.
        GuideActivity guideActivity = (GuideActivity) obj;
        guideActivity.title = guideActivity.getIntent().getStringExtra("tittle");
        guideActivity.url = guideActivity.getIntent().getStringExtra("mUrl");
        guideActivity.params = guideActivity.getIntent().getStringExtra("mParams");
        // Falls back to the field's current value, so type keeps its prior value when the extra is
        // absent.
        guideActivity.type = guideActivity.getIntent().getIntExtra("type", guideActivity.type);
        // A missing extra yields null, and an extra of another class makes the cast throw.
        guideActivity.familyData = (FamliyBean.DataBean) guideActivity.getIntent().getSerializableExtra("familyBean");
        guideActivity.medicalData = (MedicalBean) guideActivity.getIntent().getParcelableExtra("item");
    }
}
