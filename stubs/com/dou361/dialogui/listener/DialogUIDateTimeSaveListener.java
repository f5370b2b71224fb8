// Stand-in for dou361 DialogUI's DialogUIDateTimeSaveListener: the date chosen in a date dialog.
package com.dou361.dialogui.listener;

public interface DialogUIDateTimeSaveListener {

    void onSaveSelectedDate(int tag, String selectedDate);
}
