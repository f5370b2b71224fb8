/*
 * List fragment base that binds ButterKnife views when initExtraViews runs and releases them in
 * onDestroyView. It also sends text and string resource ids either to the loading dialog
 * (showMessage, setLoadingState) or to a toast (setPageState).
 */
package me.zcy.smartcamera.g.d;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.StringUtils;

import me.domain.smartcamera.base.fragment.RefreshListFragment;
import me.domain.smartcamera.base.list.contract.ApiListPresenter;

public abstract class ButterKnifeFragment<Presenter extends ApiListPresenter, Adapter extends com.chad.library.adapter.base.BaseQuickAdapter<Item, ?>, Item> extends RefreshListFragment<Presenter, Adapter, Item> {

    private Unbinder unbinder;

    @Override
    public void showMessage(String message) {
        showDLoading(message);
    }

    /**
     * 以提示显示字符串资源
     */
    @Override
    public void setPageState(int type) {
        // getContext is null once the fragment is detached, and in that case the toast is skipped
        // instead of the call throwing.
        if (getContext() != null) {
            showToast(getContext().getString(type));
        }
    }

    @Override
    public Object convertResponse(Object response) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned only in initExtraViews, so this needs that call to have run first
        // on the same view.
        unbinder.unbind();
    }

    @Override
    public void setLoadingState(int type) {
        showDLoading(StringUtils.getString(type));
    }

    @Override
    protected void initExtraViews(View rootView) {
        super.initExtraViews(rootView);
        // Binding comes after the superclass has set up its extra views, so views it adds can be
        // bound here too.
        unbinder = ButterKnife.bind(this, rootView);
    }
}
