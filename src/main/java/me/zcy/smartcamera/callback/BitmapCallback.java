/*
 * Callback that receives a screenshot bitmap, alone or with a mosaic.
 */
package me.zcy.smartcamera.callback;

import android.graphics.Bitmap;

/**
 * <p>文件描述：用于返回图片。
 */
public interface BitmapCallback {
  void onBitmap(Bitmap screenShot);

  void onBitmapPair(Bitmap screenShot, Bitmap mosaic);
}
