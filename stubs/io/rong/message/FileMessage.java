/* Stand-in for RongCloud io.rong.message.FileMessage (io.rong IMLib 5.x), which is not served here: a plain version with only
 * the members the app calls plus JSON encode/decode. Not the real library. */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends JsonMessageContent {
    public FileMessage(byte[] data) {
        super(data);
    }

    public String getName() {
        return field("name");
    }
}
