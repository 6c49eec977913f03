/* Stand-in for RongCloud io.rong.message.TextMessage (io.rong IMLib 5.x), which is not served here: a plain version with only
 * the members the app calls plus JSON encode/decode. Not the real library. */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends JsonMessageContent {
    private TextMessage(String content) {
        super("content", content);
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public TextMessage(byte[] data) {
        super(data);
    }

    public String getContent() {
        return field("content");
    }
}
