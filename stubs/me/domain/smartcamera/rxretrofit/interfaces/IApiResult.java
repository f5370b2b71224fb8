// Stand-in (rxretrofit library): the envelope every answer comes in; the class is set with
// RxRetroHttp.setApiResultClass.
package me.domain.smartcamera.rxretrofit.interfaces;

public interface IApiResult<T> {

    boolean isSuccess();

    T getData();

    String getResultMsg();

    String getResultCode();

    /** name of the JSON field that holds the data */
    String getDataField();
}
