/*
 * Parses a date string with a given pattern, turning null input or a parse failure into null.
 */
package me.domain.smartcamera.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 按格式解析日期，解析失败返回 null
     */
    public static Date parseDateSafe(String value, String pattern) {
        if (value == null || pattern == null) {
            return null;
        }
        try {
            // A new formatter per call means no SimpleDateFormat is shared across threads;
            // DateFormat.parse may accept a matching prefix and ignore trailing text, and an
            // invalid pattern throws IllegalArgumentException, which is not caught here.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
