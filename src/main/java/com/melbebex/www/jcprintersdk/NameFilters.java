/*
 * Static string helpers for printer names and data.
 */
package com.melbebex.www.jcprintersdk;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 名称/字符串工具
 */
public final class NameFilters {

    /**
     * An instance field that none of the static helpers here reads.
     */
    public String text;

    /* count 个 c 组成的串（count 不大于 0 时为空串） */
    public static String repeatChar(char c, int count) {
        // For example, repeatChar('0', 3) gives "000", and a negative count gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(c);
        return sb.toString();
    }

    /* 文件名顺序（FileUtils2.NAME_ORDER：名称里的序号按数值比较） */
    public static int compareNames(String a, String b) {
        // Delegates to FileUtils2.NAME_ORDER.
        return FileUtils2.NAME_ORDER.compare(a, b);
    }

    /* 字符串顺序：null 与空串在前，其余按 String.compareTo */
    public static int compareStrings(String a, String b) {
        // Null and "" count as equal and sort before any other text, so ("", "a") gives -1.
        if (TextUtils.isEmpty(a)) return TextUtils.isEmpty(b) ? 0 : -1;
        if (TextUtils.isEmpty(b)) return 1;
        return a.compareTo(b);
    }

    /* 取 [start, end) 的字节按 UTF-8 解码，遇到 0 结束 */
    public static String bytesToString(byte[] bytes, int start, int end) {
        // Null bytes or an empty range give null rather than "".
        if (bytes == null || start >= end) return null;
        int stop = start;
        while (stop < end && stop < bytes.length && bytes[stop] != 0) stop++;
        return new String(bytes, start, stop - start, StandardCharsets.UTF_8);
    }

    /* 把以逗号、分号或换行分隔的名称列表拆开，去掉首尾空白和空项；null 或空串给空列表 */
    public static List<String> parseNames(String names) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(names)) return list;
        // For "A, B;;\nC" the split gives "A", " B", "", "", "C", and trimming with empty items
        // dropped leaves [A, B, C].
        for (String name : names.split("[,;\\r\\n]")) {
            String trimmed = name.trim();
            if (trimmed.length() > 0) list.add(trimmed);
        }
        return list;
    }

    /* 两个名称相同（null 与空串视为相同） */
    public static boolean textEquals(String a, String b) {
        // Null and "" count as equal to each other; any other text must match exactly, with case.
        if (TextUtils.isEmpty(a)) return TextUtils.isEmpty(b);
        return a.equals(b);
    }

    /* UUID 文本转大写（null 当作空串），便于与固定的 UUID 文本比较 */
    public static String normalizeUuid(String uuid) {
        // Locale.ROOT keeps the upper-casing the same under every default locale; locale-dependent
        // rules such as the Turkish dotted i would otherwise alter hex letters.
        return uuid == null ? "" : uuid.toUpperCase(java.util.Locale.ROOT);
    }

    /* 名称相同，不分大小写 */
    public static boolean matchesName(String name, String expected) {
        // A null name never matches; a null expected also gives false.
        return name != null && name.equalsIgnoreCase(expected);
    }
}
