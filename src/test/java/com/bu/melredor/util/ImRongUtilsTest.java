/*
 * Runs the app's main screen under Robolectric against the local server that StartTestSupport
 * starts, and feeds it messages through RongStandIn as if they came from the peer HOST. Each test
 * then reads back what the screen shows and what RongStandIn and ChatSession hold. setUp starts
 * the server before reachMain, and tearDown stops it after dropping any EventBus registration.
 * showList and chooseOption carry the shared steps: open the conversation list, then work one
 * row's long-press menu. Checks that depend on the UI catching up go through waitFor with a
 * condition lambda rather than a direct assert.
 */
package com.bu.melredor.util;

import static com.bu.melredor.activity.StartTestSupport.layOut;
import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.StartTestSupport;
import com.bu.melredor.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.session.ChatSession;
import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** IM as the main screen starts it: the conversation list (look, summary, pin, remove), the unread count, the new-message popup. */
@RunWith(RobolectricTestRunner.class)
public class ImRongUtilsTest {
    /**
     * Peer id that every test message comes from. It is also the target id for RongStandIn.find
     * and the "user_id" extra that the profile screen expects; the tests expect its rows and popup
     * to be titled "Sofia".
     */
    private static final String HOST = "10002";
    private final StartTestSupport support = new StartTestSupport();
    /**
     * Each Count num posted while this test is registered, in order. Only
     * incomingMessageRaisesUnreadBadge registers, so the list stays empty in the other tests.
     */
    private final List<Integer> counts = new ArrayList<>();
    private MainActivity main;

    /**
     * With the default EventBus thread mode, delivery happens on the posting thread, so a count
     * posted while receive runs is already in the list when receive returns.
     */
    @Subscribe
    public void onCount(RongUtils.Count count) {
        counts.add(count.num);
    }

    @Before
    public void setUp() {
        support.startServer();
        main = reachMain();
    }

    @After
    public void tearDown() {
        // Only one test registers, so the guard skips unregistering in the others. The default
        // EventBus outlives each test, so without this it would keep holding this instance.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        support.stopServer();
    }

