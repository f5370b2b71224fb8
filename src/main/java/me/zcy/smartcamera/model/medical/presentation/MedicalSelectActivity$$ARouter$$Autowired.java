/*
 * Copies route extras into the MedicalSelectActivity passed in as an Object: the int "requestCode"
 * into mRequestCode and the serializable "dataBean" into mSelectedFamily.
 */
package me.zcy.smartcamera.model.medical.presentation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.domain.smartcamera.domain.response.FamliyBean;

public class MedicalSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MedicalSelectActivity substitute = (MedicalSelectActivity)target;
    // The field's current value is the default, so a missing extra leaves mRequestCode unchanged.
    substitute.mRequestCode = substitute.getIntent().getIntExtra("requestCode", substitute.mRequestCode);
    // There is no default here, so a missing "dataBean" extra sets mSelectedFamily to null.
    substitute.mSelectedFamily = (FamliyBean.DataBean) substitute.getIntent().getSerializableExtra("dataBean");
  }
}
