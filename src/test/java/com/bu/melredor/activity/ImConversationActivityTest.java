/*
 * Drives ConversationActivity under Robolectric against the server that setUp starts and reachMain
 * logs into, so each test begins with a signed-in session held in ChatSession. Each test opens a
 * chat with chatIntent for a host id and acts on its views by id. It then checks up to three
 * things: what RongStandIn stored or delivered, which rows the message RecyclerView shows (read
 * through rowText), and the free-chat fields in ChatSession. Every startServer in setUp is paired
 * with a stopServer in tearDown, so no test leaves the server running for the next one.
 */
package com.bu.melredor.activity;

import static com.bu.melredor.activity.StartTestSupport.chatIntent;
import static com.bu.melredor.activity.StartTestSupport.layOut;
import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.rongCloud.message.SingleJsonMsg;
import com.google.gson.Gson;
import com.melredor.bean.BroadcasterRef;
import com.melredor.bean.GiftRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.session.ChatSession;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The private chat screen, from the start: sending text and emoji, the free-chat limit, custom gift messages, translation. */
@RunWith(RobolectricTestRunner.class)
public class ImConversationActivityTest {
    /**
     * Host id the chats are opened with; ChatSession keeps ids as longs, so it is parsed with
     * Long.parseLong wherever it is compared there.
     */
    private static final String HOST = "10001";
    private final StartTestSupport support = new StartTestSupport();

    @Before
    public void setUp() {
        support.startServer();
        // Must come after startServer, because reachMain goes through the start screens and login,
        // which talk to that server.
        reachMain();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    private ConversationActivity open(String userId) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // findViewById works before the test acts on them.
        return Robolectric.buildActivity(ConversationActivity.class, chatIntent(userId)).setup().get();
    }

    /** Texts of the message rows' views with this id, in list order. */
    private static String rowText(ConversationActivity activity, int id) {
        // The list is laid out first so it has bound child rows; without that getChildCount can be
        // zero and the result comes back empty.
        RecyclerView list = layOut(activity.findViewById(R.id.rc_message_list));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            // Rows without a view of this id are skipped, and each match ends with '|', so a
            // single gift row reads "Sent me a gift|" as asserted further down.
            if (tv != null) sb.append(tv.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void sendsTextAndSpendsAFreeChat() {
        ConversationActivity activity = open(HOST);
        EditText input = activity.findViewById(R.id.edit_btn);
        input.setText("Hi Lina");
        // The send toggle sends what edit_btn holds, so exactly one private message for HOST is
        // expected in RongStandIn afterwards.
        activity.findViewById(R.id.rc_send_toggle).performClick();

        List<Message> stored = RongStandIn.messages(Conversation.ConversationType.PRIVATE, HOST);
        assertEquals(1, stored.size());
        assertEquals("Hi Lina", ((TextMessage) stored.get(0).getContent()).getContent());
        assertTrue(rowText(activity, R.id.rc_myText_text).contains("Hi Lina"));
        // after the send the app asks the server for the free-chat balance: this host is now unlocked
        waitFor(() -> ChatSession.getInstance().unlockedBroadcasterIds.contains(Long.parseLong(HOST)));
        // Read only after the waitFor, because the balance arrives in a reply to the send; the
        // test expects 2 after one sent message.
        assertEquals(2, (int) ChatSession.getInstance().freeChatBalance);
    }

    @Test
    public void unpaidUserWithoutFreeChatsIsLocked() {
        ApiService api = ApiClient.getInstance().createService(ApiService.class);
        for (String id : new String[]{"10001", "10002", "10003"}) {
            // blockingFirst waits for each reply, so all three fetches for hosts 10001 to 10003
            // are done before the config sync reports the balance.
            api.fetchBalance(new BroadcasterRef(Long.parseLong(id))).blockingFirst();
        }
        StrategyConfigApi.syncStrategyConfig();
        assertEquals(0, (int) ChatSession.getInstance().freeChatBalance);

        // 10005 was not among the fetched hosts, so its chat must show im_limit and disable the
        // input, while the fetched 10002 stays usable.
        ConversationActivity locked = open("10005");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.im_limit).getVisibility());
        assertFalse(locked.findViewById(R.id.edit_btn).isEnabled());

        ConversationActivity unlocked = open("10002");
        assertEquals(View.GONE, unlocked.findViewById(R.id.im_limit).getVisibility());
        assertTrue(unlocked.findViewById(R.id.edit_btn).isEnabled());
    }

