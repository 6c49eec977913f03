/*
 * Robolectric tests that drive the anchor page, guardian ranking, follow, block, report,
 * leaderboard and post-call evaluation flows through real screens and check the results both on
 * screen and in server or SharedPreferences state. A local server is started before each test and
 * stopped after it, and most tests begin with reachMain. Because requests finish asynchronously,
 * each step waits on a condition with waitFor before asserting, and layOut is called before view
 * holders are looked up. openMoreMenu is the shared step that waits for the page's block-list
 * request to finish before its menu label is read.
 */
package com.bu.melredor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bu.melredor.activity.StartTestSupport.layOut;
import static com.bu.melredor.activity.StartTestSupport.mine;
import static com.bu.melredor.activity.StartTestSupport.nextStarted;
import static com.bu.melredor.activity.StartTestSupport.open;
import static com.bu.melredor.activity.StartTestSupport.openAnchor;
import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.CoinProductApi;
import com.bu.melredor.api.GiftApi;
import com.melredor.bean.MediaItem2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

import app.util.SpUtils;

/**
 * The anchor page and the social jobs as the screens show them, from the start against the
 * stand-in server. Host 10001 is "Lina" in the seed (2 photos, 1 video, tags Sweet and Singer, 60 coins a minute).
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorsSocialJobsTest {
    /**
     * Broadcaster ids as they appear in server paths, intent extras and the BLOCKLIST preference.
     */
    private static final String LINA = "10001";
    private static final String SOFIA = "10002";
    /**
     * JUnit makes a new instance for each test, so each test gets its own support object.
     */
    private final StartTestSupport support = new StartTestSupport();

    @Before
    public void setUp() {
        // Must run before any screen opens, because reachMain and the direct API calls in the
        // tests talk to this server.
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    /** The anchor page's "more" menu, once its Block/Unblock label is known. */
    private Dialog openMoreMenu(AnchorDetailActivity page) {
        // The right title icon shows the menu. The wait below also requires that no other dialog
        // owned by this page is still showing, because the closing loading dialog marks the end of
        // the block-list request.
        page.titleView.getRightIcon().performClick();
        // the Block/Unblock label is set when the block-list request ends, which closes its loading dialog
        waitFor(() -> page.moreDialog != null && page.moreDialog.isShowing()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d != page.moreDialog && d.getOwnerActivity() == page && d.isShowing()));
        return page.moreDialog;
    }

    @Test
    public void anchorPageShowsProfilePhotosVideosGiftsAndGuardian() {
        MainActivity main = reachMain();
        String selfId = app.session.ChatSession.getInstance().userProfile.getUserId();
        // The first coin product's code is used as the gift, and it is sent before the page opens
        // so that the gift list and guardian data already include it.
        String gift = CoinProductApi.fetchCoinProducts(RuntimeEnvironment.getApplication()).get(0).getCode();
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), selfId, gift, "", 1, LINA));

        AnchorDetailActivity page = openAnchor(main, "Lina");
        // The guardian badge only becomes visible once the page's data has arrived, so the layout
        // and assertions wait for it.
        waitFor(() -> page.guardianUserHead.getVisibility() == View.VISIBLE);
        layOut(page.getWindow().getDecorView());
        assertEquals("Lina", page.anchorName.getText().toString());
        // The price text begins with Lina's 60 coins a minute.
        assertTrue(page.payText.getText().toString().startsWith("60 / "));
        assertTrue(page.discountCallPay.getText().toString().startsWith("48/"));
        // Lina's two tags, Sweet and Singer, give two children in the impression layout.
        assertEquals(2, page.impressionLayout.getChildCount());
        assertTrue(StartTestSupport.showsText(page.impressionLayout, "Sweet"));
        assertEquals(1, page.giftAdapter.getItemCount());
        // The online status arrives by a separate request, so it is awaited rather than asserted.
        waitFor(() -> "Online".contentEquals(page.statusText.getText()));

        // a photo opens full screen at that photo
        assertEquals(2, page.thumbAdapter.getCount());
        // Tapping the first thumbnail shows the full-screen layout, whose pager holds both photos
        // in the same order as photoList.
        page.picViewPager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, page.bigPicLayout.getVisibility());
        assertEquals(2, page.bigPicPager.getAdapter().getCount());
        assertEquals(page.photoList.get(0).getMediaUrl(), page.bigPicUrls.get(0));

        // a video thumbnail opens the video screen with the anchor's videos
        RecyclerView videos = page.videoRecyclerView;
        // Without a layout pass, findViewHolderForAdapterPosition returns null.
        layOut(videos);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        // getNextStartedActivity consumes the intent, so each later call returns the next started
        // screen.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AnchorVideoActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<MediaItem2> list = (ArrayList<MediaItem2>) next.getSerializableExtra("MediaList");
        assertEquals(1, list.size());
        AnchorVideoActivity video = open(next);
        assertEquals("Lina", video.userNameView.getText().toString());

        // the guardian badge opens the anchor's guardian ranking, with this user as the week's giver
        page.guardianLayout.performClick();
        GuardianActivity guardians = open(shadowOf(page).getNextStartedActivity());
        // Page 0 is the week page, and its list fills asynchronously.
        GuardianFragment week = (GuardianFragment) guardians.fragments.get(0);
        waitFor(() -> !week.guardians.isEmpty());
        // The gift sent at the start of this test makes this user the week's top guardian.
        assertEquals(selfId, week.guardians.get(0).getUserId());

        // chat opens the private chat with her (once IM is connected); the call button starts the call screen
        waitFor(() -> io.rong.imlib.RongStandIn.connected);
        page.chatButton.performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINA, next.getStringExtra(io.rong.imkit.utils.RouteUtils.TARGET_ID));
        // The permissions are granted before the call button is tapped, so the call screen starts
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        page.videoCallButton.performClick();
        next = nextStarted();
        assertEquals(AgoraVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINA, next.getStringExtra("to_user_id"));
        assertEquals(6, next.getIntExtra("from_page", 0));
    }

    @Test
    public void followedAnchorShowsInTheFollowsTab() {
        MainActivity main = reachMain();
        AnchorDetailActivity page = openAnchor(main, "Lina");
        page.followButton.performClick();
        // Following is confirmed through the local preference key follow_ plus the anchor id.
        waitFor(() -> SpUtils.getBoolean("follow_" + LINA, false));

        main.messageTab.setChecked(true);
        waitFor(() -> main.messageFragment != null && main.messageFragment.getView() != null);
        layOut(main.getWindow().getDecorView());
        // The tab at position 2 is the follows page, and the earlier layOut makes its view holder
        // available.
        main.messageFragment.tabList.findViewHolderForAdapterPosition(2).itemView.performClick();
        FollowListFragment follows = (FollowListFragment) main.messageFragment.pages.get(2);
        waitFor(() -> follows.getView() != null && follows.adapter.getItemCount() == 1);
        assertEquals(LINA, follows.displayList.get(0).getUserId());
        assertEquals("Lina", follows.displayList.get(0).getNickname());

        // a later tap on her page unfollows her on the server
        StartTestSupport.aSecondLater();
        page.followButton.performClick();
        String selfId = app.session.ChatSession.getInstance().userProfile.getUserId();
        // The server keeps each user's follows as a JSON array, which serializes as "[]" once Lina
        // is removed.
        waitFor(() -> "[]".equals(support.state().getAsJsonObject("users").getAsJsonObject(selfId).get("follows").toString()));
    }

    @Test
    public void giftInAChatThenBackLeavesTheMainScreenWorking() {
        // With the guide marked as shown, the splash screen goes straight on, and the main screen
        // is built from the intent it started.
        SpUtils.putBoolean("shown_guide", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        AnchorDetailActivity page = openAnchor(main.get(), "Lina");
        // 200 is the starting balance. Waiting for it, together with the IM connection, means the
        // balance check and chat are ready before the gift.
        waitFor(() -> io.rong.imlib.RongStandIn.connected && main.get().coinCount == 200);
        page.chatButton.performClick();
        ConversationActivity chat = open(shadowOf(page).getNextStartedActivity());
        chat.giftButton.performClick();
        RecyclerView gifts = chat.giftDialog.findViewById(R.id.rc_gift);
        waitFor(() -> gifts.getAdapter().getItemCount() > 0);
        layOut(gifts);
        // Tapping the first gift sends it, and the gift dialog closing signals that the send
        // finished.
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> !chat.giftDialog.isShowing());
        chat.finish();
        // back on the main screen: its balance check sees the gift and refreshes the promotion entry
        main.pause().resume();
        waitFor(() -> main.get().promotionText.length() > 0);
        main.get().messageTab.setChecked(true);
        waitFor(() -> StartTestSupport.showsText(main.get().messageFragment.getView(), "Lina"));
    }

    @Test
    public void blockedAnchorIsListedAndUnblockRemovesIt() {
        MainActivity main = reachMain();
        AnchorDetailActivity page = openAnchor(main, "Lina");
        Dialog menu = openMoreMenu(page);
        // Before blocking, the first menu entry reads Block.
        assertEquals(page.getString(R.string.block), ((TextView) menu.findViewById(R.id.dialog_block_first_Block)).getText().toString());
        menu.findViewById(R.id.dialog_block_first_Block).performClick();
        // The block shows up as the anchor id inside the BLOCKLIST preference string.
        waitFor(() -> SpUtils.getString("BLOCKLIST", "").contains(LINA));

        // Mine → blocked list
        mine(main).blockedListItem.performClick();
        Intent next = nextStarted();
        assertEquals(BlockListActivity.class.getName(), next.getComponent().getClassName());
        // A controller is used so the test can pause and resume the list around the anchor page.
        ActivityController<BlockListActivity> blockList = Robolectric.buildActivity(BlockListActivity.class, next).setup();
        BlockListActivity screen = blockList.get();
        waitFor(() -> screen.adapter.getItemCount() == 1);
        assertEquals(LINA, screen.blockedUsers.get(0).getBroadcasterId());

        // the row opens the anchor page, whose menu now offers Unblock
        layOut(screen.getWindow().getDecorView());
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        next = nextStarted();
        assertEquals(AnchorDetailActivity.class.getName(), next.getComponent().getClassName());
        // Pausing the list here and resuming it later reproduces a return to it, which makes the
        // list reload.
        blockList.pause();
        AnchorDetailActivity again = open(next);
        // The menu is only opened after the page's user info has loaded.
        waitFor(() -> again.userInfo != null);
        Dialog menu2 = openMoreMenu(again);
        TextView unblock = menu2.findViewById(R.id.dialog_block_first_Block);
        assertEquals(again.getString(R.string.unblock), unblock.getText().toString());
        unblock.performClick();
        waitFor(() -> !SpUtils.getString("BLOCKLIST", "").contains(LINA));

        // back on the blocked list: it reloads and the anchor is gone
        blockList.resume();
        // After the reload, the list is empty and the empty view shows.
        waitFor(() -> screen.adapter.getItemCount() == 0 && screen.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void richCoupleAndAnchorLeaderboardsShowTheirLists() {
        MainActivity main = reachMain();
        String selfId = app.session.ChatSession.getInstance().userProfile.getUserId();
        String gift = CoinProductApi.fetchCoinProducts(RuntimeEnvironment.getApplication()).get(0).getCode();
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), selfId, gift, "", 1, LINA));

        main.homeFragment.rankButton.performClick();
        LeaderboardActivity board = open(nextStarted());
        LeaderboardFragment rich = (LeaderboardFragment) board.pages.get(0);
        waitFor(() -> rich.rankRecyclerView.getAdapter() != null
                && rich.rankRecyclerView.getAdapter().getItemCount() > 0);
        // the seed's two spenders and this user, who now appears with a rank of their own
        assertEquals(3, rich.leaderboardAdapter.getData().size());
        assertEquals("03.", rich.rankText.getText().toString());

        layOut(board.getWindow().getDecorView());
        // Tab 1 is the couple leaderboard.
        board.tabList.findViewHolderForAdapterPosition(1).itemView.performClick();
        LeaderboardFragment couple = (LeaderboardFragment) board.pages.get(1);
        waitFor(() -> couple.coupleAdapter != null && couple.coupleAdapter.getItemCount() > 0);
        // this user's own couple card: first place, with Lina
        assertEquals("Lina", couple.anchorName.getText().toString());
        assertEquals(board.getString(R.string.num_1), couple.coupleRankText.getText().toString());

        layOut(board.getWindow().getDecorView());
        // Tab 2 is the anchor leaderboard, which also fills in the month label.
        board.tabList.findViewHolderForAdapterPosition(2).itemView.performClick();
        LeaderboardFragment anchors = (LeaderboardFragment) board.pages.get(2);
        waitFor(() -> board.monthLabel.getText().length() > 0
                && anchors.rankRecyclerView.getAdapter() != null && anchors.rankRecyclerView.getAdapter().getItemCount() > 0);
    }

    @Test
    public void reportFromThePageMenuAndTheVideoScreenSendsTheReasons() {
        AnchorDetailActivity page = openAnchor(reachMain(), "Lina");
        openMoreMenu(page).findViewById(R.id.dialog_block_first_Report).performClick();
        // The Fraud reason in the second dialog sends the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_block_second_Fraud).performClick();
        // The server keeps reports in a "reports" array, so its size counts the reports sent.
        waitFor(() -> support.state().getAsJsonArray("reports").size() == 1);

        layOut(page.videoRecyclerView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        AnchorVideoActivity video = open(shadowOf(page).getNextStartedActivity());
        video.reportButton.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView block = menu.findViewById(R.id.dialog_block_first_Block);
        // the Block/Unblock label is set when the block-list request ends
        block.setText("");
        waitFor(() -> block.getText().length() > 0);
        menu.findViewById(R.id.dialog_block_first_Report).performClick();
        RecyclerView reasons = layOut(ShadowDialog.getLatestDialog().findViewById(R.id.rvReport));
        // Position 2 of the video screen's reason list is checked by the loop below to send Fraud,
        // the same reason as the page menu.
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> support.state().getAsJsonArray("reports").size() == 2);
        for (com.google.gson.JsonElement report : support.state().getAsJsonArray("reports")) {
            assertEquals("Fraud", report.getAsJsonObject().get("complainSub").getAsString());
            assertEquals(LINA, report.getAsJsonObject().get("broadcasterId").getAsString());
        }
    }

    @Test
    public void afterBlockingOneAnchorAnotherVideoScreenOffersBlock() {
        MainActivity main = reachMain();
        openMoreMenu(openAnchor(main, "Lina")).findViewById(R.id.dialog_block_first_Block).performClick();
        waitFor(() -> SpUtils.getString("BLOCKLIST", "").contains(LINA));

        // Sofia's video screen, from her page's video, and its menu once the block list is back
        AnchorDetailActivity page = openAnchor(main, "Sofia");
        layOut(page.videoRecyclerView);
        page.videoRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        AnchorVideoActivity video = open(shadowOf(page).getNextStartedActivity());
        video.reportButton.performClick();
        TextView block = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_block_first_Block);
        // the block-list request ends by closing its loading dialog
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.ivImage) != null));
        // Only Lina was blocked, so Sofia's menu still offers Block.
        assertEquals(video.getString(R.string.block), block.getText().toString());
        block.performClick();
        waitFor(() -> SpUtils.getString("BLOCKLIST", "").contains(SOFIA));
    }

    @Test
    public void recommendedAnchorsAfterAPaidCallOpenHerPage() {
        MainActivity main = reachMain();
        // a user who has recharged: a third-party order, paid on the server
        String order = ApiClient.getInstance().createService(ApiService.class).createTppOrder(ApiClient.toJsonBody(
                java.util.Map.of("goodsCode", "coins_100"))).blockingFirst().getData().getOrderNo();
        support.admin("pay?orderNo=" + order);
        AnchorDetailActivity page = openAnchor(main, "Lina");
        // The page reloads the profile, so waiting for the recharge flag confirms the payment
        // reached the client.
        waitFor(() -> Boolean.TRUE.equals(app.session.ChatSession.getInstance().userProfile.getRecharge()));
        // not the device's first call (the first one skips the evaluation)
        SpUtils.putInt("HAD_CALL", 1);

        // a call from her page, ended with back and confirm: the evaluation, whose second step lists other anchors
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        page.videoCallButton.performClick();
        AgoraVideoActivity call = open(nextStarted());
        waitFor(() -> call.isCallEstablished);
        call.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The evaluation dialog is recognized by its tvName view showing Lina.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvName) != null
                && "Lina".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText()));
        Dialog evaluation = ShadowDialog.getLatestDialog();
        // Liking moves the evaluation to the step with the rvAnother list.
        evaluation.findViewById(R.id.ivLike).performClick();
        RecyclerView others = evaluation.findViewById(R.id.rvAnother);
        layOut(others);
        assertTrue(others.getAdapter().getItemCount() > 0);
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(AnchorDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first recommended anchor is Sofia, whose id reaches the new anchor page as user_id.
        assertEquals(SOFIA, next.getStringExtra("user_id"));
    }

    @Test
    public void guardianTabsListTheirOwnPeriods() {
        openAnchor(reachMain(), "Lina").guardianLayout.performClick();
        GuardianActivity guardians = open(nextStarted());
        // the seed's gifts to Lina: Marco 12 days ago, Ravi 90 days ago
        TextView[] tabs = {guardians.weekTab, guardians.monthTab, guardians.allTab};
        // Tab i is expected to have i rows: week 0, month 1 (Marco, 12 days ago) and all time 2
        // (Marco and Ravi, 90 days ago).
        for (int i = 0; i < 3; i++) {
            tabs[i].performClick();
            layOut(guardians.getWindow().getDecorView());
            GuardianFragment tab = (GuardianFragment) guardians.fragments.get(i);
            waitFor(() -> tab.getView() != null && tab.contributionText.getText().length() > 0);
            assertEquals(i, tab.adapter.getItemCount());
        }
        assertEquals("Marco", ((GuardianFragment) guardians.fragments.get(1)).guardians.get(0).getNickname());
        // turned (the screen is re-created), each page keeps its period
        ActivityController<GuardianActivity> turned = Robolectric.buildActivity(GuardianActivity.class, guardians.getIntent()).setup();
        turned.get().monthTab.performClick();
        // recreate destroys the screen and rebuilds it, so the pages come back through their
        // no-argument constructor and must read the period from their arguments.
        turned.recreate();
        layOut(turned.get().getWindow().getDecorView());
        int pages = 0;
        for (androidx.fragment.app.Fragment page : turned.get().getSupportFragmentManager().getFragments()) {
            // The fragment manager may hold other fragments, which are skipped.
            if (!(page instanceof GuardianFragment)) continue;
            GuardianFragment tab = (GuardianFragment) page;
            waitFor(() -> tab.getView() != null && tab.contributionText.getText().length() > 0);
            // indexOf maps the restored period to its expected row count: week 0, month 1, all 2.
            // A lost period would give null and -1, which never matches.
            assertEquals(java.util.Arrays.asList("week", "month", "all").indexOf(tab.cycle), tab.adapter.getItemCount());
            pages++;
        }
        // All three pages must have come back.
        assertEquals(3, pages);
    }
}
