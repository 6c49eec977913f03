/* Stand-in for RongCloud io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.VoiceMessage;

public class VoiceMessageItemProvider extends LabelMessageItemProvider<VoiceMessage> {
    public VoiceMessageItemProvider() {
        // This stub shows only the label and ignores taps, while IMKit shows the duration and
        // plays the voice.
        super(VoiceMessage.class, "[Voice]");
    }
}
