package com.bu.melredor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.ActionApi;
import com.bu.melredor.api.CoinProductApi;
import com.bu.melredor.api.GiftApi;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.api.WallApi;
import com.bu.melredor.bean.result.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melredor.bean.ComplaintRequest;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.TagSelection;
import com.melredor.bean.UserInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import app.session.ChatSession;
import stubserver.StubServer;

/**
 * The anchor page, the block list and the guardian ranking as their screens show them, against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDetailScreensTest {
    private StubServer server;
    private LoginResult login;
    private String anchorId;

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
        assertTrue(StrategyConfigApi.syncStrategyConfig());
        TagSelection tab = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(0);
        anchorId = WallApi.fetchPage(tab.getTagName(), tab.getSubTagList().get(0), 1).getData().get(0).getUserId();
    }

    @After
    public void tearDown() {
        System.clearProperty("server.url");
        server.stop();
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.call();
    }

    @Test
    public void anchorPageShowsTheAnchor() throws Exception {
        String nickname = PriceFormatter.fetchUserInfoQuiet(anchorId).getNickname();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorDetailActivity.class)
                .putExtra("user_id", anchorId).putExtra("status", "Online");
        AnchorDetailActivity page = Robolectric.buildActivity(AnchorDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> page.userInfo != null));
        assertEquals(nickname, ((TextView) page.findViewById(R.id.anchor_name)).getText().toString());
    }

    @Test
    public void blockListShowsTheBlockedAnchor() throws Exception {
        assertTrue(ActionApi.handleAction(RuntimeEnvironment.getApplication(), new ComplaintRequest(Long.valueOf(anchorId), "Block")));
        BlockListActivity screen = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.blocked_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(anchorId, screen.blockedUsers.get(0).getBroadcasterId());
    }

    @Test
    public void guardianRankingShowsTheGiver() throws Exception {
        String selfId = login.getUserInfo().getUserId();
        String gift = CoinProductApi.fetchCoinProducts(RuntimeEnvironment.getApplication()).get(0).getCode();
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), selfId, gift, "", 1, anchorId));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardianActivity.class).putExtra("user_id", anchorId);
        GuardianActivity screen = Robolectric.buildActivity(GuardianActivity.class, intent).setup().get();
        GuardianFragment week = (GuardianFragment) screen.fragments.get(0);
        assertTrue(waitFor(() -> !week.guardians.isEmpty()));
        assertEquals(selfId, week.guardians.get(0).getUserId());
    }

    private static ArrayList<MediaItem2> videosOf(UserInfo2 anchor) {
        ArrayList<MediaItem2> videos = new ArrayList<>();
        for (MediaItem2 item : anchor.getMediaList()) {
            if ("video".equals(item.getMediaType())) {
                videos.add(item);
            }
        }
        return videos;
    }

    private AnchorVideoActivity openVideoScreen(UserInfo2 anchor, ArrayList<MediaItem2> videos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorVideoActivity.class)
                .putExtra("MediaList", videos).putExtra("anchorInfo", new Gson().toJson(anchor))
                .putExtra("status", "Online").putExtra("position", 0);
        return Robolectric.buildActivity(AnchorVideoActivity.class, intent).setup().get();
    }

    private JsonArray reports() throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "admin/state").openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("reports");
        }
    }

    @Test
    public void reportMenuOfTheVideoScreenSendsTheReason() throws Exception {
        UserInfo2 anchor = PriceFormatter.fetchUserInfoQuiet(anchorId);
        AnchorVideoActivity screen = openVideoScreen(anchor, videosOf(anchor));
        screen.reportButton.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView block = menu.findViewById(R.id.dialog_block_first_Block);
        block.setText("");
        assertTrue(waitFor(() -> block.getText().length() > 0));
        menu.findViewById(R.id.dialog_block_first_Report).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.rvReport);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 1000);
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(waitFor(() -> reports().size() == 1));
        assertEquals("Fraud", reports().get(0).getAsJsonObject().get("complainSub").getAsString());
        assertEquals(anchorId, reports().get(0).getAsJsonObject().get("broadcasterId").getAsString());
    }

    @Test
    public void videoScreenPagesTheAnchorsVideos() throws Exception {
        UserInfo2 anchor = PriceFormatter.fetchUserInfoQuiet(anchorId);
        ArrayList<MediaItem2> videos = videosOf(anchor);
        assertTrue(!videos.isEmpty());
        AnchorVideoActivity screen = openVideoScreen(anchor, videos);
        assertEquals(anchor.getNickname(), screen.userNameView.getText().toString());
        assertEquals(videos.size(), screen.viewPager.getAdapter().getCount());
    }
}
