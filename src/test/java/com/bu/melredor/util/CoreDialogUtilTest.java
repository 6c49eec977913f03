package com.bu.melredor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.bean.result.LoginResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import app.session.ChatSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.util.SpUtils;
import stubserver.StubServer;

/**
 * The user menu (DialogUtil.showBlockDialog, as the chat screen opens it): follow, block/unblock, report.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDialogUtilTest {
    private static final String HOST = "10001";
    private StubServer server;
    private LoginResult login;
    private BaseActivity activity;
    private DialogUtil.FollowEventObject followEvent;

    @Before
    public void setUp() {
        Random random = new Random();
        for (int i = 0; server == null && i < 20; i++) {
            try {
                server = StubServer.start(20000 + 2 * random.nextInt(15000));
            } catch (IllegalStateException ignored) {
            }
        }
        System.setProperty("server.url", server.baseUrl());
        login = LoginApi.guestLogin(RuntimeEnvironment.getApplication());
        assertNotNull(login);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("server.url");
        server.stop();
    }

    @Subscribe
    public void onFollow(DialogUtil.FollowEventObject event) {
        followEvent = event;
    }

    private Dialog openMenu(boolean following) throws Exception {
        Dialog dialog = DialogUtil.showBlockDialog(activity, HOST, following);
        dialog.show();
        TextView block = dialog.findViewById(R.id.dialog_block_first_Block);
        // The Block label is set once the block-list request completes.
        block.setText("");
        assertTrue(CoreSocketIoUtilsTest.waitFor(() -> block.getText().length() > 0, 10000));
        return dialog;
    }

    private String serverState() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "admin/state").openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** This user's server record: follows, blocks. */
    private JsonObject me() throws Exception {
        return new JsonParser().parse(serverState()).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("users").getAsJsonObject(login.getUserInfo().getUserId());
    }

    @Test
    public void followSavesFlagAndPostsEvent() throws Exception {
        EventBus.getDefault().register(this);
        Dialog dialog = openMenu(false);
        TextView follow = dialog.findViewById(R.id.dialog_block_first_Follow);
        assertEquals(activity.getString(R.string.follow), follow.getText().toString());

        follow.performClick();
        assertTrue(CoreSocketIoUtilsTest.waitFor(() -> followEvent != null, 10000));
        assertTrue(followEvent.followed);
        assertTrue(SpUtils.getBoolean("follow_" + HOST, false));
        assertEquals("[\"" + HOST + "\"]", me().get("follows").toString());
    }

    @Test
    public void blockThenUnblockKeepsBlockListInStep() throws Exception {
        Dialog dialog = openMenu(false);
        TextView block = dialog.findViewById(R.id.dialog_block_first_Block);
        assertEquals(activity.getString(R.string.block), block.getText().toString());

        block.performClick();
        assertTrue("blocked profile cached", CoreSocketIoUtilsTest.waitFor(
                () -> SpUtils.getString("BLOCKLIST", "").contains("\"broadcasterId\":\"" + HOST + "\""), 10000));
        assertTrue(ChatSession.getInstance().remembered);
        assertEquals("[\"" + HOST + "\"]", me().get("blocks").toString());

        Dialog again = openMenu(false);
        TextView unblock = again.findViewById(R.id.dialog_block_first_Block);
        assertEquals(activity.getString(R.string.unblock), unblock.getText().toString());
        unblock.performClick();
        assertTrue("profile dropped from cache", CoreSocketIoUtilsTest.waitFor(
                () -> !SpUtils.getString("BLOCKLIST", "").contains(HOST), 10000));
        assertFalse(ChatSession.getInstance().remembered);
        assertEquals("[]", me().get("blocks").toString());
    }

    @Test
    public void reportSendsChosenReason() throws Exception {
        Dialog dialog = openMenu(false);
        dialog.findViewById(R.id.dialog_block_first_Report).performClick();
        Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        report.findViewById(R.id.dialog_block_second_Fraud).performClick();
        assertTrue(CoreSocketIoUtilsTest.waitFor(() -> serverState().contains("Fraud"), 10000));
    }
}
