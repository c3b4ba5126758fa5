package com.solvotec.viddeoplayer.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.adapter.AdapterForRecycler;
import com.solvotec.viddeoplayer.util.Datas;

/**
 * The exit screen: shows the apps the main screen loaded and asks whether to leave. Yes closes
 * the app, no goes back to Video_Main_Activity.
 */
public class Video_BA_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_ba_activity);

        RecyclerView recyclerView = findViewById(R.id.exit_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new AdapterForRecycler(getApplicationContext(), Datas.getArrAdDataExit()));

        findViewById(R.id.yes).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.no).setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), Video_Main_Activity.class));
            finish();
        });
    }
}
