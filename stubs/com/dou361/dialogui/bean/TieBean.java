// Stand-in for dou361 DialogUI's TieBean: one row of a sheet dialog.
package com.dou361.dialogui.bean;

public class TieBean {

    private String title;

    public TieBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
