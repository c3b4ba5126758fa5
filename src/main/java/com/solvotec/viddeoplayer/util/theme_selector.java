package com.solvotec.viddeoplayer.util;

import android.app.Activity;

import com.solvotec.viddeoplayer.R;

/**
 * Sets the stored theme on a screen before its content view: the dark theme for the night index
 * 13, the day theme otherwise.
 */
public class theme_selector {

    public static final int NIGHT = 13;

    public void theme(Activity activity) {
        if (PreferenceUtil.getInstance(activity).getTheme() == NIGHT) {
            activity.setTheme(R.style.VideoTheme_Night);
        } else {
            activity.setTheme(R.style.VideoTheme);
        }
    }
}
