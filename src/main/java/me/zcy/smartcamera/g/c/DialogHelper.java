/*
 * Static helpers that build one of two dialog fragments, pass it its arguments in a Bundle, and
 * show it through the activity's dialog fragment manager. Neither dialog is shown when the
 * activity is already finishing. The new instance is returned either way, so callers can keep it
 * and dismiss it later.
 */
package me.zcy.smartcamera.g.c;

import android.os.Bundle;

import me.domain.smartcamera.domain.response.LanYaBean;
import me.domain.smartcamera.mvpbase.activity.BaseActivity;
import me.zcy.smartcamera.model.timer.presentation.dialog.GuiWebDialog;
import me.zcy.smartcamera.model.web.presentation.dialog.BlueDailog;

public class DialogHelper {

    public static BlueDailog showBlueDialog(BaseActivity activity, LanYaBean bluetooth) {
        BlueDailog blueDailog = new BlueDailog();
        Bundle bundle = new Bundle();
        // The key "bluetooth" is the name the dialog must read the Parcelable back under.
        bundle.putParcelable("bluetooth",bluetooth);
        if (!activity.isFinishing()) {
            blueDailog.showDialog(activity.getDialogFragmentManager(), bundle);
        } else if (blueDailog.isAdded()) {
            blueDailog.dismiss();
        }
        return blueDailog;
    }

    public static GuiWebDialog showGuiWebDialog(BaseActivity activity, final String sideBar) {
        GuiWebDialog guiWebDialog = new GuiWebDialog();
        // onStatusMessage gets the same string before the arguments are attached, so it cannot
        // rely on getArguments.
        guiWebDialog.onStatusMessage(sideBar);
        Bundle bundle = new Bundle();
        bundle.putString("url", sideBar);
        guiWebDialog.setArguments(bundle);
        if (!activity.isFinishing()) {
            // The activity's local class name is used as the fragment tag, so both the dialog and
            // any later lookup share that tag.
            guiWebDialog.show(activity.getDialogFragmentManager(), activity.getLocalClassName());
        } else if (guiWebDialog.isAdded()) {
            guiWebDialog.dismiss();
        }
        return guiWebDialog;
    }

}
