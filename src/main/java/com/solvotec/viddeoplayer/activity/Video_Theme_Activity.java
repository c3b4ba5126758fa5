/*
 * Shows a three-column grid of the theme colors from R.array.colors, handed to
 * Video_Color_Adapter. The saved theme is applied before setContentView, and the action bar is
 * tinted with the color at the saved theme index, so that index must lie within the colors array.
 */
package com.solvotec.viddeoplayer.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.adapter.Video_Color_Adapter;
import com.solvotec.viddeoplayer.util.PreferenceUtil;
import com.solvotec.viddeoplayer.util.theme_selector;

public class Video_Theme_Activity extends AppCompatActivity {
    int[] rainbow;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new theme_selector().theme(this);
        setContentView(R.layout.video_theme_activity);
        RecyclerView rec = findViewById(R.id.rec);
        rec.setHasFixedSize(true);
        rec.setLayoutManager(new GridLayoutManager(this, 3));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_video_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.rainbow = getResources().getIntArray(R.array.colors);
        Log.e("check43", "onCreate: "+rainbow );
        // For example, a saved theme of 2 tints the bar with the third color of the array.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.rainbow[PreferenceUtil.getInstance(this).getTheme()]));
        rec.setAdapter(new Video_Color_Adapter(this, this.rainbow));
    }

    /**
     * The toolbar's up arrow acts like back, and returning true marks the navigation as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
