// Stand-in for ZBLibrary's loading dialog (obfuscated d.h_2): a spinner in a dialog;
// m(cancelable) shows it, n(drawable) sets its background.
package zuo.biao.library.d;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

public class h_2 extends Dialog {

    private final ProgressBar progressBar;

    public h_2(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        setContentView(progressBar);
    }

    public void m(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    public void n(int drawableRes) {
        progressBar.setBackgroundResource(drawableRes);
    }
}
