package com.melbebex.www.jcprintersdk;

/**
 * 打印任务回调
 */
public interface PrintCallback {
    /* 页长（英寸） */
    void onPageLength(double value);

    /* 打印错误 */
    void onError(int code);

    /* 超时 */
    void onTimeout();

    /* 页面打印完成 */
    void onPageComplete();

    /* 打印进度（已打印份数） */
    void onProgress(int progress);
}
