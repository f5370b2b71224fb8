/*
 * Process-wide holder of the private "DzPrefConfig" shared preferences, with a helper that reads a
 * stored enum by its name.
 */
package com.melbebex.www.jcprintersdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.dothantech.common.ByteArrayUtil;

public class PrefConfig {

    public static PrefConfig instance = null;

    /**
     * Created on the first call. The constructor reads the application context, so it must exist
     * before this runs.
     */
    public static PrefConfig getInstance() {
        // Double-checked: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (PrefConfig.class) {
                if (instance == null) {
                    instance = new PrefConfig();
                }
            }
        }
        return instance;
    }

    public SharedPreferences prefs;

    public PrefConfig() {
        prefs = ResourceUtils.getContext().getSharedPreferences("DzPrefConfig", Context.MODE_PRIVATE);
    }

    // 枚举类型
    public final <T extends Enum<T>> T getEnum(T[] values, String key, T defaultValue) {
        // The default's toString is the fallback text, so a missing key parses back to the
        // default; a null default gives a null fallback.
        String s = defaultValue == null ? null : defaultValue.toString();
        s = prefs.getString(key, s);
        return ByteArrayUtil.parseEnum(values, s, defaultValue);
    }
}
