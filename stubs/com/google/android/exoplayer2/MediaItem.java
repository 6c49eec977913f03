// Stand-in for ExoPlayer 2 com.google.android.exoplayer2.MediaItem (not served here): the item's URI only.
package com.google.android.exoplayer2;

import android.net.Uri;

/**
 * mediaId here is the URI text, while ExoPlayer's fromUri sets no media ID and keeps its default.
 */
public final class MediaItem {
    public final String mediaId;
    public final Uri uri;

    private MediaItem(String mediaId, Uri uri) {
        this.mediaId = mediaId;
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri == null ? "" : uri, uri == null ? null : Uri.parse(uri));
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(String.valueOf(uri), uri);
    }
}
