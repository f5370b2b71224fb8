/*
 * ARouter injector that copies three strings from an H5Fragment's arguments Bundle into its title,
 * url and params fields.
 */
package me.zcy.smartcamera.model.web.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class H5Fragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        // Expects target to be an H5Fragment with a non-null arguments Bundle; the keys tittle,
        // mUrl and mParams differ from the field names, and absent keys leave the fields null.
        H5Fragment substitute = (H5Fragment)target;
        substitute.title = substitute.getArguments().getString("tittle");
        substitute.url = substitute.getArguments().getString("mUrl");
        substitute.params = substitute.getArguments().getString("mParams");
    }
}
