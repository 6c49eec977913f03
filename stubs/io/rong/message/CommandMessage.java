/* Stand-in for RongCloud io.rong.message.CommandMessage (io.rong IMLib 5.x), which is not served here: a plain version with only
 * the members the app calls plus JSON encode/decode. Not the real library. */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:CmdMsg", flag = MessageTag.NONE)
public class CommandMessage extends JsonMessageContent {
    private CommandMessage(String name, String data) {
        super("name", name, "data", data);
    }

    public static CommandMessage obtain(String name, String data) {
        return new CommandMessage(name, data);
    }

    public CommandMessage(byte[] data) {
        super(data);
    }

    public String getName() {
        return field("name");
    }

    public String getData() {
        return field("data");
    }
}
