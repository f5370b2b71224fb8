// Stand-in for OkGo's AbsCallback (obfuscated c.f.a.f.a_2): the steps of a request;
// b(..) turns the OkHttp answer into the result.
package c.f.a.f;

import c.f.a.m.e_2;
import c.f.a.m.f_2;

public abstract class a_2<T> {

    /** convertResponse */
    public abstract T b(okhttp3.Response response, e_2 progress, Runnable onProgress) throws Exception;

    /** onError */
    public void c(f_2<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    /** onSuccess */
    public abstract void d(f_2<T> response);

    /** onStart */
    public void e(c.f.a.n.i.e_2<T, ? extends c.f.a.n.i.e_2> request) {
    }

    /** downloadProgress */
    public void f(e_2 progress) {
    }
}
