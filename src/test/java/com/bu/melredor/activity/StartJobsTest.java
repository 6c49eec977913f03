/*
 * Starts from SplashActivity or reachMain with a paused main looper and checks the start flow and
 * the main screen's own parts: guide, guest login, home polling, token expiry, the Me tab,
 * settings and the home region filter. Started intents are read one at a time with nextStarted and
 * the next activity is opened from them, so each step sees exactly what the last one launched.
 * Asynchronous results are awaited with waitFor, and settings changes are also read back from the
 * server or SpUtils to show they were kept.
 */
package com.bu.melredor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bu.melredor.activity.StartTestSupport.mine;
import static com.bu.melredor.activity.StartTestSupport.reachMain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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

import java.time.Duration;

import app.dialog.CountrySelectionDialog;
import app.session.ChatSession;
import app.util.LanguageManager;
import app.util.SpUtils;

/** The start jobs and the main screen's own tabs and settings, from the launcher. */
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
        // No shown_guide flag is set yet, so the splash must start GuideActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = StartTestSupport.open(next);
        // Moving to the last page is what makes the start button appear.
        guide.guidePager.setCurrentItem(guide.guidePager.getAdapter().getCount() - 1);
        StartTestSupport.waitFor(() -> guide.startButton.getVisibility() == View.VISIBLE);
        guide.startButton.performClick();
        // The start button records shown_guide and sends the user back to the splash.
        assertTrue(SpUtils.getBoolean("shown_guide", false));
        assertEquals(SplashActivity.class.getName(), StartTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void guestLoginReachesMainWithHostsOnHome() {
        MainActivity main = reachMain();
        assertFalse(ChatSession.getInstance().accessToken.isEmpty());
        assertEquals(Boolean.FALSE, ChatSession.getInstance().reviewPkg);
        assertTrue(main.homeTab.isChecked());
        assertFalse(main.homeFragment.walls.isEmpty());
        // a host of the stand-in's seed appears on the first wall
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(main.homeFragment.walls.get(0), "Lina"));
    }

    @Test
    public void homeWallPollsHostStatusOnlyWhileResumed() throws InterruptedException {
        // shown_guide is set first so the intent the splash starts can be used to build
        // MainActivity directly.
        SpUtils.putBoolean("shown_guide", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, StartTestSupport.nextStarted()).setup();
        View wall = main.get().homeFragment.walls.get(0);
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(wall, "Lina"));
        // Paused before the server's status changes, so only a poll while paused could pick it up.
        main.pause();
        support.admin("status?hostId=10001&status=Live");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Thread.sleep(1000);
        // Fifteen seconds of looper time, one real second for background replies, then another
        // idle: a poll scheduled in that span would have had time to show.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StartTestSupport.showsText(wall, "Live"));
        // Once resumed the wall must show "Live", proving polling starts again.
        main.resume();
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(wall, "Live"));
    }

    @Test
    public void expiredTokenGoesBackToStart() {
        MainActivity main = reachMain();
        // A token the server refuses; the next coin fetch must send the user back to the splash.
        ChatSession.getInstance().accessToken = "expired";
        main.fetchCoinInfo();
        Intent next = StartTestSupport.nextStarted();
        // Other intents started along the way are skipped until the one for SplashActivity.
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
        // A guest login gives a nickname starting with "Guest"; the Me tab must show it together
        // with 200 coins.
        assertTrue(nickname.startsWith("Guest"));
        MineFragment mine = mine(main);
        StartTestSupport.waitFor(() -> nickname.contentEquals(mine.nameView.getText())
                && "200".contentEquals(mine.coinsItem.getDesc().getText()));
        assertTrue(mine.levelView.getText().toString().startsWith("LV"));
    }

    @Test
    public void languageChosenInSettingsIsApplied() {
        reachMain();
        // Switches to Spanish and checks locale and texts, then switches back to English and
        // checks the English texts.
        MainActivity main = pickLanguage("es");
        assertEquals("es", main.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Español", LanguageManager.getLanguageDisplayName(main));
        assertShows(main, "Inicio", "Mis monedas", "Idioma");
        assertShows(pickLanguage("en"), "Home", "My coins", "Language");
    }

    /** Settings → Language → the option with this code; returns the main screen the app restarts. */
    private static MainActivity pickLanguage(String code) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.languageRow.performClick();
        android.app.AlertDialog list = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        int index = -1;
        for (int i = 0; i < LanguageManager.getSupportedLanguages().size(); i++) {
            // The index is the code's position in getSupportedLanguages, so the dialog must list
            // languages in that same order.
            if (LanguageManager.getSupportedLanguages().get(i).code.equals(code)) index = i;
        }
        shadowOf(list).clickOnItem(index);
        // Picking a language restarts MainActivity; that intent is opened and the new main screen
        // returned.
        Intent next = StartTestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return StartTestSupport.open(next);
    }

    /** The bottom tabs, the Me tab and Settings show these texts. */
    private static void assertShows(MainActivity main, String homeTab, String myCoins, String language) {
        assertEquals(homeTab, main.homeTab.getText().toString());
        // The Me tab is checked so mineFragment and its view exist before coinsItem is read.
        main.mineTab.setChecked(true);
        StartTestSupport.waitFor(() -> main.mineFragment != null && main.mineFragment.getView() != null
                && myCoins.contentEquals(main.mineFragment.coinsItem.getName().getText()));
        // A new SettingActivity is built so its texts come from the language now applied.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(StartTestSupport.showsText(setting.getWindow().getDecorView(), language));
    }

    @Test
    public void doNotDisturbIsSwitchedOnAfterConfirm() {
        reachMain();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Off for a new guest, so the tap below asks to switch it on.
        assertFalse(setting.callSwitch.isChecked());
        tap(setting.callSwitch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the switch only changes once the user confirms and the server agrees
        assertFalse(setting.callSwitch.isChecked());
        // Confirming sends the change; the switch turns on only after the server's reply.
        dialog.findViewById(R.id.tvConfirm).performClick();
        StartTestSupport.waitFor(() -> setting.callSwitch.isChecked());
        // the server keeps it: the user's profile now says so
        String userId = ChatSession.getInstance().loginResult.getUserInfo().getUserId();
        // Read back from the server by the logged-in user's id, so a change that only shows
        // locally fails.
        assertEquals(Boolean.TRUE, PriceFormatter.fetchUserInfoQuiet(userId).getSwitchNotDisturbCall());
    }

    /** A finger tap (MySwitch only reacts to touches). */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Down and up at (1,1) with time 0 form one tap inside the view.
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
        // Read with default true, so false means the flag was written false, not merely missing.
        assertFalse(SpUtils.getBoolean("has_login", true));
    }

    @Test
    public void homeRegionFilterShowsOnlyThatRegion() {
        MainActivity main = reachMain();
        HomeFragment home = main.homeFragment;
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(home.walls.get(0), "Lina"));
        // a finger on the banner turns the wall's pull-refresh off; the region pick must refresh all the same
        View banner = home.walls.get(0).findViewById(R.id.rl_banner);
        StartTestSupport.waitFor(() -> banner.isShown() && banner.getWidth() > 0);
        // Down at x=10, a move to x=200 after 50 ms and up after 100 ms make a 190 px horizontal
        // swipe across the banner.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200, 10, 0));
        home.regionButton.performClick();
        CountrySelectionDialog dialog = (CountrySelectionDialog) ShadowDialog.getLatestDialog();
        RecyclerView.Adapter<CountrySelectionDialog.CountryViewHolder> adapter = dialog.countryList.getAdapter();
        // The row is CO's position in ChatSession.pendingIds, so the adapter must list countries
        // in that order.
        int row = ChatSession.getInstance().pendingIds.indexOf("CO");
        CountrySelectionDialog.CountryViewHolder holder = adapter.onCreateViewHolder(dialog.countryList, 0);
        // Created and bound by hand at that position, so the test does not depend on the list
        // scrolling to the row.
        adapter.onBindViewHolder(holder, row);
        assertEquals("COLOMBIA", holder.nameView.getText().toString());
        // Besides the upper-case name, the row must show some flag text.
        assertFalse(holder.flagView.getText().toString().isEmpty());
        holder.rowLayout.performClick();
        // Sofia (CO) stays, Lina (PH) goes
        StartTestSupport.waitFor(() -> StartTestSupport.showsText(home.walls.get(0), "Sofia")
                && !StartTestSupport.showsText(home.walls.get(0), "Lina"));
    }

    @Test
    public void aboutShowsManifestVersion() {
        mine(reachMain()).aboutItem.performClick();
        AboutActivity about = StartTestSupport.open(StartTestSupport.nextStarted());
        // The version text is built from the manifest's version, "1.0.0" here.
        assertEquals("Version 1.0.0", about.versionText.getText().toString());
    }

    @Test
    public void myLevelFromMineShowsLevelTable() {
        mine(reachMain()).levelItem.performClick();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(MyLevelActivity.class.getName(), next.getComponent().getClassName());
        MyLevelActivity level = StartTestSupport.open(next);
        // Both the needed-coins text and five level rows come from the server, so both are awaited
        // together.
        StartTestSupport.waitFor(() -> level.needCoinsView.getText().length() > 0
                && level.levelRecyclerView.getAdapter().getItemCount() == 5);
    }
}
