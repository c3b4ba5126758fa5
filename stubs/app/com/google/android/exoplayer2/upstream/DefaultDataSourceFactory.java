// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: reads nothing, as the stand-in player
// decodes nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
