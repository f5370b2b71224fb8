package me.zcy.smartcamera.web;

/**
 * web接口处理
 */
public interface ResultListener {
    /**
     * 处理结果
     */
    void onResult(String response);
}
