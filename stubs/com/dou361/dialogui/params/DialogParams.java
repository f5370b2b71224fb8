// Stand-in for dou361 DialogUI's DialogParams: what a dialog is built from (the fields that
// com.dou361.dialogui.util.DialogUtils and DialogUIUtils read).
package com.dou361.dialogui.params;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

public class DialogParams {

    public Context context;
    public Dialog dialog;
    public AlertDialog alertDialog;
    public int type;
    public int gravity = Gravity.CENTER;
    public int height;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public int buttonTextSize = 16;
    public int buttonTextColor1;
    public int buttonTextColor2;
    public int buttonTextColor3;
}
