/* Stand-in for RongCloud io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.GIFMessage;

public class GIFMessageItemProvider extends LabelMessageItemProvider<GIFMessage> {
    public GIFMessageItemProvider() {
        // This stub shows only the label, while IMKit plays the GIF inside the bubble.
        super(GIFMessage.class, "[GIF]");
    }
}
