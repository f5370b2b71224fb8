/*
 * View contract used by presenters: adds messaging, context access, page and loading state setters
 * and response conversion to the API-action callbacks.
 */
package me.domain.smartcamera.base;

import android.content.Context;

import me.domain.smartcamera.rxretrofit.interfaces.IBaseApiAction;

public interface BaseView extends IBaseApiAction {
    void showMessage(String message);
    Context getContext();
    void setPageState(int state);
    void setLoadingState(int state);
    Object convertResponse(Object response);
}
