// Stand-in for dou361 DialogUI's DialogUIListener: the buttons of an alert dialog.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {

    public abstract void onPositive();

    public abstract void onNegative();
}
