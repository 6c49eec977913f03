/* Stand-in for RongCloud io.rong.imkit.conversationlist.model.BaseUiConversation (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public abstract class BaseUiConversation {
    public Conversation mCore;
    public Spannable mConversationContent;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BaseUiConversation(Context context, Conversation conversation) {
        mCore = conversation;
        MessageContent latest = conversation.getLatestMessage();
        if (latest == null) {
            mConversationContent = new SpannableString("");
        } else {
            BaseMessageItemProvider provider = RongConfigCenter.conversationConfig().getMessageProvider(latest);
            mConversationContent = provider.getSummarySpannable(context, latest);
        }
    }
}
