// Stand-in (rxretrofit library): observer of one request. success gets the data, dataNull a
// success without data (then complete does not run), error every other failure; with a screen
// it shows the loading and the error message.
package me.domain.smartcamera.rxretrofit.subscriber;

import io.reactivex.observers.DisposableObserver;

import me.domain.smartcamera.rxretrofit.exception.ApiException;
import me.domain.smartcamera.rxretrofit.exception.SuccessWithNullDataException;
import me.domain.smartcamera.rxretrofit.interfaces.IBaseApiAction;

public abstract class ApiObserver<T> extends DisposableObserver<T> {

    private final IBaseApiAction action;
    private final boolean showLoading;
    private final boolean showMsg;

    public ApiObserver() {
        this(null, false, false);
    }

    public ApiObserver(IBaseApiAction action) {
        this(action, true, true);
    }

    public ApiObserver(IBaseApiAction action, boolean showLoading, boolean showMsg) {
        this.action = action;
        this.showLoading = showLoading;
        this.showMsg = showMsg;
    }

    @Override
    protected void onStart() {
        if (action != null && showLoading) {
            action.showDLoading();
        }
    }

    @Override
    public void onNext(T t) {
        success(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        if (e instanceof ApiException
                && SuccessWithNullDataException.CODE.equals(((ApiException) e).getCode())) {
            dataNull();
            return;
        }
        if (action != null && showMsg) {
            action.showToast(e instanceof ApiException ? ((ApiException) e).getDisplayMessage() : e.getMessage());
        }
        error(e);
    }

    @Override
    public void onComplete() {
        dismiss();
        complete();
    }

    private void dismiss() {
        if (action != null && showLoading) {
            action.dismissLoading();
        }
    }

    protected abstract void success(T data);

    protected void dataNull() {
    }

    protected void error(Throwable e) {
    }

    protected void complete() {
    }
}
