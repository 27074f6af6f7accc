package com.amap.api.col.driver;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept between runs, in named preference files: texts, numbers and switches.
 */
public final class PreferenceStore {

    /** The text under key, or null. */
    public static String getString(Context context, String file, String key) {
        Object value = get(context, file, key, null);
        // A number or switch comes back as its text: a stored 5 gives "5".
        return value == null ? null : String.valueOf(value);
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        // Reading from getAll takes any stored type, where a typed getter would throw on a
        // mismatch.
        Object value = preferences(context, file).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    /** Keeps a String, Integer, Long or Boolean as such; any other value as its text. */
    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context, file).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Float and Double are kept as text and read back as String, and a null value as the
            // text "null".
            editor.putString(key, String.valueOf(value));
        }
        // Apply writes to disk later, but the value can be read in this process at once.
        editor.apply();
    }

    public static void remove(Context context, String file, String key) {
        preferences(context, file).edit().remove(key).apply();
    }

    private static SharedPreferences preferences(Context context, String file) {
        // MODE_PRIVATE keeps the files to this app.
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
