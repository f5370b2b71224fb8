/*
 * Prepares dialogs described by a DialogParams before they are shown. ensureValidContext replaces
 * a missing or destroyed Activity context with the application context. applyDialogCancelable and
 * applyDialogLayout act on params.alertDialog when it is set and on params.dialog otherwise.
 * applyDialogWindow gets system services from params.context, so the context check should come
 * before layout. The measuring helpers add up view heights, and showDialogSafely makes the final
 * show call.
 */
package com.dou361.dialogui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dou361.dialogui.DialogGlobals;
import com.dou361.dialogui.params.DialogParams;

public class DialogUtils {
    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5,
     * cast to 5.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Changes and returns the same params. A null context, or from API 17 on a destroyed Activity,
     * is replaced by DialogGlobals.appContext.
     */
    public static DialogParams ensureValidContext(DialogParams params) {
        if (params.context == null) {
            params.context = DialogGlobals.appContext;
        } else if (params.context instanceof Activity) {
            Activity ctx = (Activity) params.context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ctx.isDestroyed()) {
                params.context = DialogGlobals.appContext;
            }
        }
        return params;
    }

    /**
     * A null context falls back to the application context, which lets applyButtonStyle resolve
     * colours without passing one.
     */
    public static int getColorCompat(Context context, int res) {
        if (context == null) {
            context = DialogGlobals.appContext;
        }
        return context.getResources().getColor(res);
    }

    public static int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static String getStringRes(Context context, int res) {
        return context.getResources().getString(res);
    }

    // Measures the view exactly where its layout params give a fixed size, unspecified otherwise
    public static void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            // Default params are MATCH_PARENT (-1) wide and WRAP_CONTENT (-2) tall; both are
            // non-positive, so both dimensions are measured unspecified.
            p = new ViewGroup.LayoutParams(-1, -2);
        }
        int height = p.height;
        int width = p.width;
        // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED, so a fixed height of 200 is
        // measured as exactly 200.
        int childHeightSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(height, 1073741824) : View.MeasureSpec.makeMeasureSpec(0, 0);
        int childWidthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, 1073741824) : View.MeasureSpec.makeMeasureSpec(0, 0);
        v.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * A childId of 0 or below, or an id not found under the root, returns the root height alone;
     * otherwise the child's height is added on top of the root's.
     */
    public static int measureHeightWithChild(View rootView, int childId) {
        measureView(rootView);
        int totalHeight = rootView.getMeasuredHeight();
        if (childId > 0) {
            View child = rootView.findViewById(childId);
            if (child != null) {
                measureView(child);
                totalHeight += child.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    public static int measureTotalHeight(View rootView, View... otherViews) {
        int totalHeight;
        measureView(rootView);
        totalHeight = rootView.getMeasuredHeight();
        if (otherViews != null && otherViews.length > 0) {
            int otherHeights = 0;
            for (View v : otherViews) {
                measureView(v);
                otherHeights += v.getMeasuredHeight();
            }
            totalHeight += otherHeights;
        }
        return totalHeight;
    }

    /**
     * An alert dialog takes precedence over a plain dialog; with neither set, nothing changes.
     */
    public static DialogParams applyDialogCancelable(DialogParams params) {
        if (params.alertDialog != null) {
            params.alertDialog.setCancelable(params.cancelable);
            params.alertDialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        } else if (params.dialog != null) {
            params.dialog.setCancelable(params.cancelable);
            params.dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        }
        return params;
    }

    public static void applyDialogWindow(Context context, Dialog dialog, int contentHeight, DialogParams params) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(params.gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = getScreenWidth(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int maxContentHeight = (int) (screenHeight * 0.9);
        // Type 2 wraps its width (-2); any other type gets 94% of the screen width, e.g. 1080 ×
        // 0.94 = 1015.2, cast to 1015.
        if (params.type != 2) {
            lp.width = (int) (width * 0.94);
        } else {
            lp.width = -2;
        }
        lp.height = -2;
        // Height wraps content unless contentHeight exceeds 90% of the screen: on a 1920-pixel
        // screen, 2000 is cut to 1728 while 1500 stays wrapped.
        if (contentHeight > maxContentHeight) {
            lp.height = maxContentHeight;
        }
        // Only a non-Activity context changes the window type to TYPE_TOAST, such as the
        // application context that ensureValidContext falls back to.
        if (context instanceof Activity) {
            Activity ctx = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ctx.isDestroyed();
            }
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        dialog.onWindowAttributesChanged(lp);
    }

    /**
     * Alert dialogs get only button styling and gravity; plain dialogs get window sizing, with
     * params.height as the content height.
     */
    public static void applyDialogLayout(DialogParams params) {
        if (params.alertDialog != null) {
            applyButtonStyle(params);
        } else {
            applyDialogWindow(params.context, params.dialog, params.height, params);
        }
    }

    public static void applyButtonStyle(DialogParams params) {
        Button positiveButton = params.alertDialog.getButton(-1);
        Button negativeButton = params.alertDialog.getButton(-2);
        Button neutralButton = params.alertDialog.getButton(-3);
        if (!(positiveButton == null || negativeButton == null)) {
            positiveButton.setTextSize(params.buttonTextSize);
            negativeButton.setTextSize(params.buttonTextSize);
            neutralButton.setTextSize(params.buttonTextSize);
            // A colour of 0 keeps the default; other values are colour resource ids resolved
            // through the application context.
            if (params.buttonTextColor1 != 0) {
                positiveButton.setTextColor(getColorCompat(null, params.buttonTextColor1));
            }
            if (params.buttonTextColor2 != 0) {
                negativeButton.setTextColor(getColorCompat(null, params.buttonTextColor2));
            }
            if (params.buttonTextColor3 != 0) {
                neutralButton.setTextColor(getColorCompat(null, params.buttonTextColor3));
            }
        }
        params.alertDialog.getWindow().setGravity(params.gravity);
    }

    /**
     * A null dialog is ignored, and any exception from show is caught and dropped, so callers
     * cannot tell whether the dialog appeared.
     */
    public static void showDialogSafely(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
        }
    }
}
