// Stand-in for ImageSelector's ISNav (obfuscated com.yuyh.library.imgsel.b_2): b() instance,
// c(loader) init, e(..) opens the album list, d(..) the camera; both answer under "result".
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class b_2 {

    private static b_2 instance;
    private ImageLoader loader;

    public static synchronized b_2 b() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public void c(ImageLoader loader) {
        this.loader = loader;
    }

    public ImageLoader getImageLoader() {
        return loader;
    }

    /** the album list; the picked paths come back as a string list under "result" */
    public void e(Activity activity, com.yuyh.library.imgsel.f.b_2 config, int requestCode) {
        Intent intent = new Intent(activity, ISListActivity.class);
        intent.putExtra(ISListActivity.CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    /** the camera; the picture's path comes back as a string under "result" */
    public void d(Activity activity, com.yuyh.library.imgsel.f.a_2 config, int requestCode) {
        Intent intent = new Intent(activity, ISCameraActivity.class);
        intent.putExtra(ISCameraActivity.CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }
}
