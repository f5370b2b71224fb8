// Stand-in for ImageSelector's ImageLoader (com.yuyh.library.imgsel.common): the app hands its
// own loader to ISNav (b_2.c) and the picker shows its rows with it.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
