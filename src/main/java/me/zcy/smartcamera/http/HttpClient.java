/*
 * Sends a request through one shared OkHttp client that carries a header interceptor, and delivers
 * the outcome to an HttpCallback on the main thread. The request is a GET when params is null or
 * empty and a JSON POST otherwise. The body is read on OkHttp's worker thread before the result
 * switches threads.
 */
package me.zcy.smartcamera.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import me.domain.smartcamera.common.api.HeaderInterceptor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 简单的 HTTP 请求：params 为空时 GET，否则以 JSON 体 POST
 */
public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor())
            .build();
    /**
     * Handler bound to the main looper; every callback is posted through it, so UI code can run
     * inside the callbacks.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void request(String url, String params, String tag, HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (!TextUtils.isEmpty(params)) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    // The body is read here, off the main thread, and a missing body becomes an
                    // empty string. A read failure is reported as an error and nothing else is
                    // posted.
                    json = response.body() == null ? "" : response.body().string();
                } catch (IOException readError) {
                    mainHandler.post(() -> callback.onError(readError));
                    return;
                }
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onSuccess(url, json));
                } else {
                    // Any non-2xx status becomes an error carrying the code; for example, 404
                    // gives the message "HTTP 404". The body read above is dropped.
                    IOException e = new IOException("HTTP " + response.code());
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }
}
