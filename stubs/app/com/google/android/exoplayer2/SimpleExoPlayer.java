// Stand-in for ExoPlayer 2's SimpleExoPlayer, which no registry here serves. It decodes and draws
// nothing: it keeps one window per source, the current window and position, play-when-ready,
// speed and repeat mode, and tells its listeners of state changes and of moves to another window.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new ArrayList<>();
    private int windowCount;
    private int windowIndex;
    private long positionMs;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters parameters = new PlaybackParameters(1f);

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        windowCount = source instanceof ConcatenatingMediaSource ? ((ConcatenatingMediaSource) source).getSize() : 1;
        windowIndex = 0;
        positionMs = 0;
        setState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    /**
     * A window outside the prepared sources is ignored, as the real player rejects it.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (windowIndex < 0 || windowIndex >= windowCount) {
            return;
        }
        this.windowIndex = windowIndex;
        this.positionMs = Math.max(0, positionMs);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        this.parameters = parameters;
    }

    public void release() {
        setState(STATE_IDLE);
        listeners.clear();
        windowCount = 0;
    }

    private void setState(int state) {
        this.state = state;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
