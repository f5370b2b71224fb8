package me.domain.smartcamera.base.fragment;

import me.domain.smartcamera.base.BasePresenter;

/**
 * presenter and setPresenter stand in PresenterHolder, the base of the app's PresenterFragment.
 */
public class PresenterFragment<T extends BasePresenter> extends me.zcy.smartcamera.g.d.PresenterFragment<T> {

}
