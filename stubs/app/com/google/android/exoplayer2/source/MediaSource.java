// Stand-in for ExoPlayer 2's MediaSource: one playable item.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
