/* Stand-in for RongCloud io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.HQVoiceMessage;

public class HQVoiceMessageItemProvider extends LabelMessageItemProvider<HQVoiceMessage> {
    public HQVoiceMessageItemProvider() {
        // This stub shows only the label and ignores taps, while IMKit shows the duration and
        // plays the voice.
        super(HQVoiceMessage.class, "[Voice]");
    }
}
