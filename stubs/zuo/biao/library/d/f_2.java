// Stand-in for the HttpManager of the ZBLibrary fork (obfuscated d.f_2): sends the app's form
// requests with OkHttp and hands each answer (body text, or the error) to the listener on the
// main thread. e(..) posts a form, f(..) gets with a query string, n(..) uploads a file with
// extra form fields, c(..) cancels the requests under way.
package zuo.biao.library.d;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import zuo.biao.library.c.i_2;

public class f_2 {

    private static f_2 instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** getInstance */
    public static synchronized f_2 i() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** cancels every request under way */
    public void c(Context context) {
        client.dispatcher().cancelAll();
    }

    /** post: the params as a form */
    public void e(Map<String, Object> params, String url, int requestCode, i_2 listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        send(new Request.Builder().url(url).post(form.build()).build(), requestCode, listener);
    }

    /** get: the params as a query */
    public void f(Map<String, Object> params, String url, int requestCode, i_2 listener) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            listener.a(requestCode, null, new IllegalArgumentException("bad url " + url));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        send(new Request.Builder().url(builder.build()).get().build(), requestCode, listener);
    }

    /** upload: the file (part "file") with the extra data as form fields */
    public void n(Activity activity, String url, Map<String, Object> extraData, File file, Context context, int requestCode, final zuo.biao.library.c.f_2 listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (extraData != null) {
            for (Map.Entry<String, Object> entry : extraData.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(new Request.Builder().url(url).post(body.build()).build(), requestCode,
                (code, result, e) -> {
                    if (e != null) {
                        listener.b(code, e);
                    } else {
                        listener.a(code, result);
                    }
                });
    }

    private void send(Request request, final int requestCode, final i_2 listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.a(requestCode, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body() == null ? null : response.body().string();
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    handler.post(() -> listener.a(requestCode, body, null));
                } else {
                    final Exception e = new IOException("HTTP " + response.code());
                    handler.post(() -> listener.a(requestCode, body, e));
                }
            }
        });
    }
}
