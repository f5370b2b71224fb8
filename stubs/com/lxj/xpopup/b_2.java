// Stand-in for XPopup's XPopup (obfuscated com.lxj.xpopup.b_2) and its Builder (a_2):
// d(title, rows, listener) = asCenterList.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class b_2 {

    public static class a_2 {

        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        /** asCenterList */
        public CenterListPopupView d(String title, String[] data, OnSelectListener listener) {
            return new CenterListPopupView(context, title, data, listener);
        }
    }
}
