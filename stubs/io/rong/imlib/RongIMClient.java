/* Stand-in for RongCloud io.rong.imlib.RongIMClient (IMLib 5.x), which is not served here: a plain
 * in-memory version with only the members the app calls. State lives in RongStandIn. Callbacks run
 * on the main thread (at once when called there). Not the real library. */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_NET_UNAVAILABLE(30002, "not connected"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist");

        public final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT, RC_CONN_TOKEN_EXPIRE, RC_CONNECT_TIMEOUT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus code);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode e);
    }

    public static abstract class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        RongStandIn.registerTypes(types);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        RongStandIn.receiveListener = listener;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        for (Conversation c : RongStandIn.conversations()) {
            total += c.getUnreadMessageCount();
        }
        int result = total;
        RongStandIn.runOnMain(() -> callback.onSuccess(result));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation c = RongStandIn.find(type, targetId);
        int result = c == null ? 0 : c.getUnreadMessageCount();
        RongStandIn.runOnMain(() -> callback.onSuccess(result));
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        RongStandIn.blacklist.add(userId);
        if (callback != null) RongStandIn.runOnMain(callback::onSuccess);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        RongStandIn.blacklist.remove(userId);
        if (callback != null) RongStandIn.runOnMain(callback::onSuccess);
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        BlacklistStatus status = RongStandIn.blacklist.contains(userId) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST;
        RongStandIn.runOnMain(() -> callback.onSuccess(status));
    }

    public void getTopConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        for (Conversation c : RongStandIn.conversations()) {
            if (c.isTop() && typeList.contains(c.getConversationType())) {
                result.add(c);
            }
        }
        RongStandIn.runOnMain(() -> callback.onSuccess(result));
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub, while the real client uses them for
        // the remote push notification that an offline recipient gets.
        RongStandIn.send(message, callback);
    }
}
