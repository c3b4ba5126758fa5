/*
 * Runs as a started service that draws a player in an overlay window. Each start reads a VideoItem
 * list, a window index and a millisecond offset from the Intent, builds an ExoPlayer over the
 * whole list and adds its view to the window manager. The close control and onDestroy both go
 * through removePopup, which detaches the view and releases the player.
 */
package com.solvotec.viddeoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.activity.Videoplayer_Activity;
import com.solvotec.viddeoplayer.model.VideoItem;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.Serializable;
import java.util.List;

/**
 * Plays the player screen's list on from the given item and offset in a small floating window,
 * with a close control and a control that goes back to the full-screen player.
 */
public class popup extends Service {

    private WindowManager windowManager;
    private View popupView;
    private SimpleExoPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a window is showing replaces it, so one window and one player exist
        // at a time.
        removePopup();
        int position = intent.getIntExtra("position", 0);
        // The full-screen control sends these same three keys on to the player activity, so the
        // list and place pass straight back.
        List<VideoItem> list = (List<VideoItem>) intent.getSerializableExtra("list");
        long current = intent.getLongExtra("current", 0);

        player = ExoPlayerFactory.newSimpleInstance(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        MediaSource[] mediaSources = new MediaSource[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mediaSources[i] = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(list.get(i).DATA));
        }
        // One item is used alone; with more, concatenation makes each list index one player
        // window, which seekTo and getCurrentWindowIndex depend on.
        player.prepare(mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources));
        player.setPlayWhenReady(true);
        // Position 2 with current 30000 starts the third video at 30 seconds.
        player.seekTo(position, current);

        popupView = LayoutInflater.from(this).inflate(R.layout.video_popup, null);
        ((PlayerView) popupView.findViewById(R.id.popup_player)).setPlayer(player);
        popupView.findViewById(R.id.popup_close).setOnClickListener(v -> stopSelf());
        popupView.findViewById(R.id.popup_full).setOnClickListener(v -> {
            Intent full = new Intent(popup.this, Videoplayer_Activity.class);
            // Needed because the activity is started from a service context, which has no task of
            // its own.
            full.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            full.putExtra("position", player.getCurrentWindowIndex());
            full.putExtra("list", (Serializable) list);
            full.putExtra("current", player.getCurrentPosition());
            startActivity(full);
            // Stopping the service runs onDestroy, which removes the window and releases the
            // player.
            stopSelf();
        });

        // From API 26 on, app overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE covers
        // older versions.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(popupView, params);
        // If the process is killed the service is not restarted, so no window comes back without a
        // new start.
        return START_NOT_STICKY;
    }

    private void removePopup() {
        // onStartCommand and onDestroy both call this, so the null check keeps a second call from
        // removing the view or releasing the player again.
        if (popupView != null) {
            windowManager.removeView(popupView);
            popupView = null;
            player.release();
        }
    }

    @Override
    public void onDestroy() {
        removePopup();
        super.onDestroy();
    }
}
