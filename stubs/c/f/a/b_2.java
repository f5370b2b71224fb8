// Stand-in for OkGo's OkGo (com.lzy.okgo, obfuscated c.f.a.b_2): h(url) = get, w(url) = post.
package c.f.a;

import okhttp3.OkHttpClient;

public class b_2 {

    static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient client() {
        return CLIENT;
    }

    /** get */
    public static c.f.a.n.b_2 h(String url) {
        return new c.f.a.n.b_2(url);
    }

    /** post */
    public static c.f.a.n.f_2 w(String url) {
        return new c.f.a.n.f_2(url);
    }
}
