// Stand-in for ExoPlayer 2's ExtractorMediaSource: a media file at a URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExtractorMediaSource implements MediaSource {

    public final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public static final class Factory {

        /**
         * Keeps only the URI; ExoPlayer's factory builds a source that reads the media through the
         * data source factory.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
