/*
 * Hooks are empty by default, so subclasses override only the outcome they need.
 */
package me.zcy.smartcamera.http;

/**
 * HttpClient 的回调，在主线程执行
 */
public abstract class HttpCallback {

    public void onSuccess(String route, String json) {
    }

    public void onError(Throwable error) {
    }
}
