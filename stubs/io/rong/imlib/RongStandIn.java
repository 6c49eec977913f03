/* Stand-in only (no such class in RongCloud IMLib): the in-memory state of the RongCloud stand-in
 * (connection, conversations, messages, unread counts, blacklist, registered message types) and the
 * entry point through which a test or the stand-in server hands in a received message. */
package io.rong.imlib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongStandIn {
    /** Told of every stored/changed message and every conversation change (kit screens refresh). */
    public interface Listener {
        void onMessage(Message message);

        void onConversationsChanged();
    }

    /** Sees every message the app sends (set by a test or the stand-in server). */
    public interface Outbox {
        void onSent(Message message);
    }

    public static String appKey;
    public static String token;
    public static String currentUserId;
    public static boolean connected;
    /** Tokens the stand-in treats as expired (connect reports RC_CONN_TOKEN_EXPIRE). */
    public static final Set<String> expiredTokens = new HashSet<>();
    public static final Set<String> blacklist = new HashSet<>();
    public static RongIMClient.OnReceiveMessageWrapperListener receiveListener;
    public static Outbox outbox;
    /** Set through IMCenter.setMessageInterceptor. */
    public static io.rong.imkit.MessageInterceptor messageInterceptor;
    static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    static final Map<String, List<Message>> messages = new HashMap<>();
    static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    static int nextMessageId = 1;

    public static synchronized void reset() {
        token = null;
        currentUserId = null;
        connected = false;
        expiredTokens.clear();
        blacklist.clear();
        receiveListener = null;
        outbox = null;
        messageInterceptor = null;
        listeners.clear();
        conversations.clear();
        messages.clear();
        nextMessageId = 1;
    }

    /** The token the stand-in server issues is "rc-" + userId. */
    public static String userIdOf(String token) {
        return token.startsWith("rc-") ? token.substring(3) : token;
    }

    /** Callbacks reach the app on the main thread, as the real library's do (at once when already there). */
    public static void runOnMain(Runnable r) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            r.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
        }
    }

    public static void addListener(Listener l) {
        listeners.add(l);
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }

    static void registerTypes(List<Class<? extends MessageContent>> list) {
        for (Class<? extends MessageContent> c : list) {
            MessageTag tag = c.getAnnotation(MessageTag.class);
            if (tag != null) types.put(tag.value(), c);
        }
    }

    static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    public static synchronized List<Conversation> conversations() {
        return new ArrayList<>(conversations.values());
    }

    public static synchronized Conversation find(Conversation.ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    public static synchronized Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c == null) {
            c = new Conversation(type, targetId);
            conversations.put(key(type, targetId), c);
        }
        return c;
    }

    public static synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(key(type, targetId)) != null;
    }

    /** Stored messages of one conversation, oldest first. */
    public static synchronized List<Message> messages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static void notifyConversationsChanged() {
        for (Listener l : listeners) l.onConversationsChanged();
    }

    public static int flagOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.ISPERSISTED : tag.flag();
    }

    private static synchronized void store(Message message, boolean incoming) {
        int flag = flagOf(message.getContent());
        message.setMessageId(nextMessageId++);
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        String k = key(message.getConversationType(), message.getTargetId());
        List<Message> list = messages.get(k);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(k, list);
        }
        list.add(message);
        Conversation c = obtainConversation(message.getConversationType(), message.getTargetId());
        c.setLatestMessage(message.getContent());
        c.setObjectName(message.getObjectName());
        c.setSentTime(message.getSentTime());
        c.setSenderUserId(message.getSenderUserId());
        if (incoming && (flag & MessageTag.ISCOUNTED) != 0) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
    }

    static void send(Message message, IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        if (callback != null) runOnMain(() -> callback.onAttached(message));
        if (!connected) {
            if (callback != null) runOnMain(() -> callback.onError(message, RongIMClient.ErrorCode.RC_NET_UNAVAILABLE));
            return;
        }
        store(message, false);
        if (outbox != null) outbox.onSent(message);
        if (callback != null) runOnMain(() -> callback.onSuccess(message));
        for (Listener l : listeners) l.onMessage(message);
        notifyConversationsChanged();
    }

    /** Entry point: a private message from senderId to the connected user arrives. */
    public static Message receive(String senderId, MessageContent content) {
        Message message = Message.obtain(senderId, Conversation.ConversationType.PRIVATE, content);
        message.setSenderUserId(senderId);
        message.setSentTime(System.currentTimeMillis());
        return receive(message);
    }

    /** Entry point for the stand-in server: content given as its object name and encoded JSON. */
    public static Message receive(String senderId, String objectName, String json) throws Exception {
        Class<? extends MessageContent> c = types.get(objectName);
        if (c == null) {
            for (String name : new String[]{"TextMessage", "CommandMessage", "ImageMessage", "GIFMessage", "FileMessage", "VoiceMessage", "HQVoiceMessage"}) {
                Class<? extends MessageContent> k = Class.forName("io.rong.message." + name).asSubclass(MessageContent.class);
                if (objectName.equals(k.getAnnotation(MessageTag.class).value())) c = k;
            }
        }
        if (c == null) throw new IllegalArgumentException("unregistered message type " + objectName);
        MessageContent content = c.getConstructor(byte[].class).newInstance((Object) json.getBytes(StandardCharsets.UTF_8));
        return receive(senderId, content);
    }

    /** Entry point: a fully built incoming message arrives (sentTime and sender as given). */
    public static Message receive(Message message) {
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        if (blacklist.contains(message.getSenderUserId())) {
            return message;
        }
        if (messageInterceptor != null && messageInterceptor.interceptReceivedMessage(message, 0, false, false)) {
            return message;
        }
        store(message, true);
        for (Listener l : listeners) l.onMessage(message);
        notifyConversationsChanged();
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0, false, false);
        }
        return message;
    }
}
