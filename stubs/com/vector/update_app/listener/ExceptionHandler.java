// Stand-in for update_app's listener.ExceptionHandler: hears the errors of an update check.
package com.vector.update_app.listener;

public interface ExceptionHandler {

    void onException(Exception e);
}
