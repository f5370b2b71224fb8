// Stand-in for the error type of the vendored Retrofit/RxJava helper library (rxretrofit): every
// failure of a request reaches the observers as this exception, with a code and a message.
package me.domain.smartcamera.rxretrofit.exception;

import java.io.IOException;

public class ApiException extends IOException {

    private final String code;
    private String displayMessage;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
        this.displayMessage = msg;
    }

    public ApiException(String code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
        this.displayMessage = msg;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
