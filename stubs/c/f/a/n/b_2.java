// Stand-in for OkGo's GetRequest (obfuscated c.f.a.n.b_2): the params go into the query.
package c.f.a.n;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class b_2 extends c.f.a.n.i.e_2<Object, b_2> {

    public b_2(String url) {
        super(url);
    }

    @Override
    protected Request request() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // Only the URL and the GET method are set here, unlike OkGo's GetRequest, which also adds
        // the request's headers and tag.
        return new Request.Builder().url(builder.build()).get().build();
    }
}
