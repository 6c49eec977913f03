/* Stand-in for RongCloud io.rong.imlib.model.MessageContent (io.rong IMLib/IMKit 5.x), which is not served here: a plain in-memory
 * version with only the members the app calls. Not the real library. */
package io.rong.imlib.model;

import android.os.Parcelable;

import java.util.List;

public abstract class MessageContent implements Parcelable {
    private String extra;

    public abstract byte[] encode();

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<String> getSearchableWord() {
        return null;
    }

    public boolean isDestruct() {
        // Always false; the real class returns the flag setDestruct sets.
        return false;
    }
}
