// Stand-in for ZBLibrary's upload listener (obfuscated c.f_2): the answer of a file upload.
package zuo.biao.library.c;

public interface f_2 {

    void a(int requestCode, String resultJson);
}
