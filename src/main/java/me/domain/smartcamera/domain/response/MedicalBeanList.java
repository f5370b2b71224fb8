/*
 * Wraps a list of MedicalBean entries under the single property menu, with one getter and one
 * setter.
 */
package me.domain.smartcamera.domain.response;

import java.util.List;

/**
 * 图文详情界面
 */

public class MedicalBeanList {

    private List<MedicalBean> menu;

    public List<MedicalBean> getMenu() {
        return menu;
    }

    public void setMenu(List<MedicalBean> menuBean) {
        this.menu = menuBean;
    }


}
