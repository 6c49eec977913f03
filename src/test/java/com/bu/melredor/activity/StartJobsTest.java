package com.bu.melredor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bu.melredor.activity.StartTestSupport.mine;
import static com.bu.melredor.activity.StartTestSupport.reachMain;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.PriceFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.CountrySelectionDialog;
import app.session.ChatSession;
import app.util.LanguageManager;
import app.util.SpUtils;

/** The start jobs (J1-J3) and the main screen's own tabs and settings (J4, J33, J38), from the launcher. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {
    private final StartTestSupport support = new StartTestSupport();

    @Before
    public void setUp() {
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    @Test
    public void firstRunShowsGuideThenStart() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = StartTestSupport.open(next);
        guide.guidePager.setCurrentItem(guide.guidePager.getAdapter().getCount() - 1);
        StartTestSupport.waitFor(() -> guide.startButton.getVisibility() == View.VISIBLE);
        guide.startButton.performClick();
        assertTrue(SpUtils.getBoolean("shown_guide", false));
        assertEquals(SplashActivity.class.getName(), StartTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void guestLoginReachesMainWithHostsOnHome() {
        MainActivity main = reachMain();
        assertFalse(ChatSession.getInstance().mode.isEmpty());
        assertEquals(Boolean.FALSE, ChatSession.getInstance().online);
        assertTrue(main.homeTab.isChecked());
        assertFalse(main.homeFragment.walls.isEmpty());
        // a host of the stand-in's seed appears on the first wall
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(main.homeFragment.walls.get(0), "Lina"));
    }

    @Test
    public void expiredTokenGoesBackToStart() {
        MainActivity main = reachMain();
        ChatSession.getInstance().mode = "expired";
        main.fetchCoinInfo();
        Intent next = StartTestSupport.nextStarted();
        while (!next.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            next = StartTestSupport.nextStarted();
        }
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mineTabShowsProfile() {
        MainActivity main = reachMain();
        String nickname = ChatSession.getInstance().userProfile.getNickname();
        assertTrue(nickname.startsWith("Guest"));
        MineFragment mine = mine(main);
        StartTestSupport.waitFor(() -> nickname.contentEquals(mine.nameView.getText())
                && "200".contentEquals(mine.coinsItem.getDesc().getText()));
        assertTrue(mine.levelView.getText().toString().startsWith("LV"));
    }

    @Test
    public void languageChosenInSettingsIsApplied() {
        reachMain();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        setting.languageRow.performClick();
        android.app.AlertDialog list = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        int spanish = -1;
        for (int i = 0; i < LanguageManager.getSupportedLanguages().size(); i++) {
            if (LanguageManager.getSupportedLanguages().get(i).code.equals("es")) spanish = i;
        }
        shadowOf(list).clickOnItem(spanish);
        Intent next = StartTestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = StartTestSupport.open(next);
        assertEquals("es", main.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Español", LanguageManager.getLanguageDisplayName(main));
    }

    @Test
    public void doNotDisturbIsSwitchedOnAfterConfirm() {
        reachMain();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(setting.callSwitch.isChecked());
        tap(setting.callSwitch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the switch only changes once the user confirms and the server agrees
        assertFalse(setting.callSwitch.isChecked());
        dialog.findViewById(R.id.tvConfirm).performClick();
        StartTestSupport.waitFor(() -> setting.callSwitch.isChecked());
        // the server keeps it: the user's profile now says so
        String userId = ChatSession.getInstance().loginResult.getUserInfo().getUserId();
        assertEquals(Boolean.TRUE, PriceFormatter.fetchUserInfoQuiet(userId).getSwitchNotDisturbCall());
    }

    /** A finger tap (MySwitch only reacts to touches). */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void deleteAccountGoesBackToStart() {
        reachMain();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.deleteAccountRow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_delete_confirm)).performClick();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SpUtils.getBoolean("has_login", true));
    }

    @Test
    public void homeRegionFilterShowsOnlyThatRegion() {
        MainActivity main = reachMain();
        HomeFragment home = main.homeFragment;
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(home.walls.get(0), "Lina"));
        home.regionButton.performClick();
        CountrySelectionDialog dialog = (CountrySelectionDialog) ShadowDialog.getLatestDialog();
        RecyclerView.Adapter<CountrySelectionDialog.CountryViewHolder> adapter = dialog.countryList.getAdapter();
        int row = ChatSession.getInstance().pendingIds.indexOf("Latin America");
        CountrySelectionDialog.CountryViewHolder holder = adapter.onCreateViewHolder(dialog.countryList, 0);
        adapter.onBindViewHolder(holder, row);
        holder.rowLayout.performClick();
        // Sofia (Latin America) stays, Lina (Asia) goes
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(home.walls.get(0), "Sofia")
                && !StartTestSupport.showsText(home.walls.get(0), "Lina"));
    }

    @Test
    public void myLevelFromMineShowsLevelTable() {
        mine(reachMain()).levelItem.performClick();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(MyLevelActivity.class.getName(), next.getComponent().getClassName());
        MyLevelActivity level = StartTestSupport.open(next);
        StartTestSupport.waitFor(() -> level.needCoinsView.getText().length() > 0
                && level.levelRecyclerView.getAdapter().getItemCount() == 5);
    }
}
