// Stand-in (rxretrofit library): the server answered with a result code other than success.
package me.domain.smartcamera.rxretrofit.exception;

public class ServerException extends RuntimeException {

    private final String code;

    public ServerException(String msg, String code) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
