/*
 * Reads a loosely typed value as a boolean.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 把资源或配置值解释为布尔值，解释不了时用默认值。
 */
public final class BooleanParser {

    /* Boolean 原样返回；数字非 0 为 true；文字 true/yes/on/1 与 false/no/off/0（不分大小写） */
    public static boolean parse(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Uses the integer part, so 2.7 gives 2 and true, while 0.5 gives 0 and false.
            return ((Number) value).intValue() != 0;
        }
        if (value == null) {
            return defaultValue;
        }
        // Text is trimmed first, so " YES " gives true; text such as "maybe" falls back to
        // defaultValue.
        String text = value.toString().trim();
        if ("true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text) || "on".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "no".equalsIgnoreCase(text) || "off".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defaultValue;
    }
}
