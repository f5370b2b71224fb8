/*
 * Base for dialog fragments. Subclasses supply a layout id and wire up the inflated view in
 * initView, which runs inside onCreateView before the view is returned. Toast and loading calls go
 * to the host activity when it implements IBaseApiAction. They are dropped otherwise, or when the
 * fragment is not added. RxLifecycle binding ties requests to the dialog's own lifecycle.
 */
package me.zcy.smartcamera.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import me.domain.smartcamera.rxretrofit.interfaces.IBaseApiAction;

/**
 * 弹框基类：按 getLayoutId 加载布局后交给 initView，提示和加载框交给宿主页面
 */
public abstract class BaseDialog extends RxDialogFragment implements IBaseApiAction {

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void showToast(String msg) {
        // Like BaseFragment: the host activity shows toasts and the loading view.
        if (isAdded() && getActivity() instanceof IBaseApiAction) {
            ((IBaseApiAction) getActivity()).showToast(msg);
        }
    }

    @Override
    public void showDLoading() {
        // isAdded prevents forwarding to a null or detached activity after the dialog has been
        // removed.
        if (isAdded() && getActivity() instanceof IBaseApiAction) {
            ((IBaseApiAction) getActivity()).showDLoading();
        }
    }

    @Override
    public void showDLoading(String msg) {
        if (isAdded() && getActivity() instanceof IBaseApiAction) {
            ((IBaseApiAction) getActivity()).showDLoading(msg);
        }
    }

    @Override
    public void dismissLoading() {
        if (isAdded() && getActivity() instanceof IBaseApiAction) {
            ((IBaseApiAction) getActivity()).dismissLoading();
        }
    }

    @Override
    public <T> LifecycleTransformer<T> getLifecycleTransformer() {
        return bindToLifecycle();
    }

    @Override
    public void onDestroyView() {
        // Hides the host's loading dialog before the view goes, so a dialog closed mid-request
        // does not leave it on screen. This also dismisses a loading dialog the host itself
        // opened.
        dismissLoading();
        super.onDestroyView();
    }
}
