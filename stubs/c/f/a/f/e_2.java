// Stand-in for OkGo's StringCallback (obfuscated c.f.a.f.e_2): the answer as text.
package c.f.a.f;

import c.f.a.m.f_2;

public abstract class e_2 extends a_2<String> {

    @Override
    public String b(okhttp3.Response response, c.f.a.m.e_2 progress, Runnable onProgress) throws Exception {
        return response.body() == null ? null : response.body().string();
    }

    @Override
    public void d(f_2<String> response) {
    }
}
