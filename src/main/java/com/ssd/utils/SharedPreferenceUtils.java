/*
 * Boolean access to a named private preferences file. A missing key reads false, and putBoolean's
 * commit writes synchronously on the calling thread.
 */
package com.ssd.utils;

import android.content.Context;

public final class SharedPreferenceUtils {

    private SharedPreferenceUtils() {
    }

    public static boolean getBoolean(Context context, String preferences, String key) {
        return context.getSharedPreferences(preferences, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String preferences, String key, boolean value) {
        context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