    @Test
    public void moreButtonOpensTheMenuOnEveryTap() {
        ConversationActivity activity = open(HOST);
        // Two taps make sure the menu opens again after a dismiss, not only on the first tap.
        for (int tap = 0; tap < 2; tap++) {
            activity.findViewById(R.id.conversation_title_more).performClick();
            waitFor(() -> activity.followDialog != null && activity.followDialog.isShowing());
            activity.followDialog.dismiss();
        }
    }

    @Test
    public void receivedGiftShowsAsGiftBubble() {
        ConversationActivity activity = open(HOST);
        GiftRecord gift = new GiftRecord("rose", "Lina", "me");
        // The gift travels as a GiftRecord turned to JSON inside a SingleJsonMsg of type "gift";
        // the row must show the sentence asserted below, not the raw JSON.
        RongStandIn.receive(HOST, SingleJsonMsg.obtain(new Gson().toJson(gift), "gift", ""));
        waitFor(() -> rowText(activity, R.id.rc_singlejson_text).contains("a gift"));
        assertEquals("Sent me a gift|", rowText(activity, R.id.rc_singlejson_text));
    }

    @Test
    public void offerFlagShowsNoBubble() throws Exception {
        ConversationActivity activity = open(HOST);
        // A raw LC:NoneFlagMsg whose nested extra has contentType special_offer arrives before a
        // normal text.
        RongStandIn.receive(HOST, "LC:NoneFlagMsg", "{\"extra\":\"{\\\"contentType\\\":\\\"special_offer\\\"}\"}");
        RongStandIn.receive(HOST, TextMessage.obtain("Hola"));
        // Waiting for the text first means both messages have been handled; one child row then
        // shows that the flag message made none.
        waitFor(() -> rowText(activity, R.id.rc_myText_text).contains("Hola"));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rc_message_list)).getChildCount());
    }

    @Test
    public void tapTranslatesAReceivedText() {
        ConversationActivity activity = open(HOST);
        RongStandIn.receive(HOST, TextMessage.obtain("Hola"));
        waitFor(() -> rowText(activity, R.id.rc_myText_text).contains("Hola"));
        RecyclerView list = activity.findViewById(R.id.rc_message_list);
        // The received text is the only row, so child 0 holds the translate strip under test.
        TextView strip = list.getChildAt(0).findViewById(R.id.rc_translate_text);
        assertEquals(activity.getString(R.string.click_to_translate), strip.getText().toString());
        strip.performClick();
        // Translation answers asynchronously, so the test waits for any change from the prompt
        // before checking the exact result.
        waitFor(() -> !strip.getText().toString().equals(activity.getString(R.string.click_to_translate)));
        // "Hello" is the translation the test expects for the received "Hola".
        assertEquals("Hello", strip.getText().toString());
    }

    @Test
    public void emojiFromTheBoardIsSentAsText() {
        ConversationActivity activity = open(HOST);
        // Opening the emoticon board through its toggle, which must make the board's view visible.
        activity.findViewById(R.id.rc_emoticon_toggle).performClick();
        RongExtension extension = activity.findViewById(R.id.rc_extension);
        View board = extension.getEmoticonBoard().getView();
        assertEquals(View.VISIBLE, board.getVisibility());
        // the chat screen's fragment colours the board's tabs
        ViewGroup tabs = board.findViewById(R.id.rc_emotion_scroll_tab);
        assertEquals(0xFF292838, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
        // The first child of the board's first child is taken as the first emoji cell; clicking it
        // puts its text into edit_btn.
        TextView emoji = (TextView) ((ViewGroup) ((ViewGroup) board).getChildAt(0)).getChildAt(0);
        emoji.performClick();
        EditText input = activity.findViewById(R.id.edit_btn);
        assertEquals(emoji.getText().toString(), input.getText().toString());
        activity.findViewById(R.id.rc_send_toggle).performClick();

        List<Message> stored = RongStandIn.messages(Conversation.ConversationType.PRIVATE, HOST);
        assertEquals(1, stored.size());
        // The emoji is stored as plain TextMessage content, equal to the cell's text, and shown in
        // the same text row as typed messages.
        assertEquals(emoji.getText().toString(), ((TextMessage) stored.get(0).getContent()).getContent());
        assertTrue(rowText(activity, R.id.rc_myText_text).contains(emoji.getText()));
    }
}
