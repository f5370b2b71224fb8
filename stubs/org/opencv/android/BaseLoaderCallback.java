// Stand-in for OpenCV's Android BaseLoaderCallback (org.opencv.android, not on Maven Central):
// keeps the Context; the default onManagerConnected logs a status other than SUCCESS.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV init failed, status " + status);
        }
    }
}
