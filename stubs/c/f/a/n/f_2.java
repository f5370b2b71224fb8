// Stand-in for OkGo's PostRequest (obfuscated c.f.a.n.f_2): the params go into a form body.
package c.f.a.n;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class f_2 extends c.f.a.n.i.e_2<Object, f_2> {

    public f_2(String url) {
        super(url);
    }

    @Override
    protected Request request() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
