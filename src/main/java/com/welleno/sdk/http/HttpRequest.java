/*
 * Uploads one or more image files with form fields as a multipart POST through OkHttp and reports
 * the outcome asynchronously. The single-file overload wraps its file in an array; the array
 * overload builds the body, joins baseUrl and url, and enqueues the call on a lazily created
 * shared client. A 2xx response passes the body text to onResponse, while a network error or any
 * other status reaches onFailed.
 */
package com.welleno.sdk.http;

import android.content.Context;

import com.welleno.sdk.OnHttpResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import me.domain.smartcamera.api.url.ApiConstants;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 检测图片上传：参数作表单字段，图片作 file 字段，POST multipart 到 baseUrl + url。
 * 结果在 OkHttp 的线程上回调 listener（listener 可为 null）。
 */
public class HttpRequest {
    //服务器地址，可改
    public static String baseUrl = stubs.server.ServerAddress.of(ApiConstants.BASE_URL);
    /**
     * Created on the first upload and reused by later ones, so all uploads share one client and
     * its connection pool.
     */
    private static OkHttpClient client;

    public static void post_file(String url, Map<String, Object> params, File file, Context context,
                                 OnHttpResponseListener listener) {
        post_file(url, params, new File[]{file}, context, listener);
    }

    public static void post_file(String url, Map<String, Object> params, File[] files, Context context,
                                 final OnHttpResponseListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value goes through String.valueOf, so a null value is sent as the text "null".
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (File file : files) {
            // Every file becomes a part named "file" typed image/jpeg whatever its extension;
            // several files give several parts with the same name.
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        // Removes one trailing slash, so a base ending in '/' joined with a url starting with '/'
        // gives a single slash.
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        Request request = new Request.Builder().url(base + url).post(builder.build()).build();
        if (client == null) {
            client = new OkHttpClient();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the listener check; string() consumes and closes it, so
                // the response is released even with no listener.
                String body = response.body() == null ? "" : response.body().string();
                if (listener == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    listener.onResponse(body);
                } else {
                    // A non-2xx status becomes an IOException carrying only the code; the body
                    // text is dropped.
                    listener.onFailed(new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
