package me.zcy.smartcamera.feature.print.model.repository.remote;

import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.feature.print.model.api.ApiService;

/**
 * Builds its ApiService implementation through RxRetroHttp.create in the constructor, so each
 * HttpClient holds its own ApiService instance.
 */
public class HttpClient {

    private ApiService apiService;

    public HttpClient()  {
        super();
        apiService = RxRetroHttp.create(ApiService.class);
    }

}
