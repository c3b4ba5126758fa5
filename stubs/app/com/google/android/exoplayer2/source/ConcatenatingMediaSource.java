// Stand-in for ExoPlayer 2's ConcatenatingMediaSource: sources played one after another.
package com.google.android.exoplayer2.source;

public class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    public int getSize() {
        return sources.length;
    }
}
