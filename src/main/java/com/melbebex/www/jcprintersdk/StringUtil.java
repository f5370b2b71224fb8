package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.barcode.Log2;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串与日志辅助
 */
public class StringUtil {

    public static void logHex(byte[] data, StringBuilder prefix, String tag) {
        Log2.debug(tag, prefix.append(HexUtil.toHexString(data)).toString());
    }

    public static void logBytes(byte[] data, StringBuilder prefix, String tag) {
        logHex(data, prefix, tag);
    }

    public static void appendBytes(byte first, List<Byte> list, byte second, byte third) {
        list.add(first);
        list.add(second);
        list.add(third);
    }

    /* flags 为 Pattern 的标志，2 = 忽略大小写 */
    public static boolean matches(String regex, int flags, CharSequence input) {
        return input != null && Pattern.compile(regex, flags).matcher(input).matches();
    }

    public static boolean matchesRegex(String regex, int flags, CharSequence input) {
        return matches(regex, flags, input);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder builderOf(String str) {
        return new StringBuilder(str);
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder(str);
    }

    public static StringBuilder toBuilder(String str) {
        return new StringBuilder(str);
    }

    public static String padLeft(String padding, String str) {
        return padding + str;
    }

    public static String prependPadding(String padding, String str) {
        return padding + str;
    }

    /* 追加切换符，返回字符相对 base 的值加 offset */
    public static int encodeShifted(StringBuilder buffer, char shift, int c, int base, int offset) {
        buffer.append(shift);
        return c - base + offset;
    }
}
