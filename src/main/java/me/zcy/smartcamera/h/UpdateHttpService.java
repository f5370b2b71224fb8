/*
 * Implements the update library's HttpManager by adapting c.f.a request builders and their
 * callback classes. asyncGet builds its request with c.f.a.b_2.w and asyncPost with c.f.a.b_2.h.
 * Both attach the params map and register an e_2 callback: its c override reports a fixed error
 * string, and its d override passes response.a() on as the response text. download uses a d_2
 * built from the target path and file name, and forwards four callback points to the FileCallback.
 */
package me.zcy.smartcamera.h;

import androidx.annotation.NonNull;

import c.f.a.f.d_2;
import c.f.a.f.e_2;
import c.f.a.m.f_2;

import java.io.File;
import java.util.Map;

/**自定义的HTTP请求
 *
 */
public class UpdateHttpService implements com.vector.update_app.HttpManager {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final com.vector.update_app.HttpManager.Callback callBack) {
        c.f.a.n.f_2 requestCall = c.f.a.b_2.w(url)
                .k0(params);
        requestCall.F(new e_2() {
            @Override
            public void c(f_2<String> response) {
                super.c(response);
                // Only the fixed text "异常" reaches the caller; nothing from the response is passed
                // on, so every error looks the same upstream.
                callBack.onError("异常");
            }

            @Override
            public void d(f_2<String> response) {
                // Whatever response.a() returns, null included, is handed to onResponse unchanged.
                String result = response.a();
                callBack.onResponse(result);
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final com.vector.update_app.HttpManager.Callback callBack) {
        // Built the same way as asyncGet, but through c.f.a.b_2.h instead of c.f.a.b_2.w.
        c.f.a.n.b_2 requestCall = c.f.a.b_2.h(url)
                .k0(params);
        requestCall.F(new e_2() {
            @Override
            public void c(f_2<String> response) {
                super.c(response);
                callBack.onError("异常");
            }

            @Override
            public void d(f_2<String> response) {
                String result = response.a();
                callBack.onResponse(result);
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final com.vector.update_app.HttpManager.FileCallback callback) {
        // Unlike asyncPost, no params are attached; the request carries only the URL.
        c.f.a.b_2.h(url)
                .F(new d_2(path, fileName) {
                    @Override
                    public void c(f_2<File> response) {
                        super.c(response);
                        callback.onError("异常");
                    }

                    @Override
                    public void d(f_2<File> response) {
                        // The File from response.a() is passed on as the finished download.
                        callback.onResponse(response.a());
                    }

                    @Override
                    public void f(c.f.a.m.e_2 progress) {
                        super.f(progress);
                        // progress.f and progress.g are forwarded in that order to callback.onProgress.
                        callback.onProgress(progress.f,progress.g);
                    }

                    @Override
                    public void e(c.f.a.n.i.e_2<File, ? extends c.f.a.n.i.e_2> request) {
                        super.e(request);
                        // super.e runs before onBefore, so the callback is told only after the
                        // base class has handled the request object.
                        callback.onBefore();
                    }
                });

    }
}
