/*
 * Pairs the medical-selection screen's view and presenter. The view shows family members, family
 * groups, the medical list or an empty state. The presenter declares one abstract operation,
 * loading the medical list.
 */
package me.zcy.smartcamera.medical.select;

import java.util.List;

import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;

public interface MedicalSelectContract {

    interface MedicalSelectView extends BaseView {


        void showFamilyMembers(List<FamliyBean.DataBean> dataBean);

        void showMedicalList(List<MedicalBean> medicalBeans);

        void showEmpty();

        void showFamilyGroups(List<FamilyGroup> groups);
    }

    abstract class MedicalSelectPresenter extends BasePresenter<MedicalSelectView> {
        public MedicalSelectPresenter(MedicalSelectView view) {
            super(view);
        }
        public abstract void loadMedicalList();

    }
}
