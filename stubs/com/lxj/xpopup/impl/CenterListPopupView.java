// Stand-in for XPopup's CenterListPopupView: a titled list in a dialog; C() shows it, a click on
// a row closes it and hands the row on.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.content.Context;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView {

    private final AlertDialog dialog;

    public CenterListPopupView(Context context, String title, final String[] data, final OnSelectListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(data, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.onSelect(which, data[which]);
                    }
                })
                .create();
    }

    /** show */
    public CenterListPopupView C() {
        dialog.show();
        return this;
    }
}
