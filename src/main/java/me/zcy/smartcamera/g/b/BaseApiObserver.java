/*
 * Abstract observer that only forwards its three constructor forms to ApiObserver, adding no
 * behaviour of its own, so subclasses pick how the action is attached.
 */
package me.zcy.smartcamera.g.b;

import me.domain.smartcamera.rxretrofit.interfaces.IBaseApiAction;
import me.domain.smartcamera.rxretrofit.subscriber.ApiObserver;

public abstract class BaseApiObserver<T> extends ApiObserver<T> {

    public BaseApiObserver() {
        super();
    }

    public BaseApiObserver(IBaseApiAction action) {
        super(action);
    }
    public BaseApiObserver(IBaseApiAction action, boolean autoDismiss, boolean cancelable) {
        super(action, autoDismiss, cancelable);
    }
}
