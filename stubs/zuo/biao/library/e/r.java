// Stand-in for ZBLibrary's StringUtil (obfuscated e.r): whether a name / a value is not empty,
// trimmed first when trim is true.
package zuo.biao.library.e;

public class r {

    /** isNotEmpty(String, trim) */
    public static boolean X(String s, boolean trim) {
        return W(s, trim);
    }

    /** isNotEmpty(Object, trim): the object's text */
    public static boolean W(Object o, boolean trim) {
        if (o == null) {
            return false;
        }
        String s = String.valueOf(o);
        return !(trim ? s.trim() : s).isEmpty();
    }
}
