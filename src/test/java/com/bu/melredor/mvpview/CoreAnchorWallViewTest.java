package com.bu.melredor.mvpview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.HomeFragment;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The anchor wall as the home tab hosts it: first page loaded from the server into the grid, a card opens the anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreAnchorWallViewTest {
    private StubServer server;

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
        assertNotNull(LoginApi.guestLogin(RuntimeEnvironment.getApplication()));
        assertTrue(StrategyConfigApi.syncStrategyConfig());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.url");
        server.stop();
    }

    @Test
    public void firstPageFillsGridAndCardOpensAnchor() throws Exception {
        // The main screen adds its home tab while it is being created, before its window is shown.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).create();
        BaseActivity activity = controller.get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        controller.start().resume().visible();
        AnchorWallView wall = home.walls.get(0);
        RecyclerView grid = wall.findViewById(R.id.anchor_recyclerview);

        assertTrue("anchors loaded", waitFor(() -> grid.getAdapter().getItemCount() > 0, 10000));
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        String name = ((TextView) first.itemView.findViewById(R.id.name)).getText().toString();
        assertTrue(name.length() > 0);

        first.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnchorDetailActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getStringExtra("user_id"));
        assertEquals(name, started.getStringExtra("name"));
    }

    static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return condition.call();
    }
}
