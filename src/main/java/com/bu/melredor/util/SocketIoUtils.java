/*
 * Keeps one app-wide Socket.IO connection that authenticates with the session access token,
 * receives server pushes and turns them into UI actions or EventBus events. connect() builds a
 * fresh socket, attaches one shared listener, and starts three timers: a 5-second timer that
 * clears ChatSession.notifyFlag, a heartbeat that pings or reconnects every minute, and an Rx
 * interval that fetches app settings once the socket is up. Each incoming frame goes from the
 * listener onto the UI thread, through handleCall (envelope check) and then onReceive, which
 * routes on the command name. Call events drive dialogs and vibration directly, and most other
 * events are parsed with Gson and posted to EventBus. All state lives in the singleton and is
 * touched from the UI thread, the socket thread and timer threads.
 */
package com.bu.melredor.util;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.LogUtils;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.AppSettingsApi;
import com.bu.melredor.api.HeartbeatApi;
import com.bu.melredor.base.BaseActivity;
import com.google.gson.Gson;

import app.util.ActivityTracker;
import app.util.HeaderInterceptor;
import app.util.HeaderInterceptor2;
import app.util.ThreadUtils;
import app.util.VibratorUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;

import app.session.ChatSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose public fields are shared by callers, timer threads and the socket callback, so
 * replacing any of them affects every other path that reads them.
 */
public class SocketIoUtils {

    /**
     * Null until the first connect(); every method that uses it checks for null first, and
     * connect() replaces it with a new instance each time.
     */
    public Socket socket;
    /**
     * Timer and task for the one-shot notifyFlag reset; both are nulled again once the task has
     * run.
     */
    public Timer timeoutTimer;
    public TimerTask timeoutTask;
    /**
     * Periodic heartbeat pair; startHeartbeat() and stopHeartbeat() always create and cancel the
     * two together.
     */
    public Timer heartbeatTimer;
    public TimerTask heartbeatTask;

    /**
     * Rx interval that polls for a live connection; it is replaced on every connect() and
     * cancelled by disconnect().
     */
    public Subscription subscription;

