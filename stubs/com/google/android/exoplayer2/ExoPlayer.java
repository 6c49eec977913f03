// Stand-in for ExoPlayer 2 com.google.android.exoplayer2.ExoPlayer (not served here): player state without decoding.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * The Builder's setters drop the renderers factory, track selector and media source factory they
 * are given, unlike ExoPlayer's builder, which builds the player with them.
 */
public interface ExoPlayer extends Player {

    void addAnalyticsListener(AnalyticsListener listener);

    final class Builder {
        private final Context context;
        private boolean built;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRenderersFactory(RenderersFactory renderersFactory) {
            return this;
        }

        public Builder setTrackSelector(TrackSelector trackSelector) {
            return this;
        }

        public Builder setMediaSourceFactory(MediaSourceFactory mediaSourceFactory) {
            return this;
        }

        public ExoPlayer build() {
            if (built) {
                throw new IllegalStateException("build() already called");
            }
            built = true;
            return new ExoPlayerImpl(context);
        }
    }
}
