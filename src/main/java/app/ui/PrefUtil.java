/*
 * Static wrappers over one private SharedPreferences file; each call looks the file up again, so
 * nothing is held here. The overloaded get and put choose their stored type from the argument's
 * compile-time type, and the named forms (getString, putInt, setStringPreference and the rest) all
 * end in the same typed calls. Writes use apply, so the in-memory value changes at once and a
 * following get sees it, while the write to disk happens later.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one preferences file. Every key keeps one type; a String read of a
 * missing key gives "", but the two-argument get gives null. Putting a null String removes the key.
 */
public class PrefUtil {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Unlike getString(context, key), a missing key here gives null, so a caller can tell an
     * absent key from a stored empty string.
     */
    public static String get(Context context, String key) {
        return getString(context, key, null);
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    /**
     * A long default picks this overload. A key written with put(ctx, k, 5) was stored as an int,
     * so reading it with get(ctx, k, 0L) throws ClassCastException from SharedPreferences.
     */
    public static long get(Context context, String key, long defValue) {
        return getLong(context, key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    /**
     * Overloads are resolved at compile time: put(ctx, k, 5) stores an int, put(ctx, k, 5L) a long
     * and put(ctx, k, "5") a string, and each must be read back with the same type.
     */
    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns before the file is written, so a process that ends right after this call
        // may not have the value on disk.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringPreference(Context context, String key) {
        return getString(context, key);
    }

    public static void setStringPreference(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void setIntegerPreference(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static int getIntPref(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }
}
