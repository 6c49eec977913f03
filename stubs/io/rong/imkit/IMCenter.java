/* Stand-in for RongCloud io.rong.imkit.IMCenter (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        RongStandIn.messageInterceptor = interceptor;
    }

    /**
     * The real IMCenter passes SDK failures to the callback's onError, but this stub only ever
     * answers through onSuccess via RongStandIn.runOnMain, reporting false when the conversation
     * is missing and needCreate is false.
     */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate, RongIMClient.ResultCallback<Boolean> callback) {
        Conversation c = RongStandIn.find(type, targetId);
        if (c == null && needCreate) {
            c = RongStandIn.obtainConversation(type, targetId);
        }
        if (c != null) {
            c.setTop(isTop);
            RongStandIn.notifyConversationsChanged();
        }
        boolean done = c != null;
        if (callback != null) RongStandIn.runOnMain(() -> callback.onSuccess(done));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = RongStandIn.removeConversation(type, targetId);
        RongStandIn.notifyConversationsChanged();
        if (callback != null) RongStandIn.runOnMain(() -> callback.onSuccess(removed));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        Conversation c = RongStandIn.find(type, targetId);
        if (c != null && c.getUnreadMessageCount() != 0) {
            c.setUnreadMessageCount(0);
            RongStandIn.notifyConversationsChanged();
        }
        if (callback != null) RongStandIn.runOnMain(() -> callback.onSuccess(true));
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        MessageInterceptor interceptor = RongStandIn.messageInterceptor;
        if (interceptor != null && interceptor.interceptOnSendMessage(message)) {
            return;
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) callback.onSuccess(m);
                if (interceptor != null) interceptor.interceptOnSentMessage(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(m, errorCode);
                if (interceptor != null) interceptor.interceptOnSentMessage(m);
            }
        });
    }
}
