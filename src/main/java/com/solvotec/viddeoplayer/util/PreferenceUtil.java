package com.solvotec.viddeoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's and the lists' settings: theme index into R.array.colors, view types, sort order,
 * brightness, speed and the lock flag.
 */
public class PreferenceUtil {

    private static PreferenceUtil sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private PreferenceUtil(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("video_settings", Context.MODE_PRIVATE);
    }

    /**
     * One instance for the application it was made for.
     */
    public static PreferenceUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PreferenceUtil(app);
        }
        return sInstance;
    }

    /**
     * 13 is the night colour; 11, the default, is what turning night off stores.
     */
    public int getTheme() {
        return mPreferences.getInt("theme", 11);
    }

    public void setTheme(int theme) {
        mPreferences.edit().putInt("theme", theme).apply();
    }

    /**
     * Folders: true is a one-column list, false a two-column grid.
     */
    public boolean getMainViewType() {
        return mPreferences.getBoolean("main_view_type", true);
    }

    public void saveMainViewType(boolean list) {
        mPreferences.edit().putBoolean("main_view_type", list).apply();
    }

    /**
     * Videos: true is a list, false a grid.
     */
    public boolean getViewType() {
        return mPreferences.getBoolean("view_type", true);
    }

    public void saveViewType(boolean list) {
        mPreferences.edit().putBoolean("view_type", list).apply();
    }

    public int getSortOrder() {
        return mPreferences.getInt("sort_order", 0);
    }

    public void saveSortOrder(int sort) {
        mPreferences.edit().putInt("sort_order", sort).apply();
    }

    public float getLastBrightness() {
        return mPreferences.getFloat("last_brightness", 0.5f);
    }

    public void saveLastBrightness(float brightness) {
        mPreferences.edit().putFloat("last_brightness", brightness).apply();
    }

    public float getLastSpeed() {
        return mPreferences.getFloat("last_speed", 1.0f);
    }

    public void saveLastSpeed(float speed) {
        mPreferences.edit().putFloat("last_speed", speed).apply();
    }

    public boolean getLock() {
        return mPreferences.getBoolean("lock", false);
    }

    public void setLock(boolean lock) {
        mPreferences.edit().putBoolean("lock", lock).apply();
    }
}
