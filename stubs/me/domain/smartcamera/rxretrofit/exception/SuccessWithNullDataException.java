// Stand-in (rxretrofit library): the server answered success but with no data.
package me.domain.smartcamera.rxretrofit.exception;

public class SuccessWithNullDataException extends RuntimeException {

    public static final String CODE = "DATA_NULL";

    public SuccessWithNullDataException(String msg) {
        super(msg);
    }

    public String getCode() {
        return CODE;
    }
}
