// Stand-in for a build constant of the ZBLibrary fork (zuo.biao.library, obfuscated b_2.a),
// which the app appends to customer-service links as "&c4=".
package zuo.biao.library;

public class b_2 {

    public static final String a = "release";
}
