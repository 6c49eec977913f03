/* Stand-in for RongCloud io.rong.imkit.config.ConversationConfig (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.UnknownMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.MessageContent;

public class ConversationConfig {
    private final ProviderManager<UiMessage> messageListProvider = new ProviderManager<>();
    private final UnknownMessageItemProvider unknownProvider = new UnknownMessageItemProvider();
    private ConversationClickListener conversationClickListener;
    private boolean showMoreClickAction = true;

    ConversationConfig() {
        messageListProvider.addProvider(new TextMessageItemProvider());
        messageListProvider.addProvider(new ImageMessageItemProvider());
        messageListProvider.addProvider(new GIFMessageItemProvider());
        messageListProvider.addProvider(new FileMessageItemProvider());
        messageListProvider.addProvider(new VoiceMessageItemProvider());
        messageListProvider.addProvider(new HQVoiceMessageItemProvider());
        messageListProvider.setDefaultProvider(unknownProvider);
    }

    public void addMessageProvider(BaseMessageItemProvider<?> provider) {
        messageListProvider.addProvider(provider);
    }

    public void replaceMessageProvider(Class<?> oldProviderClass, BaseMessageItemProvider<?> provider) {
        messageListProvider.replaceProvider(oldProviderClass, provider);
    }

    public ProviderManager<UiMessage> getMessageListProvider() {
        return messageListProvider;
    }

    /** The provider that renders this content (the fallback one when none claims it). */
    public BaseMessageItemProvider<?> getMessageProvider(MessageContent content) {
        for (IViewProvider<UiMessage> p : messageListProvider.getProviders()) {
            if (p instanceof BaseMessageItemProvider && ((BaseMessageItemProvider<?>) p).isMessageViewType(content)) {
                return (BaseMessageItemProvider<?>) p;
            }
        }
        return unknownProvider;
    }

    /**
     * Only stored, and nothing here reads it; in IMKit it decides whether the message long-press
     * menu offers the More action.
     */
    public void setShowMoreClickAction(boolean show) {
        showMoreClickAction = show;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }
}
