// Stand-in for an unnamed toast helper (k.a.a.f_2): p(text) shows a short toast on the main thread.
package k.a.a;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class f_2 {

    public static void p(final String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
