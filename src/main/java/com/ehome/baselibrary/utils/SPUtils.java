/*
 * Every call opens the FILE_NAME file in private mode. put picks the editor method from the
 * runtime class of the value and commits with apply, and get picks the getter from the runtime
 * class of the default. A key must therefore be read back with a default of the same type it was
 * stored with.
 */
package com.ehome.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in one SharedPreferences file. A value is stored by its runtime type and read back
 * by the type of the default.
 */
public class SPUtils {

    /**
     * Changing this name points every call at a different file, so values stored under the old
     * name are no longer found.
     */
    public static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, such as Double or null, are stored as text: 1.5 becomes "1.5" and null
            // becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        editor.apply();
    }

    /**
     * The stored value, or defaultValue when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // If the key holds a different type, the SharedPreferences getter throws
        // ClassCastException, e.g. putting 5 and then reading with the default "0".
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null or other-typed default returns the raw stored value, so a Double saved through
        // put comes back as a String.
        return sp.contains(key) ? sp.getAll().get(key) : defaultValue;
    }
}