    /**
     * The holder idiom creates the instance on first use, and JVM class initialisation guarantees
     * that only one instance is ever built.
     */
    public static SocketIoUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Stops the heartbeat and the polling interval as well as the socket, so no timer reconnects
     * in the background afterwards; the socket reference itself is kept, not cleared.
     */
    public void disconnect() {
        if (socket != null)
            socket.disconnect();

        stopHeartbeat();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Reports false both before the first connect() and while the socket is dropped.
     */
    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    /**
     * Android vibrator pattern in milliseconds: wait 200, vibrate 600, pause 800, vibrate 600.
     * Because onCall passes repeat index 1, it loops from the first 600 ms buzz until cancel() is
     * called.
     */
    public long[] pattern = {200, 600, 800, 600};

    /**
     * Reads the access token at call time, so a changed token only reaches the server after
     * connect() runs again; forceNew keeps the new socket from sharing an older manager.
     */
    public final IO.Options createSocketOptions() {
        String accessToken = ChatSession.getInstance().accessToken;

        // The same client serves WebSocket and HTTP polling, so both transports get the same
        // headers; OkHttp runs the application interceptor once per call and the network
        // interceptor on every network request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new HeaderInterceptor2()) // 添加请求头拦截器
                .addInterceptor(new HeaderInterceptor())
                .build();

        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = true;  // 是否自动重连
        options.query = "token=" + accessToken;
        options.webSocketFactory = okHttpClient;
        options.callFactory = okHttpClient;
        return options;
    }

    /**
     * The server address is resolved on each connect(), so a changed URL takes effect at the next
     * connect() call.
     */
    public final String getServerUrl() {
        return ApiClient.socketUrl();
    }

    /**
     * Only frames whose first argument is a JSONObject are handled, and anything else is dropped
     * silently. A frame like {"code":"200","command":"onChat","commandId":"c1","data":{...}} is
     * passed on, while any other code is ignored, and a missing command, commandId or data throws
     * JSONException, which is logged with nothing dispatched.
     */
    public final void handleCall(Object[] args) {
        if (args != null && args[0] instanceof JSONObject) {
            String str = args[0].toString();
            Log.d("zfr", "SocketIoUtils handleCall " + str);
            JSONObject jsonObject = (JSONObject) args[0];
            // A frame arriving while the client reports itself disconnected triggers a reconnect
            // attempt before the frame is processed.
            if (!isConnected()) {
                reconnect();
            }
            try {
                String code = jsonObject.getString("code");
                if (code == null)
                    return;

                if (code.equals("200")) {
                    String command = jsonObject.getString("command");
                    String commandId = jsonObject.getString("commandId");
                    JSONObject data = jsonObject.getJSONObject("data");
                    SocketIoUtils.this.onReceive(command, commandId, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onReceive matches commands by array index, so reordering or inserting names here changes
     * which handler each command reaches.
     */
    public String[] eventNames = new String[]{
            "onCall",
            "onHangUp",
            "onPickUp",
            "estimatedHangUpTime",
            "availableCoins",
            "onChat",
            "messageEvent",
            "onGiftAsk",
            "rechargeOrderStatus",
            "flashChatFreeTimes"
    };

    /**
     * Routes on the command name: onCall, onHangUp and onGiftAsk are handled here and return
     * early, onChat and messageEvent are first filtered for duplicates, and the rest are parsed
     * and posted to EventBus after the chain. An unrecognised command returns without posting
     * anything.
     */
    public final void onReceive(String command, String commandId, JSONObject data) {
        LogUtils.iTag("zfr", " SocketIoUtils onReceive 接收数据为： " + command + "、" + commandId + "、" + data);
        Gson gson = new Gson();
        Object object = null;
        // The parsed call is stored in ChatSession for other screens to read. The dialog only
        // appears on a BaseActivity that is neither the video screen nor the splash screen, so a
        // call arriving during a video call or on the splash screen is stored but not shown.
        if (command.equals(eventNames[0])) {
            OnCallObject onCallObject = gson.fromJson(data.toString(), OnCallObject.class);
            ChatSession.getInstance().onCallListener = onCallObject;
            Activity currentActivity = ActivityTracker.getCurrentActivity();
            if (!(currentActivity instanceof AgoraVideoActivity)
                    && !(currentActivity instanceof SplashActivity)
                    && currentActivity instanceof BaseActivity
            ) {
                // While notifyFlag is true, the dialog and vibration are suppressed;
                // scheduleTimeoutCheck clears it 5 seconds after each connect().
                if (!ChatSession.getInstance().notifyFlag) {
                    // Set before the dialog is shown so a later onHangUp knows there is a ringing
                    // call to dismiss.
                    ChatSession.getInstance().callInProgress = true;
                    ((BaseActivity) currentActivity).showCallDialog(true, true);

                    // Cancelling first stops any ringing pattern already running, so a second call
                    // restarts the vibration instead of layering a new pattern on top.
                    if (VibratorUtil.getInstance().getVibrator() != null) {
                        VibratorUtil.getInstance().getVibrator().cancel();
                        VibratorUtil.getInstance().getVibrator().vibrate(pattern, 1);
                    }

                }
            }
            // onCall is never posted to EventBus; the only places it reaches are the dialog and
            // ChatSession.
            return;

        } else if (command.equals(eventNames[1])) {
            // Every hang-up is posted to EventBus; the activity callback and the vibration stop
            // run only while callInProgress is true, and clearing the flag makes a repeated
            // hang-up a no-op here.
            OnHangUpObject onHangUpObject = gson.fromJson(data.toString(), OnHangUpObject.class);
            EventBus.getDefault().post(onHangUpObject);

            Activity currentActivity = ActivityTracker.getCurrentActivity();
            if (currentActivity instanceof BaseActivity && ChatSession.getInstance().callInProgress) {
                ChatSession.getInstance().callInProgress = false;
                ((BaseActivity) currentActivity).onHangUpReceived(onHangUpObject);

                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                }
            }
            return;

        } else if (command.equals(eventNames[2])) {
            // onPickUp, estimatedHangUpTime and availableCoins are parsed and then reach
            // subscribers through the shared post after the chain.
            object = gson.fromJson(data.toString(), OnPickupObject.class);
        } else if (command.equals(eventNames[3])) {
            object = gson.fromJson(data.toString(), EstimatedHangUpTimeObject.class);
        } else if (command.equals(eventNames[4])) {
            object = gson.fromJson(data.toString(), AvailableCoinsObject.class);
        } else if (command.equals(eventNames[5])) {
            // Only the most recent chat event is remembered: a repeat with the same fromUserId and
            // timestamp, for example user "42" at timestamp 1000 twice, is dropped, while the same
            // payload arriving after a different message gets through.
            object = gson.fromJson(data.toString(), MessageEventObject.class);
            MessageEventObject event = (MessageEventObject) object;
            if (ChatSession.getInstance().messageEvent != null &&
                    ChatSession.getInstance().messageEvent.fromUserId.equals(event.fromUserId) &&
                    Objects.equals(ChatSession.getInstance().messageEvent.timestamp, event.timestamp)) {
                return;
            }
            ChatSession.getInstance().messageEvent = event;
        } else if (command.equals(eventNames[6])) {
            // Same duplicate filter as onChat, sharing the same stored event, so an onChat and a
            // messageEvent with an identical sender and timestamp count as one.
            object = gson.fromJson(data.toString(), MessageEventObject.class);
            MessageEventObject event = (MessageEventObject) object;
            if (ChatSession.getInstance().messageEvent != null &&
                    ChatSession.getInstance().messageEvent.fromUserId.equals(event.fromUserId) &&
                    Objects.equals(ChatSession.getInstance().messageEvent.timestamp, event.timestamp)) {
                return;
            }
            ChatSession.getInstance().messageEvent = event;
        } else if (command.equals(eventNames[7])) {
            // Here the gift is a JSON string held in the "content" field of data, not data itself;
            // any parse or post failure is caught and logged so it cannot break socket handling.
            try {
                GiftAskEventObject giftAskEventObject = gson.fromJson(data.optString("content"), GiftAskEventObject.class);
                EventBus.getDefault().post(giftAskEventObject);
            } catch (Exception e) {
                Log.e("onGiftAsk", "EventBus post error ===> " + e.getMessage());
                e.printStackTrace();
            }
            return;
        } else if (command.equals(eventNames[8])) {
            // Recharge status is logged and then posted like the other generic events.
            object = gson.fromJson(data.toString(), RechargeOrderStatusObject.class);
            Log.v("rechargeOrder", object.toString());
        } else if (command.equals(eventNames[9])) {
            // The free-times update is logged and then posted through the shared path.
            object = gson.fromJson(data.toString(), FlashChatFreeTimesObject.class);
            Log.v("flashChatFreeTimes", object.toString());
        } else {
            // Unrecognised commands stop here and are never posted.
            return; // 未找到匹配事件，直接返回
        }

        // 统一处理事件
        EventBus.getDefault().post(object);

    }

    /**
     * Socket.IO calls this on its own event thread; it is moved to the UI thread because onReceive
     * opens dialogs and calls activity methods.
     */
    public Emitter.Listener listener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleCall(args);
                }
            });
        }
    };

