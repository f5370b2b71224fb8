/*
 * Callback that reports success or failure with a message.
 */
package me.zcy.smartcamera.callback;

/**
 * <p>文件描述：回调处理结果。
 */
public interface ResultCallback {

  void onResult(boolean success, String message);
}
