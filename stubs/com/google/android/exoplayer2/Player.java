// Stand-in for ExoPlayer 2 com.google.android.exoplayer2.Player (not served here): player state without decoding.
package com.google.android.exoplayer2;

import java.util.List;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    /**
     * Only onPlayerError here; ExoPlayer's Listener also has onPlaybackStateChanged and many other
     * default callbacks.
     */
    interface Listener {
        default void onPlayerError(PlaybackException error) {
        }
    }

    void addListener(Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void addMediaItems(List<MediaItem> mediaItems);

    void prepare();

    void setPlayWhenReady(boolean playWhenReady);

    void play();

    void pause();

    boolean isPlaying();

    void setRepeatMode(int repeatMode);

    void seekToNext();

    void release();
}
