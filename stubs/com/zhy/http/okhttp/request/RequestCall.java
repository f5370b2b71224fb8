// Stand-in for zhy okhttputils' RequestCall: sends the built form POST and answers the callback.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final String url;
    private final Map<String, String> params;
    private final int id;

    public RequestCall(String url, Map<String, String> params, int id) {
        this.url = url;
        this.params = params;
        this.id = id;
    }

    public void execute(final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Fields whose value is null are left out of the form here, whereas zhy okhttputils
            // passes every field to the form builder.
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        final Call call;
        try {
            call = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build());
        } catch (IllegalArgumentException e) {
            OkHttpUtils.runOnMain(() -> callback.onError(null, e, id));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkHttpUtils.runOnMain(() -> callback.onError(c, e, id));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("request failed, response's code is : " + response.code());
                        OkHttpUtils.runOnMain(() -> callback.onError(c, e, id));
                        return;
                    }
                    final String body = response.body() == null ? "" : response.body().string();
                    OkHttpUtils.runOnMain(() -> callback.onResponse(body, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
