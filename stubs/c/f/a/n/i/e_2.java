// Stand-in for OkGo's base Request (obfuscated c.f.a.n.i.e_2): url and params; F(callback)
// sends it with OkHttp and answers the callback on the main thread.
package c.f.a.n.i;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import c.f.a.f.a_2;
import c.f.a.m.f_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class e_2<T, R extends e_2> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected e_2(String url) {
        this.url = url;
    }

    /** params */
    @SuppressWarnings("unchecked")
    public R k0(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    protected abstract Request request();

    /** execute */
    @SuppressWarnings("unchecked")
    public <C> void F(final a_2<C> callback) {
        final a_2<C> cb = callback;
        MAIN.post(() -> cb.e((e_2<C, ? extends e_2>) (e_2) this));
        final Request request;
        try {
            request = request();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> cb.c(new f_2<C>(null, e)));
            return;
        }
        c.f.a.b_2.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> cb.c(new f_2<C>(null, e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any non-2xx code is an error here; OkGo reports an error only on 404 or 500
                    // and up, and passes other codes on to convertResponse.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final c.f.a.m.e_2 progress = new c.f.a.m.e_2();
                    final C body = cb.b(response, progress, () -> MAIN.post(() -> cb.f(progress)));
                    MAIN.post(() -> cb.d(new f_2<C>(body, null)));
                } catch (Exception e) {
                    MAIN.post(() -> cb.c(new f_2<C>(null, e)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
