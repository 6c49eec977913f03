/* Stand-in for RongCloud io.rong.imkit.RongIM (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit;

import android.app.Application;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongStandIn;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private boolean unreadMessageIcon;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the app key and ignores the Application; IMKit's init also starts the SDK with
     * that context.
     */
    public static void init(Application application, String appKey) {
        RongStandIn.appKey = appKey;
    }

    /** Connects at once: an empty token is incorrect, a token the stand-in marks expired is expired. */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            RongStandIn.runOnMain(() -> callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
        } else if (RongStandIn.expiredTokens.contains(token)) {
            RongStandIn.runOnMain(() -> callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE));
        } else {
            RongStandIn.token = token;
            RongStandIn.currentUserId = RongStandIn.userIdOf(token);
            RongStandIn.connected = true;
            String userId = RongStandIn.currentUserId;
            RongStandIn.runOnMain(() -> {
                callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            });
        }
        return RongIMClient.getInstance();
    }

    public static void registerMessageTemplate(BaseMessageItemProvider<?> provider) {
        RongConfigCenter.conversationConfig().addMessageProvider(provider);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        RongConfigCenter.conversationConfig().setConversationClickListener(listener);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        RongConfigCenter.conversationListConfig().setBehaviorListener(listener);
    }

    /**
     * Only stores the flag, which nothing here reads; in IMKit it controls the new-message
     * indicator on the chat screen.
     */
    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }
}
