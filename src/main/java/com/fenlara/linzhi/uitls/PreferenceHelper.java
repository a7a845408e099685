/*
 * Wraps one private SharedPreferences file in a cached instance tied to the application context.
 * Reads return the default when the key is absent. Writes and removals go through apply, so they
 * take effect in memory at once and reach disk in the background.
 */
package com.fenlara.linzhi.uitls;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the session values (the account JSON and the token).
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("linzhi_session", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        // The comparison is by identity, so a new Application object, as each Robolectric test
        // creates, rebuilds the instance instead of reusing one bound to the old context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
