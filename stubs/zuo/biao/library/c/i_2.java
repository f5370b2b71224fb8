// Stand-in for ZBLibrary's OnHttpResponseListener (obfuscated c.i_2): the answer of a request.
package zuo.biao.library.c;

public interface i_2 {

    /** onHttpResponse */
    void a(int requestCode, String resultJson, Exception e);
}
