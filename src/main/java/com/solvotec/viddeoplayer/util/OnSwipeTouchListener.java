/*
 * Feeds each touch on the view to a GestureDetector unless the stored lock flag is set, and acts
 * only on flings. The larger of the horizontal and vertical travel picks the axis, and travel
 * under the threshold is ignored.
 */
package com.solvotec.viddeoplayer.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Swipes on the player view: left and right seek back and forward, up and down raise and lower
 * the music volume. Nothing happens while the player is locked.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Measured in pixels of finger travel between the down and up events.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final long SEEK_STEP_MS = 10000;

    private final GestureDetector gestureDetector;
    private final Context context;
    private final SimpleExoPlayer player;
    private final AudioManager audioManager;

    public OnSwipeTouchListener(Context context, SimpleExoPlayer player, PlayerView playerView, AudioManager audioManager) {
        this.context = context;
        this.player = player;
        this.audioManager = audioManager;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (PreferenceUtil.getInstance(context).getLock()) {
            // Returning false leaves the touch unhandled, so it goes on to the view's other
            // handling.
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture; without it the detector would not see the rest of
            // the gesture and no fling would be reported.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A fling with diffX 150 and diffY 40 is horizontal and seeks 10 s forward; at 4000 ms
            // a left swipe gives -6000, which is clamped to 0.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) < SWIPE_THRESHOLD) {
                    return false;
                }
                long target = player.getCurrentPosition() + (diffX > 0 ? SEEK_STEP_MS : -SEEK_STEP_MS);
                player.seekTo(Math.max(0, target));
            } else {
                if (Math.abs(diffY) < SWIPE_THRESHOLD) {
                    return false;
                }
                // Screen y grows downward, so a negative diffY is an upward swipe and raises the
                // volume; FLAG_SHOW_UI shows the system volume bar.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        diffY < 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
            return true;
        }
    }
}
