// Stand-in for an unnamed loading dialog (c.h.a.b_2), called like ZBLibrary's loading dialog
// (new(Activity), m(cancelable) shows it, n(drawable) sets its background): the same dialog.
package c.h.a;

import android.app.Activity;

public class b_2 extends zuo.biao.library.d.h_2 {

    public b_2(Activity activity) {
        super(activity);
    }
}
