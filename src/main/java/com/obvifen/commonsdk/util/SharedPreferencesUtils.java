/*
 * Keeps settings in one private preferences file.
 */
package com.obvifen.commonsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts in the SDK's own preferences file, as text.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "obvifen_common_sdk";

    public static void put(Context context, String key, Object value) {
        // Any value is stored through String.valueOf, so 5 is read back as "5" and null as "null".
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    /**
     * Always returns a String or null, never the default's own type: a missing key with default 0
     * gives "0", and a null default gives null.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        return prefs(context).getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
