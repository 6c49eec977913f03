// Stand-in for ExoPlayer 2 com.google.android.exoplayer2.source.MediaSourceFactory (not served here).
package com.google.android.exoplayer2.source;

public interface MediaSourceFactory {
}
