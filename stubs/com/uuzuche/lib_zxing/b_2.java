// Stand-in for lib_zxing's DisplayUtil (obfuscated com.uuzuche.lib_zxing.b_2): a(dp) = pixels.
package com.uuzuche.lib_zxing;

import android.content.Context;

public class b_2 {

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
