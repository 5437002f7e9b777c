/*
 * Every value lives in the one private file share_data. put writes and get reads it under the same
 * key, and each opens the preferences itself.
 */
package com.zenribex.nasi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. The type of a value is the type of what is put, and get reads it back
 * by the type of the default.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything that is not a Boolean, Integer or Long, including Float and null, is stored
            // as text; null becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else {
            // A String or null default reads a string. If the stored value's type differs from the
            // default's, SharedPreferences throws ClassCastException.
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }
}
