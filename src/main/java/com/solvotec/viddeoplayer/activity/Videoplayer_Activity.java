/*
 * Plays a list of videos, or a single sent file, full screen in an ExoPlayer, with overlay
 * controls for share, lock, crop, brightness, speed, repeat, rotation, a horizontal playlist sheet
 * and a popup handoff. onCreate reads the item index, list and start offset from the intent and
 * builds one media source per item, concatenated when there are several. It then applies the saved
 * brightness and speed from PreferenceUtil and wires every control. The fields position and list
 * are shared state: the player listener moves position when the playing window changes, and share,
 * the title and popup read it. Brightness and speed changes are written back to PreferenceUtil so
 * the next start restores them, and popup passes the index, list and offset to a service before
 * leaving.
 */
package com.solvotec.viddeoplayer.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.adapter.Video_Playlist_Adapter;
import com.solvotec.viddeoplayer.model.VideoItem;
import com.solvotec.viddeoplayer.service.PlayerService;
import com.solvotec.viddeoplayer.service.popup;
import com.solvotec.viddeoplayer.util.OnSwipeTouchListener;
import com.solvotec.viddeoplayer.util.PreferenceUtil;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Videoplayer_Activity extends AppCompatActivity {


    /**
     * Window brightness fraction restored from preferences; the brightness dialog shows it scaled
     * to 0–100, so 0.5 appears as 50.
     */
    private float lastBrightness;

    public AudioManager audioManager;

    /**
     * True while lock() has hidden the controls; onBackPressed ignores back while it is set, and
     * onPause unlocks first.
     */
    private Boolean lockstatus = false;

    private ImageButton unlock;
    public ImageButton crop;

    /**
     * Saved playback speed multiplier, shown on the speed button with an X suffix, so 1.5 reads
     * "1.5X".
     */
    private float lastSpeed;

    public TextView video_dspeed;

    private MediaSource videoSource;

    private TextView video_pspeed;

    /**
     * Index of the playing item in list, starting from the intent extra and kept equal to the
     * player's current window index.
     */
    public int position;

    /**
     * Items in playback order; the index of each matches its window index in the player, because
     * the media sources are built in the same order.
     */
    public List<VideoItem> list;

    private ImageButton video_back;

    public TextView title;

    private ImageButton video_brightness;

    private ImageButton share;

    private ImageButton video_rotate;

    private ImageButton video_lock;

    public PlayerView playerView;

    /**
     * Window layout params kept so the brightness seek bar can change screenBrightness and apply
     * them again.
     */
    public WindowManager.LayoutParams attributes;

    /**
     * Whether repeat-one is on; the repeat button flips it together with the player's repeat mode
     * and icon.
     */
    public Boolean repeatstatus = false;

    public ImageButton video_repeat;

    private ImageButton video_popup;

    private ImageButton video_playlist;

    public BottomSheetDialog bottomSheetDialog;

    private PlaybackParameters parameters;

    public SimpleExoPlayer player;

    public PlayerService service;

    public boolean serviceBound;

    /**
     * Set once in onCreate from the real display size, its width in portrait and its height in
     * landscape; titlePortrait uses a seventh of it and titleLandscape all of it.
     */
    private int width;

    /**
     * Start offset in milliseconds from the intent, 0 when absent, passed to the first seek.
     */
    private long current;

    /**
     * Resize mode the crop button last applied; it starts at 0, which is RESIZE_MODE_FIT, so the
     * first tap moves to fill.
     */
    int cropMode = 0;
    /**
     * Request code shared by the popup button and openSettings, so onActivityResult can tell the
     * overlay permission screen returning.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoplayer);

        // Real metrics include the area under the system bars, so the title sizing uses the full
        // screen.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        lastBrightness = PreferenceUtil.getInstance(this).getLastBrightness();

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        lastSpeed = PreferenceUtil.getInstance(this).getLastSpeed();

        playerView = findViewById(R.id.player_view);

        position = getIntent().getIntExtra("position", 0);
        // Null when the activity is opened with a data URI instead of a list; the branch below
        // handles that case.
        list = (List<VideoItem>) getIntent().getSerializableExtra("list");
        current = getIntent().getLongExtra("current",0);

        player = ExoPlayerFactory.newSimpleInstance(Videoplayer_Activity.this);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "all.format.video.player.videoplayer.music.free.online.hd"));

        // One ExtractorMediaSource per item; with three items a ConcatenatingMediaSource gives
        // windows 0, 1 and 2 matching the list indices, which the seek and the discontinuity
        // listener rely on.
        if (list != null) {
            MediaSource[] mediaSources = new MediaSource[list.size()];

            for (int i = 0; i < list.size(); i++) {
                ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(dataSourceFactory);
                mediaSources[i] = factory.createMediaSource(Uri.parse(list.get(i).DATA));
            }

            videoSource = (mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources));

        } else {
            // The sent file becomes a one-item list, so share, the playlist and the popup run on it.
            list = Collections.singletonList(new VideoItem(getIntent().getDataString(), uri2filename(), null, null, null));
            videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(getIntent().getDataString()));
        }

        // Applies the saved brightness before playback starts, so the screen opens at the last
        // chosen level.
        Window window = this.getWindow();
        attributes = getWindow().getAttributes();
        attributes.screenBrightness = lastBrightness;
        window.setAttributes(attributes);

        parameters = new PlaybackParameters(lastSpeed);
        player.setPlaybackParameters(parameters);

        playerView.setPlayer(player);
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        // Seeks to window position at offset current ms; for a single source position defaults to
        // 0, the only window.
        player.seekTo(position, current);

        video_rotate = findViewById(R.id.rotate);
        video_lock = findViewById(R.id.lock);
        unlock = findViewById(R.id.unlock);
        crop = findViewById(R.id.exo_crop);
        video_back = findViewById(R.id.back);
        share = findViewById(R.id.share);
        video_brightness = findViewById(R.id.brightness);
        video_pspeed = findViewById(R.id.pspeed);
        video_repeat = findViewById(R.id.repeat);
        video_popup = findViewById(R.id.popup);
        video_playlist = findViewById(R.id.playlist);


        // The playlist sheet is built once; its adapter shares this activity's list and player, so
        // a tap there changes the player's window and the listener below updates position.
        bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.video_playlist_sheet, null);

        RecyclerView mRecyclerView = view.findViewById(R.id.r1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Opens the horizontal list already scrolled to the playing item.
        mRecyclerView.getLayoutManager().scrollToPosition(position);
        Video_Playlist_Adapter adapter = new Video_Playlist_Adapter(this, list, player);
        mRecyclerView.setAdapter(adapter);

        bottomSheetDialog.setContentView(view);

        video_pspeed.setText(String.format("%sX", lastSpeed));

        video_back.setOnClickListener(v -> Videoplayer_Activity.this.onBackPressed());

        share.setOnClickListener(v -> {
            // Playback is paused before the chooser opens and is not resumed here.
            player.setPlayWhenReady(false);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            // A list's path goes out through the app's FileProvider; a sent file's URI as it came.
            String data = list.get(position).getDATA();
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(data).getScheme() == null
                    ? FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(data)) : Uri.parse(data));
            intent.putExtra(Intent.EXTRA_TEXT, list.get(position).getDISPLAY_NAME());
            intent.putExtra(Intent.EXTRA_SUBJECT, list.get(position).getDISPLAY_NAME());
            startActivity(Intent.createChooser(intent, "Share Video"));

        });

        video_lock.setOnClickListener(v -> lock());

        unlock.setOnClickListener(v -> unlock());

        // cycles fit -> fill -> zoom -> fit
        crop.setOnClickListener(v -> {

                if (cropMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    cropMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    crop.setImageResource(R.drawable.video_fit);
                } else if (cropMode == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    crop.setImageResource(R.drawable.video_zoom);
                    cropMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                } else if (cropMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    crop.setImageResource(R.drawable.video_full);
                    cropMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                }
            });

        // The brightness dialog reads the saved value again instead of lastBrightness, so it
        // reflects changes made earlier in this session.
        video_brightness.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Videoplayer_Activity.this);
            LayoutInflater inflater = LayoutInflater.from(Videoplayer_Activity.this);

            View dialogView = inflater.inflate(R.layout.vdeo_brightness_dialog, null);

            TextView textView = dialogView.findViewById(R.id.progress);

            SeekBar seekBar = dialogView.findViewById(R.id.seekBar);

            float savedBrightness = PreferenceUtil.getInstance(Videoplayer_Activity.this).getLastBrightness();
            // A saved fraction of 0.75 becomes progress 75 on the 0–100 seek bar.
            int progress = (int) (savedBrightness * 100f);

            seekBar.setProgress(progress);

            textView.setText(Integer.toString(progress));

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Each move applies and saves at once: progress 40 sets screenBrightness to
                    // 0.4 and stores 0.4, with no confirm step.
                    attributes.screenBrightness = progress / 100f;
                    getWindow().setAttributes(attributes);
                    seekBar.setProgress(progress);
                    textView.setText(Integer.toString(progress));
                    PreferenceUtil.getInstance(Videoplayer_Activity.this.getApplicationContext()).saveLastBrightness(attributes.screenBrightness);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            alertDialog.setView(dialogView);
            alertDialog.show();
        });

        video_pspeed.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Videoplayer_Activity.this);
            LayoutInflater inflater = LayoutInflater.from(Videoplayer_Activity.this);

            View dialogView = inflater.inflate(R.layout.video_playback_dialog, null);

            ImageButton down = dialogView.findViewById(R.id.sdown);

            ImageButton up = dialogView.findViewById(R.id.sup);

            video_dspeed = dialogView.findViewById(R.id.dspeed);

            // AtomicInteger serves as a mutable holder the two click lambdas can both change;
            // speed 1.25 starts it at 125.
            AtomicInteger progress = new AtomicInteger((int) (PreferenceUtil.getInstance(Videoplayer_Activity.this).getLastSpeed() * 100f));

            video_dspeed.setText(Integer.toString(progress.get()));

            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Above 100 steps down by 10, otherwise by 5, and a 5-step that lands below 24
                    // is undone: 110 goes to 100, 30 to 25, and 25 stays at 25.
                    if (progress.get() > 100) {
                        progress.set(progress.get() - 10);
                    } else {
                        progress.set(progress.get() - 5);
                        if (progress.get() < 24) {
                            progress.set(progress.get() + 5);
                        }
                    }
                    setSpeed(progress.get());
                }
            });

            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below 100 steps up by 5, otherwise by 10, and a 10-step above 401 is undone:
                    // 95 goes to 100, 100 to 110, and 400 stays at 400.
                    if (progress.get() < 100) {
                        progress.set(progress.get() + 5);

                    } else {
                        progress.set(progress.get() + 10);
                        if (progress.get() > 401) {
                            progress.set(progress.get() - 10);
                        }
                    }
                    setSpeed(progress.get());
                }
            });

            alertDialog.setView(dialogView);
            alertDialog.show();

        });

        // Toggles between repeating the current item and no repeat, changing the icon and flag
        // together.
        video_repeat.setOnClickListener(v -> {
            if (!repeatstatus) {
                video_repeat.setImageResource(R.drawable.video_repeatone);
                player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ONE);
                repeatstatus = !repeatstatus;
            } else {
                video_repeat.setImageResource(R.drawable.video_repeat);
                player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_OFF);
                repeatstatus = !repeatstatus;
            }
        });

        title = findViewById(R.id.title);

        // Sizes the title for the orientation the activity starts in; later rotations go through
        // onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = realWidth;

            titlePortrait();
        } else {
            width = realHeight;

            titleLandscape();
        }

        if (list != null) {
            title.setText(list.get(position).DISPLAY_NAME);
        } else {
            title.setText(uri2filename());
        }

        // Asks for the other orientation; landscape uses the sensor variant so either landscape
        // side is allowed. The requested orientation then stays fixed until the next tap.
        video_rotate.setOnClickListener(v -> {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Videoplayer_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                Videoplayer_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The screen is kept on only while playing: idle, ended or paused all release it.
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || !playWhenReady) {
                    playerView.setKeepScreenOn(false);
                } else
                    playerView.setKeepScreenOn(true);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // When the window index changes, from auto-advance or a playlist pick, position
                // and title follow it and the sheet closes; seeks within the same item leave them
                // untouched.
                int latestwindowindex = player.getCurrentWindowIndex();

                if (latestwindowindex != position) {
                    position = latestwindowindex;

                    title.setText(list.get(latestwindowindex).DISPLAY_NAME);

                    bottomSheetDialog.dismiss();
                }
            }
        });
        // Swipe gestures on the video go to OnSwipeTouchListener, which gets the player, view and
        // audio manager.
        playerView.setOnTouchListener(new OnSwipeTouchListener(Videoplayer_Activity.this, player, playerView, audioManager));

        video_popup.setOnClickListener(v -> {

        // Drawing over other apps needs a runtime grant from Android M on; without it the settings
        // screen opens and onActivityResult continues. Older versions go straight to popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            } else {
                popup();
            }
        } else {
            popup();
        }

        });

        video_playlist.setOnClickListener(v -> bottomSheetDialog.show());

    }

    /**
     * Derives a display name from the intent's data URI: the last path segment for file URIs, the
     * DISPLAY_NAME column for content URIs, and an empty string for other schemes or an empty
     * query result.
     */
    private String uri2filename() {
        String scheme = getIntent().getData().getScheme();

        if (scheme.equals("file")) {

          return getIntent().getData().getLastPathSegment();

        } else if (scheme.equals("content")) {

            Cursor cursor = getContentResolver().query(getIntent().getData(), null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // The content query passes a null projection, so all columns come back and
                // DISPLAY_NAME is looked up by name.
                int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                String filename = cursor.getString(columnIndex);
                cursor.close();
                return filename;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return "";
            }
        }
        return "";
    }

    /**
     * Hides the four control groups and shows only the unlock button, storing the lock flag in
     * preferences; lock and unlock each flip lockstatus, so they must alternate for it to match
     * the screen.
     */
    public void lock() {
        lockstatus = !lockstatus;

        findViewById(R.id.bottom_control).setVisibility(View.INVISIBLE);

        findViewById(R.id.center_left_control).setVisibility(View.INVISIBLE);

        findViewById(R.id.top_control).setVisibility(View.INVISIBLE);

        findViewById(R.id.center_right_control).setVisibility(View.INVISIBLE);

        unlock.setVisibility(View.VISIBLE);

        PreferenceUtil.getInstance(getApplicationContext()).setLock(true);
    }

    /**
     * Reverses lock: restores the four control groups, hides the unlock button and clears the
     * stored flag.
     */
    public void unlock() {
        lockstatus = !lockstatus;
        findViewById(R.id.bottom_control).setVisibility(View.VISIBLE);

        findViewById(R.id.center_left_control).setVisibility(View.VISIBLE);

        findViewById(R.id.top_control).setVisibility(View.VISIBLE);

        findViewById(R.id.center_right_control).setVisibility(View.VISIBLE);

        unlock.setVisibility(View.INVISIBLE);

        PreferenceUtil.getInstance(getApplicationContext()).setLock(false);
    }

    /**
     * Limits the title to a seventh of width, so a width of 1080 gives a 154-pixel title.
     */
    private void titlePortrait() {
        ViewGroup.LayoutParams lp2 = title.getLayoutParams();
        lp2.width = width / 7;
        title.setLayoutParams(lp2);
    }

    /**
     * Lets the title span the whole stored width in landscape.
     */
    private void titleLandscape() {
        ViewGroup.LayoutParams lp2 = title.getLayoutParams();
        lp2.width = width;
        title.setLayoutParams(lp2);
    }

    /**
     * Takes speed in hundredths: 150 shows "150" in the dialog and "1.5X" on the button, sets
     * speed 1.5 and saves it. It writes video_dspeed, which only the speed dialog sets, so it is
     * called from that dialog's buttons.
     */
    public void setSpeed(int progress) {

        video_dspeed.setText(Integer.toString(progress));

        video_pspeed.setText(String.format("%sX", progress / 100f));

        parameters = new PlaybackParameters(progress / 100f);

        player.setPlaybackParameters(parameters);

        PreferenceUtil.getInstance(getApplicationContext()).saveLastSpeed(progress / 100f);
    }

    /**
     * Sends the same three extras this activity reads at start, so the service resumes the same
     * item at the current millisecond; onBackPressed then releases this player and finishes unless
     * the controls are locked.
     */
    public void popup() {

        Intent intent = new Intent(Videoplayer_Activity.this, popup.class);
        intent.putExtra("position", position);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("current", player.getCurrentPosition());
        startService(intent);
        onBackPressed();

    }

    /**
     * Resizes the title for the new orientation; width is not recomputed, so both layouts use the
     * value from onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            titleLandscape();
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            titlePortrait();
        }


    }

    /**
     * Stores the PlayerService from its binder on connect and flags serviceBound; the flag is
     * cleared on disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            PlayerService.PlayerBinder playerBinder = (PlayerService.PlayerBinder) iBinder;
            service = playerBinder.getService();
            serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
        }
    };

    /**
     * Unlocks first so the controls are visible when the activity returns, then pauses playback.
     */
    @Override
    public void onPause() {
        if(lockstatus){
            unlock();
        }
        player.setPlayWhenReady(false);
        super.onPause();
    }

    /**
     * However the activity ends, its player is released.
     */
    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }

    /**
     * Back does nothing while locked; otherwise the player is released before the default back
     * handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!lockstatus) {
            player.release();
            super.onBackPressed();
        }
    }

    /**
     * Shown when the overlay permission is still missing; its positive button opens the permission
     * screen again through openSettings.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Videoplayer_Activity.this);

        builder.setTitle("Need Permissions");

        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");

        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();

    }

    /**
     * Opens the overlay permission screen for this package with the shared request code, so the
     * result comes back through onActivityResult for another check.
     */
    public void openSettings() {

        Intent intent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        }
        startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay permission request is handled here; other codes go to the superclass.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {

            //Check if the permission is granted or not. The settings screen always returns
            // RESULT_CANCELED, so the permission itself is checked.
            if (Settings.canDrawOverlays(getApplicationContext())) {
                popup();

            } else { //Permission is not available
                // On refusal, the activity stays and asks the user to grant the permission in
                // settings.
                showPermissionDialog();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
