// Stand-in for ZBLibrary's upload listener (obfuscated c.f_2): the answer of a file upload, or its failure.
package zuo.biao.library.c;

public interface f_2 {

    void a(int requestCode, String resultJson);

    /** the upload failed (no answer, or an HTTP error) */
    void b(int requestCode, Throwable throwable);
}