    /**
     * Must run after the socket is created and before connect(), so no early frame arrives
     * unheard; all three events use the same listener and therefore the same JSONObject check.
     */
    public final void registerListeners() {
        socket.on("responseEvent", listener);
        socket.on("messageEvent", listener);
        socket.on("connect_timeout", listener);
    }

    // 方法用于检查连接状态，并在必要时重新连接
    public void reconnect() {
        // Does nothing when no socket exists yet, so it cannot take the place of a first
        // connect(); the existing socket is reused with its listeners.
        if (socket != null && !socket.connected()) {
            socket.connect();
        }
    }

    /**
     * Dropped silently when connect() has never run.
     */
    public void emit(String namespace, JSONObject data) {
        if (socket != null) {
            socket.emit(namespace, data);
        }
    }

    /**
     * Cancels any pending reset first, so rapid connect() calls leave only one 5-second countdown
     * running.
     */
    public final void scheduleTimeoutCheck() {
        // 如果已有定时器，先取消
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // 启动定时器
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread and clears notifyFlag, which lets incoming calls show
                // their dialog again.
                ChatSession.getInstance().notifyFlag = false;
                // The task cleans up its own timer, so the fields are null again after it fires
                // and the next schedule starts fresh.
                if (timeoutTimer != null && timeoutTask != null) {
                    timeoutTimer.cancel();
                    timeoutTask.cancel();
                    timeoutTimer = null;
                    timeoutTask = null;
                }
            }
        };
        timeoutTimer.schedule(timeoutTask, 5000); // 设置5秒超时
    }

    /**
     * Safe to call repeatedly; each field is only touched when set and is then cleared.
     */
    public final void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Restarts rather than stacks: the first tick comes 5 seconds after start, then every 60
     * seconds, each one either reconnecting a dropped socket or sending a ping over the HTTP API.
     */
    public final void startHeartbeat() {
        stopHeartbeat();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                if (socket != null) {
                    if (!socket.connected()) {
                        Log.d("zfr", "SocketIoUtils connected false, reconnect ");
                        reconnect();
                    } else {
                        HeartbeatApi.ping();
                    }
                }
            }
        };
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(
                heartbeatTask,
                5_000,
                60_000);
    }


    /**
     * Static holder so the instance is built when getInstance() first loads this class, not when
     * the outer class loads.
     */
    public static class SingletonHolder {
        public static final SocketIoUtils INSTANCE = new SocketIoUtils();
    }

    /**
     * Removes all listeners from the old socket before disconnecting it, so stale sockets cannot
     * deliver duplicate frames to onReceive. The steps then run in order: create, register,
     * connect, start timers. A failure is only logged, and the polling interval below is set up
     * even when socket creation throws.
     */
    public void connect() {
        try {
            if (socket != null) {
                socket.off();
                socket.disconnect();
            }
            // 发送连接请求
            socket = IO.socket(getServerUrl(), createSocketOptions());
            registerListeners();
            socket.connect();
            // 启动定时器检查连接状态
            scheduleTimeoutCheck();
            // 启动心跳
            startHeartbeat();
        } catch (Exception e) {
            Log.d("zfr", "SocketIoUtils connected false, error: " + e.getMessage());
            e.printStackTrace();
        }
        // 每分钟探测连接状态
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // The first tick fires after 60 seconds and every minute after that, until
        // stopConnectRetry sees a live socket.
        subscription = Observable.interval(60, TimeUnit.SECONDS).subscribe(this::stopConnectRetry);

    }


    /**
     * Once the socket is connected, it fetches app settings and ends the interval, so this runs at
     * most once per connect(); the tick count argument is ignored.
     */
    private void stopConnectRetry(Long l) {
        if (socket != null && socket.connected()) {
            Log.d("zfr", "SocketIoUtils connected");
            AppSettingsApi.fetchAppSettings();
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }

    }


    @Keep
    public static class OnCallObject {
        public String channelName;
        public String fromUserId;
        public Integer callFreeSeconds;
        public Boolean isFree;
        public Boolean isFriend;
        public Boolean isGreenMode;
        public Integer callCategory;
        public String toUserId;
        public String nickname;
        public Integer age;
        public String avatar;
        public String avatarThumbUrl;
        public String country;
        public Integer gender;
        public Integer chooseVideoSdk;
        public Integer unitPrice;
        public Integer broadcasterUnitPrice;
        public String broadcasterUserName;
        public Integer discountedPrice;
        public String rtcToken;
        public String uiTips;
        public String videoPlayMode;
        public String videoFileUrl;
    }

    @Keep
    public class CreatCall {

    }

    /**
     * Parsed from onPickUp data and delivered only through EventBus.
     */
    @Keep
    public class OnPickupObject {
        public String toUserId;
        public String fromUserId;
        public String channelName;
        public Integer callFreeSeconds;
        public Boolean isFree;
        public String clientSessionId;
        public Integer chooseVideoSdk;
        public String rtcToken;
        public String videoPlayMode;
        public String videoFileUrl;
    }

    /**
     * Parsed from onHangUp data; posted to EventBus and handed to BaseActivity.onHangUpReceived.
     */
    @Keep
    public class OnHangUpObject {
        public String channelName;
        public String fromUserId;
        public Integer reason;
        public String toUserId;
    }

    /**
     * fromUserId and timestamp together form the duplicate key used by the onChat and messageEvent
     * filter.
     */
    @Keep
    public class MessageEventObject {
        public String command;
        public String toUserId;
        public String fromUserId;
        public Long timestamp;
        public String content;
    }

    /**
     * Parsed from estimatedHangUpTime data and posted to EventBus.
     */
    @Keep
    public class EstimatedHangUpTimeObject {
        public String channelName;
        public String payUserId;
        public Long estimateTime;
    }

    /**
     * Carries the coin balance pushed by availableCoins; coins stays null if the key is absent.
     */
    @Keep
    public class AvailableCoinsObject {
        public Integer coins;
    }

    /**
     * Built from the string inside data.content, not from data itself, and posted to EventBus
     * directly in onGiftAsk.
     */
    @Keep
    public class GiftAskEventObject {
        public String giftDesc;
        public String code;
        public String iconPath;
        public String name;
        public String iconThumbPath;
        public int coinPrice;
        public int count;
        public int sortNo;
        public String uuid;

        public String getGiftDesc() {
            return giftDesc;
        }
        public String getCode() {
            return code;
        }
        public String getIconPath() {
            return iconPath;
        }
        public String getName() {
            return name;
        }
        public String getIconThumbPath() {
            return iconThumbPath;
        }
        public int getCoinPrice() {
            return coinPrice;
        }
        public int getCount() {
            return count;
        }
        public int getSortNo() {
            return sortNo;
        }
        public String getUuid() {
            return uuid;
        }
        public void setGiftDesc(String giftDesc) {
            this.giftDesc = giftDesc;
        }
        public void setCode(String code) {
            this.code = code;
        }
        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setIconThumbPath(String iconThumbPath) {
            this.iconThumbPath = iconThumbPath;
        }
        public void setCoinPrice(int coinPrice) {
            this.coinPrice = coinPrice;
        }
        public void setCount(int count) {
            this.count = count;
        }
        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }
        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
        @Override
        public String toString() {
            return "GiftAskEventObject{" +
                    "code='" + code + '\'' +
                    ", coinPrice=" + coinPrice +
                    ", count=" + count +
                    ", giftDesc='" + giftDesc + '\'' +
                    ", iconPath='" + iconPath + '\'' +
                    ", iconThumbPath='" + iconThumbPath + '\'' +
                    ", name='" + name + '\'' +
                    ", sortNo=" + sortNo +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

    /**
     * Its toString feeds the rechargeOrder log line before the event is posted.
     */
    @Keep
    public class RechargeOrderStatusObject {

        public String orderNo;
        public String userId;
        public String code;
        public Integer status;

        @Override
        public String toString() {
            return "RechargeOrderStatusObject{" +
                    "orderNo='" + orderNo + '\'' +
                    ", userId='" + userId + '\'' +
                    ", code='" + code + '\'' +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Gson fills the private fields reflectively without calling the setters; freeTimes stays 0
     * when the key is missing.
     */
    @Keep
    public class FlashChatFreeTimesObject {

        private int freeTimes;

        private String command;

        public String getCommand() {
            return command;
        }

        public int getFreeTimes() {
            return freeTimes;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setFreeTimes(int freeTimes) {
            this.freeTimes = freeTimes;
        }

        @Override
        public String toString() {
            return "FlashChatFreeTimesObject{" +
                    "freeTimes=" + freeTimes +
                    ", command='" + command + '\'' +
                    '}';
        }
    }

    /**
     * Holds the same gift fields as GiftAskEventObject, but is static, so it can be built without
     * a SocketIoUtils instance.
     */
    @Keep
    public static class ContentBean {

        public String code;
        public int coinPrice;
        public int count;
        public String giftDesc;
        public String iconPath;
        public String iconThumbPath;
        public String name;
        public int sortNo;
        public String uuid;

        public String getCode() {
            return code;
        }

        public int getCoinPrice() {
            return coinPrice;
        }

        public int getCount() {
            return count;
        }

        public String getGiftDesc() {
            return giftDesc;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getIconThumbPath() {
            return iconThumbPath;
        }

        public String getName() {
            return name;
        }

        public int getSortNo() {
            return sortNo;
        }

        public String getUuid() {
            return uuid;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCoinPrice(int coinPrice) {
            this.coinPrice = coinPrice;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGiftDesc(String giftDesc) {
            this.giftDesc = giftDesc;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setIconThumbPath(String iconThumbPath) {
            this.iconThumbPath = iconThumbPath;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String toString() {
            return "ContentBean{" +
                    "code='" + code + '\'' +
                    ", coinPrice=" + coinPrice +
                    ", count=" + count +
                    ", giftDesc='" + giftDesc + '\'' +
                    ", iconPath='" + iconPath + '\'' +
                    ", iconThumbPath='" + iconThumbPath + '\'' +
                    ", name='" + name + '\'' +
                    ", sortNo=" + sortNo +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }
}
