package com.bu.melredor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bu.melredor.bean.result.LoginResult;
import com.melredor.bean.AvatarInfo;
import com.melredor.bean.BlockListRequest;
import com.melredor.bean.BlockUserRequest;
import com.melredor.bean.BroadcasterProfile;
import com.melredor.bean.CoinAmount;
import com.melredor.bean.CoinProduct;
import com.melredor.bean.ComplaintRequest;
import com.melredor.bean.FileInfo;
import com.melredor.bean.FollowRequest;
import com.melredor.bean.PageRequest;
import com.melredor.bean.TagSelection;
import com.melredor.bean.UnfollowRequest;
import com.melredor.bean.UserBrief;
import com.melredor.bean.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.session.ChatSession;
import stubserver.StubServer;

/**
 * The social and gift jobs through the app's own blocking helpers, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private StubServer server;
    private Context context;
    private LoginResult login;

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
        context = RuntimeEnvironment.getApplication();
        login = LoginApi.guestLogin(context);
        assertNotNull(login);
    }

    @After
    public void tearDown() {
        System.clearProperty("server.url");
        server.stop();
    }

    /** The first anchor of the first wall tab, as the home wall shows it. */
    private String firstAnchorId() {
        assertTrue(StrategyConfigApi.syncStrategyConfig());
        TagSelection tab = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(0);
        List<UserProfile> page = WallApi.fetchPage(tab.getTagName(), tab.getSubTagList().get(0), 1).getData();
        return page.get(0).getUserId();
    }

    private List<String> followedIds() {
        List<String> ids = new ArrayList<>();
        for (UserBrief brief : ListQueryApi.queryList(context, new PageRequest(1000, 1))) {
            ids.add(brief.getUserId());
        }
        return ids;
    }

    private List<String> blockedIds() {
        List<String> ids = new ArrayList<>();
        for (BroadcasterProfile profile : ApiClient.getInstance().createService(ApiService.class)
                .observeBlockList(ApiClient.toJsonBody(new BlockListRequest())).blockingFirst().getData()) {
            ids.add(profile.getBroadcasterId());
        }
        return ids;
    }

    @Test
    public void followThenUnfollow() {
        String anchorId = firstAnchorId();
        assertTrue(LoginChecker.checkLogin(context, new FollowRequest(anchorId)));
        assertTrue(followedIds().contains(anchorId));
        assertTrue(ImLoginApi.imLogin(context, new UnfollowRequest(anchorId)));
        assertFalse(followedIds().contains(anchorId));
    }

    @Test
    public void blockThenUnblock() {
        String anchorId = firstAnchorId();
        assertTrue(ActionApi.handleAction(context, new ComplaintRequest(Long.valueOf(anchorId), "Block")));
        assertTrue(blockedIds().contains(anchorId));
        assertTrue(ChatAuthChecker.checkChatAuth(context, new BlockUserRequest(Long.valueOf(anchorId))));
        assertFalse(blockedIds().contains(anchorId));
    }

    @Test
    public void giftLowersTheBalance() {
        String anchorId = firstAnchorId();
        String selfId = login.getUserInfo().getUserId();
        int before = PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins();
        CoinProduct gift = CoinProductApi.fetchCoinProducts(context).get(0);
        CoinAmount after = GiftApi.sendGift(context, selfId, gift.getCode(), "", 1, anchorId);
        assertEquals(before - gift.getCoinPrice(), (int) after.getCoins());
        assertEquals(before - gift.getCoinPrice(), (int) PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins());
    }

    @Test
    public void uploadedPhotoBecomesTheAvatar() throws IOException {
        File photo = File.createTempFile("avatar", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        assertNotNull(ConfigApi2.fetchConfig());
        FileInfo uploaded = MultipartUploadApi.uploadFile(photo.getPath());
        assertNotNull(uploaded);
        assertTrue(VerifyApi.fetchVerify(new AvatarInfo(uploaded.getFilename())));
        String selfId = login.getUserInfo().getUserId();
        assertTrue(PriceFormatter.fetchUserInfoQuiet(selfId).getAvatar().contains(uploaded.getFilename()));
    }
}
