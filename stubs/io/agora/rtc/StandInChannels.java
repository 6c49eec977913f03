// Part of the Agora RTC 3.x stand-in (no such class in the SDK): the in-process channel table that plays Agora's
// servers. A call's peer (the remote user, played by the stand-in back-end) is in a channel once the back-end has
// picked the call up: the app only joins a channel after the pick-up (caller) or on accepting (callee), so a local
// engine that joins meets the peer there unless the peer was marked gone with peerLeave. peerLeave/peerJoin let the
// stand-in back-end (or a test) move the peer; every event reaches the engine's handler on the main looper.
package io.agora.rtc;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class StandInChannels {
    /** uid the peer gets in every channel */
    public static final int PEER_UID = 10001;

    private static final Map<String, RtcEngine> engines = new HashMap<>();
    private static final Set<String> peerGone = new HashSet<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private StandInChannels() {
    }

    static int uidOf(String account) {
        // The uid is the account's hash with the sign bit cleared, so an account always maps to
        // the same non-negative uid, whereas Agora assigns account uids itself.
        return account.hashCode() & 0x7fffffff;
    }

    static synchronized void join(RtcEngine engine) {
        engines.put(engine.channel, engine);
        if (!peerGone.contains(engine.channel)) {
            engine.peerJoined(PEER_UID);
        }
    }

    static synchronized void leave(RtcEngine engine) {
        if (engine.channel != null) {
            engines.remove(engine.channel);
        }
    }

    /** True while a local engine is in the channel. */
    public static synchronized boolean isJoined(String channel) {
        return engines.containsKey(channel);
    }

    /** The peer leaves the channel (reason as in onUserOffline: 0 quit, 1 dropped). */
    public static synchronized void peerLeave(String channel, int reason) {
        peerGone.add(channel);
        final RtcEngine engine = engines.get(channel);
        if (engine != null) {
            main.post(() -> engine.peerOffline(PEER_UID, reason));
        }
    }

    /** The peer (re)enters the channel. */
    public static synchronized void peerJoin(String channel) {
        peerGone.remove(channel);
        final RtcEngine engine = engines.get(channel);
        if (engine != null) {
            main.post(() -> engine.peerJoined(PEER_UID));
        }
    }
}
