package me.domain.smartcamera.base.fragment;

import me.domain.smartcamera.base.BasePresenter;

public class PresenterFragment<T extends BasePresenter> extends BaseFragment {

    protected T presenter;

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }


}
