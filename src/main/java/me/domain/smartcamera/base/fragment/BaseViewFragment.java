package me.domain.smartcamera.base.fragment;

/**
 * 页面Fragment的基类，视图由子类在onCreateView中创建
 */
public class BaseViewFragment extends BaseFragment {
}
