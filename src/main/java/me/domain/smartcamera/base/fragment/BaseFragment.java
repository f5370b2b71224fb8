/*
 * Base fragment that runs ARouter injection, feeds initData from the arguments or the saved state,
 * passes toast and loading requests to its host activity, and supports lazy loading. Lazy loading
 * needs both a created view and a visible hint. onCreateView calls lazyLoad if the hint is already
 * true, and a later true hint calls it once the view exists. lazyLoad fires onVisible every time
 * and onFirstVisible only once per instance. Subclasses override initData, onVisible and
 * onFirstVisible.
 */
package me.domain.smartcamera.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import me.domain.smartcamera.rxretrofit.interfaces.IBaseApiAction;

public class BaseFragment extends com.trello.rxlifecycle3.components.support.RxFragment implements IBaseApiAction {

    /**
     * Last value passed to setUserVisibleHint, read by onCreateView to decide whether to load at
     * once.
     */
    private boolean userVisible = false;

    private boolean created = false;

    /**
     * Set after the first lazyLoad, so onFirstVisible runs at most once for this instance.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        // Injection comes first so that initData already sees the ARouter-injected fields.
        restoreArguments(savedInstanceState);
    }

    //处理Arguments的复用问题
    private void restoreArguments(Bundle savedInstanceState) {
        // A fresh start reads the fragment arguments; a recreated fragment reads the saved bundle
        // instead, after first handing it to d.b_2.c.
        if (savedInstanceState == null) {
            initData(getArguments());
        } else {
            d.b_2.c(this, savedInstanceState);
            initData(savedInstanceState);
        }
    }

    /**
     * 初始化数据
     * @param bundle
     */
    protected void initData(Bundle bundle) {

    }

    @Override
    public void showToast(String msg) {
        // When the fragment is detached, or the host activity does not implement IBaseApiAction,
        // toast and loading calls are dropped silently.
        if (isAdded() && getActivity() instanceof IBaseApiAction) {
            IBaseApiAction apiAction = (IBaseApiAction) getActivity();
            apiAction.showToast(msg);
        }
    }

    @Override
    public void showDLoading() {
        if (isAdded() && getActivity() instanceof IBaseApiAction) {
            IBaseApiAction apiAction = (IBaseApiAction) getActivity();
            apiAction.showDLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (isAdded() && getActivity() instanceof IBaseApiAction) {
            IBaseApiAction apiAction = (IBaseApiAction) getActivity();
            apiAction.dismissLoading();
        }
    }

    @Override
    public void showDLoading(String msg) {
        if (isAdded() && getActivity() instanceof IBaseApiAction) {
            IBaseApiAction apiAction = (IBaseApiAction) getActivity();
            apiAction.showDLoading(msg);
        }
    }

    @Override
    public <T> com.trello.rxlifecycle3.LifecycleTransformer<T> getLifecycleTransformer() {
        // RxLifecycle's bindToLifecycle ends the stream at the lifecycle event that matches the
        // one it was subscribed in.
        return this.bindToLifecycle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the visible hint came before the view was created, load now; otherwise
        // setUserVisibleHint triggers the load later.
        if (userVisible) {
            lazyLoad();
        }

        created = true;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // d.b_2.f gets the same outState that Android later passes back to onCreate, where the
        // restore path gives it to d.b_2.c.
        d.b_2.f(this, outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser && created) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        // A detached call returns early and leaves dataLoaded false, so the first-visible load can
        // still happen on a later visible hint.
        if (!isAdded()) {
            return;
        }
        onVisible();
        if (!dataLoaded) {
            onFirstVisible();
        }

        dataLoaded = true;
    }

    //可见且初次加载数据
    protected void onFirstVisible() {

    }

    //可见
    protected void onVisible() {

    }

}
