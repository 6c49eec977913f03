/* Stand-in for RongCloud io.rong.message.GIFMessage (io.rong IMLib 5.x), which is not served here: a plain version with only
 * the members the app calls. Not the real library. */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GIFMessage extends JsonMessageContent {
    public GIFMessage(byte[] data) {
        super(data);
    }
}
