// Stand-in for ExoPlayer 2's player implementation (not served here). Keeps the playlist, index, repeat mode,
// play-when-ready and playback state as the real player reports them; nothing is loaded or decoded, so a prepared
// non-empty playlist is READY at once and an empty one ENDED.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Player.Listener objects are stored but never called, so onPlayerError never fires, unlike a real
 * player that reports playback errors. seekToNext, setRepeatMode and release change the index,
 * mode or state without any analytics callback, whereas only setState and setPlayWhenReady reach
 * the analytics listeners.
 */
final class ExoPlayerImpl implements ExoPlayer {
    private final List<MediaItem> items = new ArrayList<>();
    private final List<Player.Listener> listeners = new ArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
    private int index;
    private int state = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private boolean released;

    ExoPlayerImpl(Context context) {
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("Player is accessed after release");
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyAnalytics();
    }

    private void notifyAnalytics() {
        AnalyticsListener.EventTime time = new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), index);
        for (AnalyticsListener l : new ArrayList<>(analyticsListeners)) {
            l.onPlayerStateChanged(time, playWhenReady, state);
        }
    }

    @Override
    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        checkNotReleased();
        items.clear();
        items.add(mediaItem);
        index = 0;
        if (state != STATE_IDLE) {
            setState(STATE_READY);
        }
    }

    @Override
    public void addMediaItems(List<MediaItem> mediaItems) {
        checkNotReleased();
        boolean wasEmpty = items.isEmpty();
        items.addAll(mediaItems);
        if (wasEmpty && !items.isEmpty() && state == STATE_ENDED) {
            setState(STATE_READY);
        }
    }

    @Override
    public void prepare() {
        checkNotReleased();
        if (state == STATE_IDLE) {
            setState(items.isEmpty() ? STATE_ENDED : STATE_READY);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        checkNotReleased();
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyAnalytics();
        }
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public void seekToNext() {
        checkNotReleased();
        if (index + 1 < items.size()) {
            index++;
        } else if (repeatMode == REPEAT_MODE_ALL && !items.isEmpty()) {
            index = 0;
        }
    }

    @Override
    public void release() {
        released = true;
        listeners.clear();
        analyticsListeners.clear();
        state = STATE_IDLE;
    }
}
