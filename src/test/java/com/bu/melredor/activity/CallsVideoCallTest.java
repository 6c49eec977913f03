package com.bu.melredor.activity;

import static com.bu.melredor.activity.StartTestSupport.chatIntent;
import static com.bu.melredor.activity.StartTestSupport.layOut;
import static com.bu.melredor.activity.StartTestSupport.nextStarted;
import static com.bu.melredor.activity.StartTestSupport.open;
import static com.bu.melredor.activity.StartTestSupport.openAnchor;
import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.GiftApi;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melredor.bean.CallRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import app.session.ChatSession;
import io.agora.rtc.StandInChannels;

/**
 * From the start: a video call placed from the private chat's call button, rung and picked up by the
 * stand-in server, joined through the stand-in RTC engine, hung up, and then found in the call history; a host's
 * call on the incoming overlay, answered, rejected or missed; random matches.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsVideoCallTest {
    private static final String LINA = "10001";
    private static final String SOFIA = "10002";
    private final StartTestSupport support = new StartTestSupport();
    private MainActivity main;

    @Before
    public void setUp() {
        // the looping ringtone: Robolectric's MediaPlayer needs a long length
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        support.startServer();
        main = reachMain();
        waitFor(SocketIoUtils.getInstance()::isConnected);
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    /** The server's record of the call (state, score, ...). */
    private JsonObject serverCall(String channel) {
        for (JsonElement e : support.state().getAsJsonArray("calls")) {
            if (channel.equals(e.getAsJsonObject().get("channelName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** Opens the private chat with the host and taps its video-call button; returns the call screen it starts. */
    private AgoraVideoActivity callFromChat(String hostId) {
        ActivityController<ConversationActivity> chat =
                Robolectric.buildActivity(ConversationActivity.class, chatIntent(hostId)).setup();
        chat.get().startVideoCall();
        Intent intent = shadowOf(chat.get()).getNextStartedActivity();
        assertNotNull("the call button starts the call screen", intent);
        assertEquals(AgoraVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AgoraVideoActivity.class, intent).setup().get();
    }

    /** Rings (showing the host's name) until the server's host picks up, then waits for the RTC join and the peer. */
    private AgoraVideoActivity connectedCall(String hostId, String name) {
        AgoraVideoActivity call = callFromChat(hostId);
        waitFor(() -> call.callState2 == 1);
        assertEquals(View.VISIBLE, call.findViewById(R.id.hangup_btn).getVisibility());
        assertTrue(StartTestSupport.showsText(call.getWindow().getDecorView(), name));
        waitFor(() -> call.callState2 == 2);
        assertTrue(StandInChannels.isJoined(call.channelName));
        assertEquals(View.VISIBLE, call.findViewById(R.id.local_video_view_container).getVisibility());
        return call;
    }

    @Test
    public void outgoingCallConnectsHangsUpAndShowsInHistory() {
        AgoraVideoActivity call = connectedCall(LINA, "Lina");
        String channel = call.channelName;
        waitFor(() -> call.isCallEstablished);

        // in-call chat: an emoji tapped on the panel is sent and shown as the user's own row
        emoji.EmojiPagerAdapter emojis = (emoji.EmojiPagerAdapter) call.emojiPager.getAdapter();
        ((android.widget.GridView) emojis.pages.get(0)).performItemClick(null, 0, 0);
        call.findViewById(R.id.videoSend).performClick();
        assertEquals(1, call.chatAdapter.getData().size());
        assertEquals(emojis.emojis[0], call.chatAdapter.getData().get(0).getContent());
        assertEquals("", ((android.widget.EditText) call.findViewById(R.id.video_message_edit)).getText().toString());
        assertTrue(StartTestSupport.showsText(call.getWindow().getDecorView(), "Lina"));

        // the host asks for a rose; tapping the request sends it (200 - 60 for the first minute - 10)
        support.admin("giftAsk?channelName=" + channel + "&giftCode=rose");
        waitFor(() -> call.findViewById(R.id.llRequestGift).isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        call.findViewById(R.id.tvSend).performClick();
        waitFor(() -> ChatSession.getInstance().userProfile.getAvailableCoins() == 130);

        // the close button ends the call (records of this class's earlier tests stay in the database)
        int saved = LitePal.findAll(CallRecord.class).size();
        call.findViewById(R.id.close).performClick();
        waitFor(call::isFinishing);
        waitFor(() -> serverCall(channel).has("state") && "ended".equals(serverCall(channel).get("state").getAsString()));
        waitFor(() -> LitePal.findAll(CallRecord.class).size() > saved);
        CallRecord record = LitePal.findAll(CallRecord.class).get(saved);
        assertEquals(LINA, record.getUserId());
        assertEquals("Lina", record.getNickName());
        assertEquals("Outgoing call", record.getCallType());
        assertTrue(record.getDuration().matches("\\d+:\\d\\d"));
        // once the finished call screen is destroyed, its own records (joining the channel, ...) reach the log host
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(call);
        waitFor(() -> support.state().toString().contains("\"channelName\":\"" + channel + "\",\"action\":\"join_success\""));

        // the call history tab of the message page
        main.messageTab.setChecked(true);
        waitFor(() -> main.messageFragment != null && main.messageFragment.getView() != null);
        layOut(main.getWindow().getDecorView());
        main.messageFragment.tabList.findViewHolderForAdapterPosition(1).itemView.performClick();
        CallsListFragment history = (CallsListFragment) main.messageFragment.pages.get(1);
        waitFor(() -> history.callRecords != null && !history.callRecords.isEmpty());
        RecyclerView list = layOut(history.getView().findViewById(R.id.calls_list));
        TextView name = list.getChildAt(0).findViewById(R.id.nickname);
        assertEquals("Lina", name.getText().toString());
        assertEquals(android.graphics.Color.WHITE, name.getCurrentTextColor());
        // a row tapped just before the page goes away: its host's status comes back to no page; nothing opens or crashes
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Throwable[] crash = {null};
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.getChildAt(0).performClick();
        history.getParentFragmentManager().beginTransaction().remove(history).commitNow();
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertEquals(null, crash[0]);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void evaluationAfterCallIsSubmitted() {
        AgoraVideoActivity call = connectedCall(LINA, "Lina");
        String channel = call.channelName;
        call.reportAndFinish();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvName) != null
                && "Lina".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivLike).performClick();
        RecyclerView tags = dialog.findViewById(R.id.recyclerTag);
        layOut(tags);
        tags.getChildAt(0).performClick();
        assertTrue(dialog.findViewById(R.id.tvNext).isEnabled());
        dialog.findViewById(R.id.tvNext).performClick();
        waitFor(() -> serverCall(channel).has("score"));
        assertEquals(1, serverCall(channel).get("score").getAsInt());
        waitFor(() -> !dialog.isShowing());
        assertTrue(call.isFinishing());
    }

    /** The host calls (stand-in admin path); returns the channel once the overlay shows her on the main screen. */
    private String ring() {
        // calls are ignored for the first 5 s after the socket connects
        waitFor(() -> !ChatSession.getInstance().notifyFlag);
        String channel = support.admin("call?hostId=" + LINA).getAsJsonObject("data").get("channelName").getAsString();
        waitFor(() -> floatwindow.FloatWindow.isShowing(main, "called"));
        assertEquals("Lina", ((TextView) main.findViewById(R.id.call_name)).getText().toString());
        return channel;
    }

    /** A finger on the overlay: down at one height, up at another (the same height is a tap). */
    private void swipe(float downY, float upY) {
        View overlay = main.findViewById(R.id.call_dialog_rl);
        long t = android.os.SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, downY, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, upY, 0));
    }

    @Test
    public void incomingCallAnsweredFromOverlayConnects() {
        String channel = ring();
        swipe(100, 100);
        Intent intent = nextStarted();
        assertEquals(AgoraVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(floatwindow.FloatWindow.isShowing(main, "called"));
        AgoraVideoActivity call = open(intent);
        // rings on the call screen until the pick-up button is tapped
        waitFor(() -> call.callState2 == 5);
        assertEquals(View.VISIBLE, call.findViewById(R.id.pick_up_btn).getVisibility());
        call.findViewById(R.id.pick_up_btn).performClick();
        waitFor(() -> call.callState2 == 2);
        assertEquals(channel, call.channelName);
        assertTrue(StandInChannels.isJoined(channel));
        assertEquals("connected", serverCall(channel).get("state").getAsString());
        assertTrue(StartTestSupport.showsText(call.getWindow().getDecorView(), "Lina"));
        // back in a call asks first; confirming ends it, kept as an answered incoming call
        int saved = LitePal.findAll(CallRecord.class).size();
        call.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> LitePal.findAll(CallRecord.class).size() > saved);
        assertEquals("Incoming call", LitePal.findAll(CallRecord.class).get(saved).getCallType());
    }

    @Test
    public void incomingCallAcceptedWithOverlayButtonShowsTheCaller() {
        String channel = ring();
        // the overlay's Accept button joins at once, without ringing on the call screen
        main.findViewById(R.id.pick_up_btn).performClick();
        AgoraVideoActivity call = open(nextStarted());
        waitFor(() -> call.callState2 == 2);
        assertEquals("connected", serverCall(channel).get("state").getAsString());
        for (int id : new int[] {R.id.target_name, R.id.user_name, R.id.video_name}) {
            assertEquals("Lina", ((TextView) call.findViewById(id)).getText().toString());
        }
        View screen = call.getWindow().getDecorView();
        assertTrue(StartTestSupport.showsText(screen, "23") && StartTestSupport.showsText(screen, "PH"));
    }

    @Test
    public void swipeUpOnIncomingCallRejectsItOnTheServer() {
        String channel = ring();
        swipe(500, 250);
        waitFor(() -> !floatwindow.FloatWindow.isShowing(main, "called"));
        waitFor(() -> "ended".equals(serverCall(channel).get("state").getAsString()));
    }

    @Test
    public void hostHangingUpWhileRingingRecordsAMissedCall() {
        String channel = ring();
        support.admin("hangup?channelName=" + channel);
        waitFor(() -> !floatwindow.FloatWindow.isShowing(main, "called"));
        waitFor(() -> LitePal.findAll(CallRecord.class).stream()
                .anyMatch(r -> "Missed call".equals(r.getCallType()) && LINA.equals(r.getUserId())));
    }

    /** Match tab → the match button; returns the match screen it starts. */
    private AgoraVideoActivity startMatch() {
        main.matchTab.setChecked(true);
        waitFor(() -> main.mateFragment != null && main.mateFragment.getView() != null);
        main.mateFragment.matchAnimation.performClick();
        Intent intent = nextStarted();
        assertEquals(AgoraVideoActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    @Test
    public void randomMatchConnectsToAHost() {
        AgoraVideoActivity call = startMatch();
        assertEquals(View.VISIBLE, call.findViewById(R.id.match_page).getVisibility());
        waitFor(() -> call.callState2 == 2);
        assertTrue(StandInChannels.isJoined(call.channelName));
        assertEquals(View.VISIBLE, call.findViewById(R.id.video_page).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.match_page).getVisibility());
    }

    @Test
    public void randomMatchWithNoHostOnlineShowsNoAnswer() {
        for (String host : new String[]{"10001", "10002", "10003", "10004", "10005", "10006"}) {
            support.admin("status?hostId=" + host + "&status=Offline");
        }
        AgoraVideoActivity call = startMatch();
        // quickMatch finds nobody: the match timer (one tick a second on its own thread) gives up
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.MatchNoAnswerDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!call.isFinishing());
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(call::isFinishing);
        assertTrue(!dialog.isShowing());
        // the closed screen's match timer and avatar rotation stop with it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(call);
        assertTrue(call.scheduler2.isShutdown());
    }

    @Test
    public void randomMatchWithTooFewCoinsShowsMatchFailed() {
        // the free match used up, and nine 20-coin kisses leave 20 coins, below the 30-coin match
        ChatSession.getInstance().callRecord.setResidueFreeCallTimes(0);
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), "", "kiss", "", 9, LINA));
        ChatSession.getInstance().userProfile.setAvailableCoins(20);
        AgoraVideoActivity call = startMatch();
        // the check ticks once a second; on the third the screen names the host last shown
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.MatchFailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(call.anchorUser.getNickname(),
                ((TextView) call.findViewById(R.id.match_not_enough_anchor_name)).getText().toString());
    }

    @Test
    public void lowBalanceInCallOpensCoinStore() {
        // spend down to 100 coins: Sofia's first minute (80) leaves 20, below her price
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), "", "kiss", "", 5, LINA));
        AgoraVideoActivity call = connectedCall(SOFIA, "Sofia");
        waitFor(() -> call.findViewById(R.id.recharge) != null);
        call.findViewById(R.id.recharge).performClick();
        // the store opens 500 ms after the tap
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinStoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(20, ChatSession.getInstance().userProfile.getAvailableCoins().intValue());
    }

    @Test
    public void tooFewCoinsForTheHostOpensCoinStoreInsteadOfCalling() {
        // the guest's 200 coins less eight 20-coin kisses leave 40, below Lina's 60 a minute
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), "", "kiss", "", 8, LINA));
        AnchorDetailActivity page = openAnchor(main, "Lina");
        // the page reloads the user's own profile (and balance) when it opens
        waitFor(() -> Integer.valueOf(40).equals(ChatSession.getInstance().userProfile.getAvailableCoins()));
        page.videoCallButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinStoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent next;
        while ((next = shadowOf(page).getNextStartedActivity()) != null) {
            assertTrue(!AgoraVideoActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
