// Stand-in for dou361 DialogUI's DialogGlobals: the application context the dialogs fall back to.
package com.dou361.dialogui;

import android.content.Context;

public class DialogGlobals {

    public static Context appContext;
}
