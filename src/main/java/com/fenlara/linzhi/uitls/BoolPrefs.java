package com.fenlara.linzhi.uitls;

import android.content.Context;

/**
 * Boolean flags kept in the app's config preferences, for example "strat_main" once the guide
 * has been shown. An absent flag reads false.
 */
public class BoolPrefs {

    private static final String FILE_NAME = "config";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
