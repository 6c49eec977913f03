// Stand-in for ExoPlayer 2 com.google.android.exoplayer2.analytics.AnalyticsListener (not served here).
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {

    /**
     * ExoPlayer's EventTime also holds timeline and playback-position fields.
     */
    final class EventTime {
        public final long realtimeMs;
        public final int windowIndex;

        public EventTime(long realtimeMs, int windowIndex) {
            this.realtimeMs = realtimeMs;
            this.windowIndex = windowIndex;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    }
}
