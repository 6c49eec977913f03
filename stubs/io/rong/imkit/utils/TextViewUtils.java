/* Stand-in for RongCloud io.rong.imkit.utils.TextViewUtils (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;

public class TextViewUtils {
    public interface RegularCallBack {
        void finish(SpannableStringBuilder spannable);
    }

    /** The text with its web links and e-mail addresses made into link spans (done at once, so no callback). */
    public static SpannableStringBuilder getSpannable(String content, RegularCallBack callBack) {
        SpannableStringBuilder builder = new SpannableStringBuilder(AndroidEmoji.ensure(content));
        Linkify.addLinks(builder, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        return builder;
    }
}
