// Stand-in (rxretrofit library): what a screen offers to requests: loading, toasts and its
// lifecycle, so a request ends with the screen.
package me.domain.smartcamera.rxretrofit.interfaces;

import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IBaseApiAction {

    void showDLoading();

    void showDLoading(String msg);

    void dismissLoading();

    void showToast(String msg);

    <T> LifecycleTransformer<T> getLifecycleTransformer();
}
