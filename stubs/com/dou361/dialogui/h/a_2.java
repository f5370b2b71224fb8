// Stand-in for dou361 DialogUI's tool class (obfuscated name h.a_2): dp to pixels.
package com.dou361.dialogui.h;

import android.content.Context;

import com.dou361.dialogui.util.DialogUtils;

public class a_2 {

    /** dip2px */
    public static int a(Context context, int dp) {
        return DialogUtils.dpToPx(context, dp);
    }
}
