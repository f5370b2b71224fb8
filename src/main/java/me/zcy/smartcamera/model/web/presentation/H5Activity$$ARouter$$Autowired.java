/*
 * Fills H5Activity's routed fields from its launch intent, copying the extras tittle, mUrl,
 * mParams, type and batchid into title, url, params, type and batchId.
 */
package me.zcy.smartcamera.model.web.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class H5Activity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        H5Activity substitute = (H5Activity) target;
        substitute.title = substitute.getIntent().getStringExtra("tittle");
        substitute.url = substitute.getIntent().getStringExtra("mUrl");
        substitute.params = substitute.getIntent().getStringExtra("mParams");
        // The current field value is the default, so a missing type extra keeps whatever the field
        // already held.
        substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
        substitute.batchId = substitute.getIntent().getStringExtra("batchid");
    }
}
