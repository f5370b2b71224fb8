/*
 * Adds a presenter field to fragments. It stays null until setPresenter is called, so subclasses
 * depend on that call coming first.
 */
package me.domain.smartcamera.base.fragment;

import me.domain.smartcamera.base.BasePresenter;

public abstract class PresenterHolder<T extends BasePresenter> extends BaseViewFragment {

    protected T presenter;

    /**
     * 设置Presenter
     * @param presenter
     */
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }


}
