// Stand-in for ExoPlayer 2 com.google.android.exoplayer2.source.DefaultMediaSourceFactory (not served here).
package com.google.android.exoplayer2.source;

import android.content.Context;

public class DefaultMediaSourceFactory implements MediaSourceFactory {
    public DefaultMediaSourceFactory(Context context) {
    }
}
