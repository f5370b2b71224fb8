/*
 * Presenter-holding fragment base that implements BaseView by sending messages and string resource
 * ids to the loading dialog or a toast. convertResponse hands back null for every input.
 */
package me.zcy.smartcamera.g.d;

import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.base.fragment.PresenterHolder;
import me.zcy.smartcamera.R;

public abstract class PresenterFragment<T extends BasePresenter> extends PresenterHolder<T> implements BaseView {

    private final String tag = "TBasePresenterFragment";
    private Map<String, Integer> codes = new HashMap<>();
    public final int typeOne = 1;
    public final int typeTwo = 2;
    public final int typeThree = 3;

    protected void showLoadingDialog() {
        // The c.h.a.b_2 object is built from the host activity and given true and the
        // setting_backgroud drawable, and then nothing else is done with it.
        c.h.a.b_2 dialog = new c.h.a.b_2(getActivity());
        dialog.m(true);
        dialog.n(R.drawable.setting_backgroud);
    }

    @Override
    public void showMessage(String message) {

        showDLoading(message);
    }


    @Override
    public void setPageState(int type) {

        // getResources throws IllegalStateException when the fragment is not attached, unlike the
        // null-context check in the list fragment base.
        showToast(getResources().getString(type));

    }

    @Override
    public void setLoadingState(int type) {
        showDLoading(StringUtils.getString(type));
    }

    @Override
    public Object convertResponse(Object response) {
        return null;
    }
}