    private RecyclerView showList() {
        // the main screen's message tab, whose first page is the conversation list
        main.messageTab.setChecked(true);
        waitFor(() -> main.findViewById(R.id.rc_conversation_list) != null);
        RecyclerView list = main.findViewById(R.id.rc_conversation_list);
        layOut(list);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depends on a long click opening a dialog. It reads the newest dialog, so an older one still
     * open is ignored; with no dialog at all, getWindow fails on null. Items are matched by String
     * equality, and an absent option ends in an AssertionError that names it.
     */
    private static void chooseOption(View row, String option) {
        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < items.getCount(); i++) {
            if (option.equals(items.getItemAtPosition(i))) {
                // The click is passed a null view, with the position also used as the id.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /**
     * Searches depth-first and returns the first ListView in child order, or null when the tree
     * has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void conversationListShowsPinsAndRemoves() {
        RongStandIn.receive(HOST, TextMessage.obtain("Are you there?"));
        RecyclerView list = showList();
        // The row must both exist and carry the peer's title before its other fields are read.
        waitFor(() -> layOut(list).getChildCount() == 1 && text(list.getChildAt(0), R.id.rc_conversation_title).equals("Sofia"));
        View row = list.getChildAt(0);
        assertEquals("Are you there?", text(row, R.id.rc_conversation_content));
        assertEquals("1", text(row, R.id.rc_conversation_unread_count));

        chooseOption(row, "Pin");
        assertTrue(RongStandIn.find(Conversation.ConversationType.PRIVATE, HOST).isTop());
        chooseOption(layOut(list).getChildAt(0), "Unpin");
        assertFalse(RongStandIn.find(Conversation.ConversationType.PRIVATE, HOST).isTop());
        chooseOption(layOut(list).getChildAt(0), "Remove");
        // Remove deletes the conversation itself, so find gives null. The adapter then empties
        // only after that, which is why its count is awaited.
        assertNull(RongStandIn.find(Conversation.ConversationType.PRIVATE, HOST));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void rowTapOpensTheChatAndPortraitTheProfile() {
        RongStandIn.receive(HOST, TextMessage.obtain("Hi"));
        RecyclerView list = showList();
        waitFor(() -> layOut(list).getChildCount() == 1);
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        // Each call consumes one queued start, so this empties the queue left by reaching the main
        // screen. The next start read is then the one the click causes.
        while (shadowOf(application).getNextStartedActivity() != null) { }

        list.getChildAt(0).performClick();
        // A one-slot array lets the waitFor lambda store the intent it found while the variable
        // stays effectively final.
        android.content.Intent[] chat = new android.content.Intent[1];
        waitFor(() -> (chat[0] = shadowOf(application).getNextStartedActivity()) != null);
        assertEquals(com.bu.melredor.activity.ConversationActivity.class.getName(), chat[0].getComponent().getClassName());
        assertTrue(chat[0].getStringExtra("anchorInfo").contains("Sofia"));

        // The interval is set to 0 for the portrait click, which follows the row click at once,
        // and back to 500 right after it.
        app.util.ClickGuard.setInterval(0);
        list.getChildAt(0).findViewById(R.id.rc_conversation_portrait).performClick();
        app.util.ClickGuard.setInterval(500);
        android.content.Intent[] profile = new android.content.Intent[1];
        waitFor(() -> (profile[0] = shadowOf(application).getNextStartedActivity()) != null);
        assertEquals(com.bu.melredor.activity.AnchorDetailActivity.class.getName(), profile[0].getComponent().getClassName());
        assertEquals(HOST, profile[0].getStringExtra("user_id"));
    }

    @Test
    public void mediaSummariesComeFromTheAppProviders() throws Exception {
        // A file message whose JSON content holds only a name. The expected row summary joins the
        // "[File]" tag with that name.
        RongStandIn.receive(HOST, "RC:FileMsg", "{\"name\":\"menu.pdf\"}");
        RecyclerView list = showList();
        waitFor(() -> layOut(list).getChildCount() == 1);
        assertEquals("[File]menu.pdf", text(list.getChildAt(0), R.id.rc_conversation_content));
    }

    @Test
    public void specialOfferFlagIsKeptNotListed() throws Exception {
        // The escapes nest twice. Java turns \\\" into \", which the outer JSON then decodes to ",
        // so its "extra" field is the string
        // {"recordId":7,"invitationId":"INV-7","contentType":"special_offer"}.
        String extra = "{\\\"recordId\\\":7,\\\"invitationId\\\":\\\"INV-7\\\",\\\"contentType\\\":\\\"special_offer\\\"}";
        RongStandIn.receive(HOST, "LC:NoneFlagMsg", "{\"contentType\":\"special_offer\",\"extra\":\"" + extra + "\"}");
        // Receiving the flag message stores the invitation id "INV-7" under "InvitationId" and
        // creates no conversation for HOST.
        assertEquals("INV-7", app.util.SpUtils.getString("InvitationId"));
        assertNull(RongStandIn.find(Conversation.ConversationType.PRIVATE, HOST));
    }

    @Test
    public void incomingMessageRaisesUnreadBadge() {
        MainActivity activity = main;
        // Registered before the messages arrive so that each Count they post is caught.
        EventBus.getDefault().register(this);
        RongStandIn.receive(HOST, TextMessage.obtain("Hello"));
        RongStandIn.receive(HOST, TextMessage.obtain("Hello again"));
        assertEquals(2, ChatSession.getInstance().unreadCount);
        // Two messages give an unread count of 2 in the session and a last posted Count of 2.
        assertEquals(2, (int) counts.get(counts.size() - 1));
        waitFor(() -> activity.badgeView != null && "2".contentEquals(activity.badgeView.getText()));
        assertEquals(View.VISIBLE, activity.badgeView.getVisibility());
        // the new-message popup shows and closes by itself; the badge keeps the unread count
        waitFor(() -> floatwindow.FloatWindow.isShowing(activity, "message"));
        assertEquals("Sofia", ((TextView) activity.findViewById(R.id.to_user_name)).getText().toString());
        waitFor(() -> !floatwindow.FloatWindow.isShowing(activity, "message"));
        // Opening the message tab leaves the badge as it was, still showing "2".
        activity.messageTab.setChecked(true);
        assertEquals("2", activity.badgeView.getText().toString());
        assertEquals(View.VISIBLE, activity.badgeView.getVisibility());
    }
}
