/*
 * Base presenter that holds the view given to its constructor for subclasses to call.
 */
package me.domain.smartcamera.base;

public abstract class BasePresenter<T extends BaseView> {
    protected T view;

    public BasePresenter(T view) {
        this.view = view;
    }
}
