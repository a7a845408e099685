/*
 * Read-only access to the video player's preferences in the default SharedPreferences, each looked
 * up by a key from string resources. Boolean options default to false when unset. The player type
 * is stored as a string and parsed to an int, and the pixel format is returned as its raw string,
 * with an empty default.
 */
package com.fenlara.linzhi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 播放器设置
 */

public class Settings {

    private Context context;
    private SharedPreferences preferences;

    public Settings(Context context) {
        // Keeping the application context means a Settings instance does not hold an Activity
        // alive.
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isBackgroundPlayEnabled() {
        String key = context.getString(R.string.pref_key_enable_background_play);
        return preferences.getBoolean(key, false);
    }

    public int getPlayerType() {
        String key = context.getString(R.string.pref_key_player);
        // An unset key yields "", which fails to parse and leaves the type at 0. For example, "2"
        // gives 2 and "abc" gives 0.
        String value = preferences.getString(key, "");
        int type = 0;
        try {
            type = Integer.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return type;
    }

    public boolean isMediaCodecEnabled() {
        String key = context.getString(R.string.pref_key_using_media_codec);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaCodecAutoRotate() {
        String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaCodecResolutionChangeHandled() {
        String key = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return preferences.getBoolean(key, false);
    }

    public boolean isOpenSlEsEnabled() {
        String key = context.getString(R.string.pref_key_using_opensl_es);
        return preferences.getBoolean(key, false);
    }

    public String getPixelFormat() {
        String key = context.getString(R.string.pref_key_pixel_format);
        // Returns an empty string when no format has been chosen, so callers must treat "" as no
        // selection.
        return preferences.getString(key, "");
    }

    public boolean isNoViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_no_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_surface_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_texture_view);
        return preferences.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled(){
        String key = context.getString(R.string.pref_key_enable_detached_surface_texture);
        return preferences.getBoolean(key, false);
    }

    public boolean isMediaDataSourceEnabled() {
        String key = context.getString(R.string.pref_key_using_mediadatasource);
        return preferences.getBoolean(key, false);
    }

}
