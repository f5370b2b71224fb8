// Stand-in for dou361 DialogUI's DialogUIUtils: builds the alert, custom, date, single-choice and
// sheet dialogs the app shows, from plain framework views. Each call returns a BuildBean; its
// show() shows the dialog.
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;
import com.dou361.dialogui.util.DialogUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DialogUIUtils {

    private static BuildBean bean(Context context, int gravity, boolean cancelable, boolean outsideTouchable) {
        if (DialogGlobals.appContext == null && context != null) {
            DialogGlobals.appContext = context.getApplicationContext();
        }
        BuildBean bean = new BuildBean();
        bean.context = context;
        bean.gravity = gravity;
        bean.cancelable = cancelable;
        bean.canceledOnTouchOutside = outsideTouchable;
        DialogUtils.ensureValidContext(bean);
        return bean;
    }

    private static Dialog plainDialog(BuildBean bean, View contentView) {
        Dialog dialog = new Dialog(bean.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        bean.dialog = dialog;
        bean.height = DialogUtils.measureTotalHeight(contentView);
        return dialog;
    }

    private static TextView row(Context context, CharSequence text, int dp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        int padding = DialogUtils.dpToPx(context, dp);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /** an alert with a title, a message and the buttons 确定 / 取消 */
    public static BuildBean showMdAlert(Context context, CharSequence title, CharSequence msg, final DialogUIListener listener) {
        BuildBean bean = bean(context, Gravity.CENTER, true, true);
        bean.alertDialog = new AlertDialog.Builder(bean.context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> listener.onPositive())
                .setNegativeButton("取消", (dialog, which) -> listener.onNegative())
                .create();
        return bean;
    }

    /** a dialog holding the given view */
    public static BuildBean showCustomAlert(Context context, View contentView, int gravity, boolean cancelable, boolean outsideTouchable) {
        BuildBean bean = bean(context, gravity, cancelable, outsideTouchable);
        plainDialog(bean, contentView);
        return bean;
    }

    /** a date picker opening at date; 确定 hands the date on as yyyy-MM-dd */
    public static BuildBean showDatePick(Context context, int gravity, String title, long date, int dateType, final int tag, final DialogUIDateTimeSaveListener listener) {
        final BuildBean bean = bean(context, gravity, true, true);
        Context ctx = bean.context;
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(row(ctx, title, 12));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        final DatePicker picker = new DatePicker(ctx);
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(picker);
        TextView ok = row(ctx, "确定", 12);
        layout.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Dialog dialog = plainDialog(bean, layout);
        ok.setOnClickListener(v -> {
            // In this stub dateType is ignored, so the date always comes back as yyyy-MM-dd,
            // unlike DialogUI, which picks the date format by dateType; DatePicker counts months
            // from 0, hence the +1.
            String selected = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
            dialog.dismiss();
            listener.onSaveSelectedDate(tag, selected);
        });
        return bean;
    }

    /** a list of words with one chosen; a click hands the word and its position on */
    public static BuildBean showSingleChoose(Context context, CharSequence title, int defaultChosen, final CharSequence[] words, final DialogUIItemListener listener) {
        BuildBean bean = bean(context, Gravity.CENTER, true, true);
        bean.alertDialog = new AlertDialog.Builder(bean.context)
                .setTitle(title)
                .setSingleChoiceItems(words, defaultChosen, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onItemClick(words[which], which);
                })
                .create();
        return bean;
    }

    /** a sheet: one row for each item, then the bottom button */
    public static BuildBean showSheet(Context context, List<TieBean> datas, CharSequence bottomTxt, int gravity, boolean cancelable, boolean outsideTouchable, final DialogUIItemListener listener) {
        BuildBean bean = bean(context, gravity, cancelable, outsideTouchable);
        Context ctx = bean.context;
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        final Dialog dialog = plainDialog(bean, layout);
        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            final TextView item = row(ctx, datas.get(i).getTitle(), 14);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onItemClick(item.getText(), position);
            });
            layout.addView(item);
        }
        TextView bottom = row(ctx, bottomTxt, 14);
        bottom.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onBottomBtnClick();
        });
        layout.addView(bottom);
        bean.height = DialogUtils.measureTotalHeight(layout);
        return bean;
    }
}
