/*
 * Callback that reports a saved bitmap and its local path.
 */
package me.zcy.smartcamera.callback;

import android.graphics.Bitmap;

/**
 * <p>文件描述：保存图片的回调，返回图片和实际保存的路径。
 */
public interface ImageSaveCallback {
  void onImageSaved(Bitmap bitmap, String localPath);
}
