package com.solvotec.viddeoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad configuration that the splash fetches, as strings in one preferences file.
 */
public class SharedPref {

    private static final String PREF_NAME = "video_ad_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }
}
