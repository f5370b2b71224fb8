// Stand-in for dou361 DialogUI's BuildBean: a built dialog that show() sizes and shows.
package com.dou361.dialogui;

import android.app.Dialog;

import com.dou361.dialogui.params.DialogParams;
import com.dou361.dialogui.util.DialogUtils;

public class BuildBean extends DialogParams {

    /** shows the dialog and returns it */
    public Dialog show() {
        DialogUtils.applyDialogCancelable(this);
        Dialog shown = alertDialog != null ? alertDialog : dialog;
        DialogUtils.showDialogSafely(shown);
        DialogUtils.applyDialogLayout(this);
        return shown;
    }
}
