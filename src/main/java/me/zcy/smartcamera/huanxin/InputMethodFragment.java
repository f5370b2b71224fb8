/*
 * Fragment base that fetches the InputMethodManager in onActivityCreated and then calls initView
 * and initData in that order. hideKeyboard uses that manager, so it works only after
 * onActivityCreated has run.
 */
package me.zcy.smartcamera.huanxin;

import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public abstract class InputMethodFragment extends Fragment {
    protected  InputMethodManager inputMethodManager;


    protected void hideKeyboard() {
        // When the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, the hide request is
        // skipped.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // With no focused view there is no window token to pass, so nothing is hidden.
            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // initView runs before initData so that data loading can fill views that already exist.
        initView();
        initData();
    }

    protected abstract void initView();
    protected abstract void initData();
}
