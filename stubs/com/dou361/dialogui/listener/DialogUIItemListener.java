// Stand-in for dou361 DialogUI's DialogUIItemListener: a row or the bottom button of a list dialog.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {

    public void onItemClick(CharSequence text, int position) {
    }

    public void onBottomBtnClick() {
    }
}
