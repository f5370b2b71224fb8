/*
 * Resolves numeric resource ids against the current Application, which it finds by reflection. It
 * returns values as Boolean, Integer or text, so callers need no Context.
 */
package com.melbebex.www.jcprintersdk;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 按数字资源号取应用资源；应用没有该资源（或还没有应用上下文）时返回 null，由调用方用默认值。
 */
public final class ResourceUtils {

    /* 当前进程的 Application（ActivityThread.currentApplication），取不到时为 null */
    public static Context getContext() {
        try {
            // Calls the hidden ActivityThread.currentApplication through reflection; any failure,
            // including the method being absent, yields null.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /* 布尔资源为 Boolean，整数为 Integer，文字为 CharSequence */
    public static Object lookup(int id) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try {
            TypedValue value = new TypedValue();
            // Passing true resolves references, so an id that points at another resource gives
            // that resource's value.
            context.getResources().getValue(id, value, true);
            // This check must come first because TYPE_INT_BOOLEAN lies inside the
            // TYPE_FIRST_INT..TYPE_LAST_INT range and would otherwise come back as an Integer.
            if (value.type == TypedValue.TYPE_INT_BOOLEAN) {
                return value.data != 0;
            }
            if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
                return value.data;
            }
            return value.coerceToString();
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getString(int id) {
        Object value = lookup(id);
        return value == null ? null : value.toString();
    }

    /* 资源文字按 args 格式化；应用没有该资源时为 null */
    public static String getString(int id, Object... args) {
        String format = getString(id);
        return format == null ? null : String.format(format, args);
    }
}
