package com.bu.melredor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.SPUtils;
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
 * The anchor page and the social jobs (J5, J7, J8, J10, J11) as the screens show them, against the
 * stand-in server. Host 10001 is "Lina" in the seed (2 photos, 1 video, tags Sweet and Singer, 60 coins a minute).
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorsSocialJobsTest {
    private static final String LINA = "10001";
    private static final String SOFIA = "10002";
    private final StartTestSupport support = new StartTestSupport();

    @Before
    public void setUp() throws Exception {
        SPUtils.getInstance().clear();
        // the tap guard keeps the last tap time in a static, but Robolectric's clock starts over in every test
        java.lang.reflect.Field lastTap = app.util.ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        // the anchor page keeps profiles it has loaded in the session for the app's life
        app.session.ChatSession.getInstance().conversationCache.evictAll();
        // and the block state of the last host it looked up
        app.session.ChatSession.getInstance().remembered = false;
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    /** Launcher → guest login → main screen, as the program starts. */
    private MainActivity reachMain() {
        SpUtils.putBoolean("shown_guide", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return StartTestSupport.open(StartTestSupport.nextStarted());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The anchor page as a wall card opens it. */
    private ActivityController<AnchorDetailActivity> openAnchor(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorDetailActivity.class)
                .putExtra("user_id", userId).putExtra("status", "Online");
        ActivityController<AnchorDetailActivity> page = Robolectric.buildActivity(AnchorDetailActivity.class, intent).setup();
        StartTestSupport.waitFor(() -> page.get().userInfo != null && page.get().userExtraInfo != null);
        return page;
    }

    /** The anchor page's "more" menu, once its Block/Unblock label is known. */
    private Dialog openMoreMenu(AnchorDetailActivity page) {
        page.titleView.getRightIcon().performClick();
        // the Block/Unblock label is set when the block-list request ends, which closes its loading dialog
        StartTestSupport.waitFor(() -> page.moreDialog != null && page.moreDialog.isShowing()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d != page.moreDialog && d.getOwnerActivity() == page && d.isShowing()));
        return page.moreDialog;
    }

    @Test
    public void anchorPageShowsProfilePhotosVideosGiftsAndGuardian() {
        reachMain();
        String selfId = app.session.ChatSession.getInstance().userProfile.getUserId();
        String gift = CoinProductApi.fetchCoinProducts(RuntimeEnvironment.getApplication()).get(0).getCode();
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), selfId, gift, "", 1, LINA));

        AnchorDetailActivity page = openAnchor(LINA).get();
        StartTestSupport.waitFor(() -> page.guardianUserHead.getVisibility() == View.VISIBLE);
        layOut(page.getWindow().getDecorView());
        assertEquals("Lina", page.anchorName.getText().toString());
        assertTrue(page.payText.getText().toString().startsWith("60 / "));
        assertTrue(page.discountCallPay.getText().toString().startsWith("48/"));
        assertEquals(2, page.impressionLayout.getChildCount());
        assertTrue(StartTestSupport.showsText(page.impressionLayout, "Sweet"));
        assertEquals(1, page.giftAdapter.getItemCount());
        StartTestSupport.waitFor(() -> "Online".contentEquals(page.statusText.getText()));

        // a photo opens full screen at that photo
        assertEquals(2, page.thumbAdapter.getCount());
        page.picViewPager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, page.bigPicLayout.getVisibility());
        assertEquals(2, page.bigPicPager.getAdapter().getCount());
        assertEquals(page.photoList.get(0).getMediaUrl(), page.bigPicUrls.get(0));

        // a video thumbnail opens the video screen with the anchor's videos
        RecyclerView videos = page.videoRecyclerView;
        layOut(videos);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AnchorVideoActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<MediaItem2> list = (ArrayList<MediaItem2>) next.getSerializableExtra("MediaList");
        assertEquals(1, list.size());
        AnchorVideoActivity video = StartTestSupport.open(next);
        assertEquals("Lina", video.userNameView.getText().toString());

        // the guardian badge opens the anchor's guardian ranking
        page.guardianLayout.performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(GuardianActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINA, next.getStringExtra("user_id"));

        // chat opens the private chat with her (once IM is connected); the call button starts the call screen
        StartTestSupport.waitFor(() -> io.rong.imlib.RongStandIn.connected);
        page.chatButton.performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINA, next.getStringExtra(io.rong.imkit.utils.RouteUtils.TARGET_ID));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        page.videoCallButton.performClick();
        next = StartTestSupport.nextStarted();
        assertEquals(AgoraVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINA, next.getStringExtra("to_user_id"));
        assertEquals(6, next.getIntExtra("from_page", 0));
    }

    @Test
    public void followedAnchorShowsInTheFollowsTab() {
        MainActivity main = reachMain();
        AnchorDetailActivity page = openAnchor(LINA).get();
        page.followButton.performClick();
        StartTestSupport.waitFor(() -> SpUtils.getBoolean("follow_" + LINA, false));

        main.messageTab.setChecked(true);
        StartTestSupport.waitFor(() -> main.messageFragment != null && main.messageFragment.getView() != null);
        layOut(main.getWindow().getDecorView());
        main.messageFragment.tabList.findViewHolderForAdapterPosition(2).itemView.performClick();
        FollowListFragment follows = (FollowListFragment) main.messageFragment.pages.get(2);
        StartTestSupport.waitFor(() -> follows.getView() != null && follows.adapter.getItemCount() == 1);
        assertEquals(LINA, follows.displayList.get(0).getUserId());
        assertEquals("Lina", follows.displayList.get(0).getNickname());
    }

    @Test
    public void giftInAChatThenBackLeavesTheMainScreenWorking() {
        SpUtils.putBoolean("shown_guide", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, StartTestSupport.nextStarted()).setup();
        AnchorDetailActivity page = openAnchor(LINA).get();
        StartTestSupport.waitFor(() -> io.rong.imlib.RongStandIn.connected && main.get().coinCount == 200);
        page.chatButton.performClick();
        ConversationActivity chat = StartTestSupport.open(shadowOf(page).getNextStartedActivity());
        chat.giftButton.performClick();
        RecyclerView gifts = chat.giftDialog.findViewById(R.id.rc_gift);
        StartTestSupport.waitFor(() -> gifts.getAdapter().getItemCount() > 0);
        layOut(gifts);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartTestSupport.waitFor(() -> !chat.giftDialog.isShowing());
        chat.finish();
        // back on the main screen: its balance check sees the gift and refreshes the promotion entry
        main.pause().resume();
        StartTestSupport.waitFor(() -> main.get().promotionText.length() > 0);
        main.get().messageTab.setChecked(true);
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(main.get().messageFragment.getView(), "Lina"));
    }

    @Test
    public void blockedAnchorIsListedAndUnblockRemovesIt() {
        MainActivity main = reachMain();
        AnchorDetailActivity page = openAnchor(LINA).get();
        Dialog menu = openMoreMenu(page);
        assertEquals(page.getString(R.string.block), ((TextView) menu.findViewById(R.id.dialog_block_first_Block)).getText().toString());
        menu.findViewById(R.id.dialog_block_first_Block).performClick();
        StartTestSupport.waitFor(() -> SpUtils.getString("BLOCKLIST", "").contains(LINA));

        // Mine → blocked list
        main.mineTab.setChecked(true);
        StartTestSupport.waitFor(() -> main.mineFragment != null && main.mineFragment.getView() != null);
        main.mineFragment.blockedListItem.performClick();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(BlockListActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BlockListActivity> blockList = Robolectric.buildActivity(BlockListActivity.class, next).setup();
        BlockListActivity screen = blockList.get();
        StartTestSupport.waitFor(() -> screen.adapter.getItemCount() == 1);
        assertEquals(LINA, screen.blockedUsers.get(0).getBroadcasterId());

        // the row opens the anchor page, whose menu now offers Unblock
        layOut(screen.getWindow().getDecorView());
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        next = StartTestSupport.nextStarted();
        assertEquals(AnchorDetailActivity.class.getName(), next.getComponent().getClassName());
        blockList.pause();
        AnchorDetailActivity again = StartTestSupport.open(next);
        StartTestSupport.waitFor(() -> again.userInfo != null);
        Dialog menu2 = openMoreMenu(again);
        TextView unblock = menu2.findViewById(R.id.dialog_block_first_Block);
        assertEquals(again.getString(R.string.unblock), unblock.getText().toString());
        unblock.performClick();
        StartTestSupport.waitFor(() -> !SpUtils.getString("BLOCKLIST", "").contains(LINA));

        // back on the blocked list: it reloads and the anchor is gone
        blockList.resume();
        StartTestSupport.waitFor(() -> screen.adapter.getItemCount() == 0 && screen.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void richAndCoupleLeaderboardsShowTheirLists() {
        MainActivity main = reachMain();
        String selfId = app.session.ChatSession.getInstance().userProfile.getUserId();
        String gift = CoinProductApi.fetchCoinProducts(RuntimeEnvironment.getApplication()).get(0).getCode();
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), selfId, gift, "", 1, LINA));

        main.homeFragment.rankButton.performClick();
        LeaderboardActivity board = StartTestSupport.open(StartTestSupport.nextStarted());
        LeaderboardFragment rich = (LeaderboardFragment) board.pages.get(0);
        StartTestSupport.waitFor(() -> rich.rankRecyclerView.getAdapter() != null
                && rich.rankRecyclerView.getAdapter().getItemCount() > 0);
        // the seed's two spenders and this user, who now appears with a rank of their own
        assertEquals(3, rich.leaderboardAdapter.getData().size());
        assertEquals("03.", rich.rankText.getText().toString());

        layOut(board.getWindow().getDecorView());
        board.tabList.findViewHolderForAdapterPosition(1).itemView.performClick();
        LeaderboardFragment couple = (LeaderboardFragment) board.pages.get(1);
        StartTestSupport.waitFor(() -> couple.coupleAdapter != null && couple.coupleAdapter.getItemCount() > 0);
        // this user's own couple card: first place, with Lina
        assertEquals("Lina", couple.anchorName.getText().toString());
        assertEquals(board.getString(R.string.num_1), couple.coupleRankText.getText().toString());
    }

    @Test
    public void afterBlockingOneAnchorAnotherVideoScreenOffersBlock() {
        reachMain();
        openMoreMenu(openAnchor(LINA).get()).findViewById(R.id.dialog_block_first_Block).performClick();
        StartTestSupport.waitFor(() -> SpUtils.getString("BLOCKLIST", "").contains(LINA));

        // Sofia's video screen, from her page's video, and its menu once the block list is back
        AnchorDetailActivity page = openAnchor(SOFIA).get();
        layOut(page.videoRecyclerView);
        page.videoRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        AnchorVideoActivity video = StartTestSupport.open(shadowOf(page).getNextStartedActivity());
        video.reportButton.performClick();
        TextView block = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_block_first_Block);
        // the block-list request ends by closing its loading dialog
        StartTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.ivImage) != null));
        assertEquals(video.getString(R.string.block), block.getText().toString());
        block.performClick();
        StartTestSupport.waitFor(() -> SpUtils.getString("BLOCKLIST", "").contains(SOFIA));
    }

    @Test
    public void recommendedAnchorsAfterAPaidCallOpenHerPage() throws Exception {
        reachMain();
        // a user who has recharged: a third-party order, paid on the server
        String order = ApiClient.getInstance().createService(ApiService.class).createTppOrder(ApiClient.toJsonBody(
                java.util.Map.of("goodsCode", "coins_100"))).blockingFirst().getData().getOrderNo();
        java.net.HttpURLConnection pay = (java.net.HttpURLConnection) new java.net.URL(support.server.baseUrl() + "admin/pay?orderNo=" + order).openConnection();
        pay.setRequestMethod("POST");
        pay.getInputStream().close();
        AnchorDetailActivity page = openAnchor(LINA).get();
        StartTestSupport.waitFor(() -> Boolean.TRUE.equals(app.session.ChatSession.getInstance().userProfile.getRecharge()));
        // not the device's first call (the first one skips the evaluation)
        SpUtils.putInt("HAD_CALL", 1);

        // a call from her page, ended with back and confirm: the evaluation, whose second step lists other anchors
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        page.videoCallButton.performClick();
        AgoraVideoActivity call = StartTestSupport.open(StartTestSupport.nextStarted());
        StartTestSupport.waitFor(() -> call.isCallEstablished);
        call.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        StartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvName) != null
                && "Lina".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText()));
        Dialog evaluation = ShadowDialog.getLatestDialog();
        evaluation.findViewById(R.id.ivLike).performClick();
        RecyclerView others = evaluation.findViewById(R.id.rvAnother);
        layOut(others);
        assertTrue(others.getAdapter().getItemCount() > 0);
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(AnchorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SOFIA, next.getStringExtra("user_id"));
    }

    @Test
    public void guardianTabsListTheirOwnPeriods() {
        reachMain();
        openAnchor(LINA).get().guardianLayout.performClick();
        GuardianActivity guardians = StartTestSupport.open(StartTestSupport.nextStarted());
        // the seed's gifts to Lina: Marco 12 days ago, Ravi 90 days ago
        TextView[] tabs = {guardians.weekTab, guardians.monthTab, guardians.allTab};
        for (int i = 0; i < 3; i++) {
            tabs[i].performClick();
            layOut(guardians.getWindow().getDecorView());
            GuardianFragment tab = (GuardianFragment) guardians.fragments.get(i);
            StartTestSupport.waitFor(() -> tab.getView() != null && tab.contributionText.getText().length() > 0);
            assertEquals(i, tab.adapter.getItemCount());
        }
        assertEquals("Marco", ((GuardianFragment) guardians.fragments.get(1)).guardians.get(0).getNickname());
    }
}
