package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.barcode.Log2;

import java.util.List;
import java.util.Locale;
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

    /* 去掉首尾空白并转成大写（蓝牙地址按大写比较）；null 为 "" */
    public static String normalize(String str) {
        return str == null ? "" : str.trim().toUpperCase(Locale.US);
    }

    /* 六个字节的 MAC 地址，如 "01:02:0A:0B:0C:0D" */
    public static String formatMac(byte b0, byte b1, byte b2, byte b3, byte b4, byte b5) {
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X", b0 & 0xFF, b1 & 0xFF, b2 & 0xFF, b3 & 0xFF, b4 & 0xFF, b5 & 0xFF);
    }

    /* 去掉控制字符（如补位的 0）和首尾空白；null 仍为 null */
    public static String cleanup(String str) {
        if (str == null) return null;
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isISOControl(c)) sb.append(c);
        }
        return sb.toString().trim();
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
