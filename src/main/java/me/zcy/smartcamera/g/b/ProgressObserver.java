/*
 * Adapts an RxJava DisposableObserver to three callbacks: onNext feeds onSuccess, onError feeds
 * onFailure, onComplete does nothing, and updateProgress turns byte counts into a whole percent
 * for onProgress.
 */
package me.zcy.smartcamera.g.b;

import io.reactivex.observers.DisposableObserver;

public abstract class ProgressObserver<T> extends DisposableObserver<T> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        onFailure(t);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void updateProgress(long bytesRead, long contentLength) {
        // The multiply runs in long before the cast, so 512 of 2048 bytes gives 51200/2048 = 25; a
        // contentLength of 0 throws ArithmeticException from the long division.
        int percent = (int) (bytesRead*100/contentLength);
        onProgress(percent);
    }

    public abstract void onProgress(int percent);

    public abstract void onFailure(Throwable t);

    public abstract void onSuccess(T t);
}
