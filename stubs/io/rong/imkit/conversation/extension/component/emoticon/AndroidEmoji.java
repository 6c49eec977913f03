/* Stand-in for RongCloud io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.extension.component.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {
    /** The emoji the board offers (code points). */
    static final int[] EMOJI = {0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F609, 0x1F60A, 0x1F60D, 0x1F618, 0x1F61C,
            0x1F622, 0x1F62D, 0x1F631, 0x1F44D, 0x1F44F, 0x1F64F, 0x1F339, 0x1F381, 0x2764};

    /**
     * Returns the text with no emoji spans, while IMKit's ensure replaces emoji with its own image
     * spans.
     */
    public static CharSequence ensure(String input) {
        return new SpannableStringBuilder(input == null ? "" : input);
    }
}
