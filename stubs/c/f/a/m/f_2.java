// Stand-in for OkGo's model.Response (obfuscated c.f.a.m.f_2): a() = body.
package c.f.a.m;

public class f_2<T> {

    private final T body;
    private final Throwable exception;

    public f_2(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    /** body */
    public T a() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
