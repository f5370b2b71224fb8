/*
 * Small helpers for strings, regex matching, MAC formatting and hex logging; several methods are
 * plain aliases of one another.
 */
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
        // Appends to the caller's builder, so prefix still holds the hex text after the call.
        Log2.debug(tag, prefix.append(HexUtil.toHexString(data)).toString());
    }

    public static void logBytes(byte[] data, StringBuilder prefix, String tag) {
        logHex(data, prefix, tag);
    }

    /**
     * Adds the bytes in the order first, second, third, which differs from the parameter order.
     */
    public static void appendBytes(byte first, List<Byte> list, byte second, byte third) {
        list.add(first);
        list.add(second);
        list.add(third);
    }

    /* flags 为 Pattern 的标志，2 = 忽略大小写 */
    public static boolean matches(String regex, int flags, CharSequence input) {
        // A null input gives false without compiling anything; otherwise the pattern is compiled
        // on every call and must match the whole input.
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
        // For example, c = 'C', base = 'A' and offset 10 return 12.
        return c - base + offset;
    }

    /* 去掉首尾空白并转大写（地址、名称比较用）；null 当作空串 */
    public static String normalize(String str) {
        // Locale.ROOT keeps upper-casing independent of the device locale.
        return str == null ? "" : str.trim().toUpperCase(java.util.Locale.ROOT);
    }

    /* 六个字节按 XX:XX:XX:XX:XX:XX 输出 */
    public static String formatMac(byte b0, byte b1, byte b2, byte b3, byte b4, byte b5) {
        // Masking with 0xff prints negative bytes as two digits; for example, (byte) -1 prints as
        // FF.
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X", b0 & 0xff, b1 & 0xff, b2 & 0xff, b3 & 0xff, b4 & 0xff, b5 & 0xff);
    }

    /* 去掉控制字符（打印机字符串末尾的 0 等）和首尾空白；null 不变 */
    public static String cleanup(String str) {
        // Control characters are removed anywhere in the string, not only at the end.
        return str == null ? null : str.replaceAll("\\p{Cntrl}", "").trim();
    }
}
