// Stand-in for XPopup's OnSelectListener: the row chosen in a list popup.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {

    void onSelect(int position, String text);
}
