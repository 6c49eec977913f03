/* Stand-in for RongCloud io.rong.imkit.config.ConversationClickListener (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.config;

import android.content.Context;
import android.view.View;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public interface ConversationClickListener {
    default boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
        return false;
    }

    default boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    default boolean onMessageLinkClick(Context context, String link, Message message) {
        return false;
    }
}
