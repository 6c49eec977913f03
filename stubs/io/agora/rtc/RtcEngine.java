// Stand-in for Agora RTC SDK 3.x io.agora.rtc.RtcEngine (not served here). No media: it keeps the engine's state and
// delivers the engine's events to the handler on the main looper, as the SDK delivers them on its own thread:
// create -> joinChannelWithUserAccount -> onConnectionStateChanged(CONNECTING/CONNECTED) + onJoinChannelSuccess,
// then onUserJoined for every peer in the channel (see StandInChannels: a peer is there once the call was picked up),
// leaveChannel -> onLeaveChannel; a peer leaving -> onUserOffline.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static RtcEngine instance;

    final IRtcEngineEventHandler handler;
    final String appId;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    String channel;
    String account;
    int localUid;
    long joinTime;
    boolean videoEnabled;
    boolean localVideoEnabled = true;
    boolean localAudioEnabled = true;
    VideoCanvas localCanvas;
    VideoCanvas remoteCanvas;
    CameraCapturerConfiguration cameraConfig;

    protected RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new Exception("invalid context");
        }
        if (instance != null) {
            instance.leaveChannel();
        }
        instance = new RtcEngine(appId, handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            StandInChannels.leave(instance);
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        // Only the last remote canvas is kept, whatever its uid, whereas Agora binds one canvas to
        // each remote uid.
        remoteCanvas = canvas;
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        cameraConfig = config;
        return 0;
    }

    /** Joins by user account; -2 (ERR_INVALID_ARGUMENT) for an empty channel or account, -17 when already in one. */
    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        if (channelName == null || channelName.isEmpty() || userAccount == null || userAccount.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        account = userAccount;
        localUid = StandInChannels.uidOf(userAccount);
        joinTime = System.currentTimeMillis();
        final String joined = channelName;
        mainHandler.post(() -> {
            if (!joined.equals(channel)) {
                return;
            }
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, 0);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, 1);
            handler.onJoinChannelSuccess(joined, localUid, (int) (System.currentTimeMillis() - joinTime));
            StandInChannels.join(this);
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        StandInChannels.leave(this);
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinTime) / 1000);
        // Fixed at 1 even when the peer was in the channel, whereas Agora's RtcStats.users counts
        // the users present.
        stats.users = 1;
        channel = null;
        mainHandler.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    /** Delivers a peer's arrival (called by StandInChannels on the main looper). */
    void peerJoined(int uid) {
        if (channel != null) {
            handler.onUserJoined(uid, (int) (System.currentTimeMillis() - joinTime));
        }
    }

    /** Delivers a peer's departure (called by StandInChannels on the main looper). */
    void peerOffline(int uid, int reason) {
        if (channel != null) {
            handler.onUserOffline(uid, reason);
        }
    }
}
