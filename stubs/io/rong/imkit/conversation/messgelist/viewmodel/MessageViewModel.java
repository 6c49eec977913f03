/* Stand-in for RongCloud io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.viewmodel;

import java.util.List;

import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.model.UiMessage;

public class MessageViewModel {
    private final MessageListAdapter adapter;

    public MessageViewModel(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    public void refreshSingleMessage(UiMessage uiMessage) {
        List<UiMessage> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMessageId() == uiMessage.getMessageId()) {
                adapter.notifyItemChanged(i);
            }
        }
    }
}
