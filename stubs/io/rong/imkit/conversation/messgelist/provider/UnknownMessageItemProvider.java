/* Stand-in for RongCloud io.rong.imkit.conversation.messgelist.provider.UnknownMessageItemProvider (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.imlib.model.MessageContent;

public class UnknownMessageItemProvider extends LabelMessageItemProvider<MessageContent> {
    public UnknownMessageItemProvider() {
        super(MessageContent.class, "[Unknown message]");
    }
}
