/* Stand-in for RongCloud io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.message.FileMessage;

public class FileMessageItemProvider extends LabelMessageItemProvider<FileMessage> {
    public FileMessageItemProvider() {
        // This stub's bubble shows only the fixed label, while IMKit's file bubble shows the
        // file's name and size.
        super(FileMessage.class, "[File]");
    }
}
