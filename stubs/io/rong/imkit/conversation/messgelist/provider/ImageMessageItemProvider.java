/* Stand-in for RongCloud io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.ImageMessage;

public class ImageMessageItemProvider extends LabelMessageItemProvider<ImageMessage> {
    public ImageMessageItemProvider() {
        // This stub shows only the label, while IMKit shows the image thumbnail in the bubble.
        super(ImageMessage.class, "[Image]");
    }
}
