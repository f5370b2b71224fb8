package me.zcy.smartcamera.callback;

/**
 * <p>文件描述：确定和取消的回调方法。
 */
public interface ActionCallback {
  /**
   * 确定
   */
  void onConfirm();

  /**
   * 取消
   */
  void onCancel();
}
