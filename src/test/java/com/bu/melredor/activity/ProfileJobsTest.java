/*
 * Robolectric tests that change the avatar, the profile fields and the profile photos, with the
 * main looper paused and the server from StartTestSupport started before each test and stopped
 * after it. Screens are reached from the Me tab, or through openEditProfile. Helpers act as the
 * user: answerPick hands a freshly written PNG back to the pending gallery pick, and chooseDate
 * fires the date picker's callback. Where a test saves something, it reads the profile back with
 * serverProfile, so the asserts check what the server stored and not only what the screen shows.
 * The tests also cover an under-18 birthday that is refused and a photo upload that fails when no
 * upload policy is present.
 */
package com.bu.melredor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bu.melredor.activity.StartTestSupport.mine;
import static com.bu.melredor.activity.StartTestSupport.reachMain;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.bu.melredor.api.PriceFormatter;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.UserInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

import app.session.ChatSession;

/** Changing the avatar (Me tab) and editing the profile / profile photos, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileJobsTest {
    private final StartTestSupport support = new StartTestSupport();

    @Before
    public void setUp() {
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    /** Me tab → edit → EditProfileActivity. */
    private EditProfileActivity openEditProfile() {
        // The click only records an Intent. Checking its target class first makes a wrong screen
        // fail with a clear message instead of a cast error.
        mine(reachMain()).editIcon.performClick();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        return StartTestSupport.open(next);
    }

    /** A small real PNG the "gallery" hands back. */
    private static Uri pickedImage(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A real 64×48 PNG is written so the upload step gets image bytes that decode. The same
        // name overwrites the earlier file in the cache directory.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Answers the gallery pick the activity started. */
    private static void answerPick(Activity activity, Uri image) {
        ShadowActivity shadow = shadowOf(activity);
        // This takes the pending pick off the shadow's queue, so each call answers one pick, and
        // the assert fails if the screen started something other than ACTION_PICK.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result is delivered as RESULT_OK with the image Uri as data, the way a gallery would
        // return it.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** The user sets a date in the birthday picker. */
    private static void chooseDate(DatePickerDialog date, int year, int month, int day) {
        ShadowDatePickerDialog shadow = (ShadowDatePickerDialog) Shadow.extract(date);
        // The listener is called directly with the chosen values, as if the user had confirmed the
        // dialog. Months are 0-based Calendar values.
        shadow.getOnDateSetListenerCallback().onDateSet(date.getDatePicker(), year, month, day);
    }

    private static UserInfo2 serverProfile() {
        // The profile is fetched from the server on each call, so it reflects what was stored and
        // not the app's cached session profile.
        return PriceFormatter.fetchUserInfoQuiet(ChatSession.getInstance().userProfile.getUserId());
    }

    @Test
    public void avatarPickedOnMeTabIsUploadedAndShown() throws Exception {
        MainActivity main = reachMain();
        MineFragment mine = mine(main);
        String before = serverProfile().getAvatarUrl();
        // storage permission asked first; the pick starts once it is granted
        mine.avatarView.performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not call back on a permission request, so the test delivers request
        // code 1 with a granted result by hand, after granting the permission on the application
        // shadow.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The avatar view stays disabled from the moment the pick starts, which marks the work as
        // pending.
        assertFalse(mine.avatarView.isEnabled());
        answerPick(main, pickedImage("avatar.png"));
        // The avatar view is enabled again once the upload and update are done, so the test waits
        // on that before reading the server.
        StartTestSupport.waitFor(() -> mine.avatarView.isEnabled());
        String after = serverProfile().getAvatarUrl();
        assertNotEquals(before, after);
        // The new URL must point under the upload policy's directory, which proves the picked file
        // was uploaded and not merely shown.
        assertTrue(after.contains(ChatSession.getInstance().configInfo.getDir()));
        assertEquals(after, ChatSession.getInstance().userProfile.getAvatarUrl());
        assertEquals("Avatar updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedProfileIsSavedAndReadBack() throws Exception {
        EditProfileActivity edit = openEditProfile();
        // The permission is granted up front, so the camera button goes straight to the gallery
        // pick without a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        edit.cameraButton.performClick();
        answerPick(edit, pickedImage("new-avatar.png"));
        edit.nicknameEdit.setText("Mira");
        edit.birthView.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        chooseDate(date, 2000, Calendar.MAY, 6);
        // Calendar.MAY is 4 because months are 0-based, yet the view must show "05": the screen
        // adds one and pads to two digits.
        assertEquals("2000-05-06", edit.birthView.getText().toString());
        edit.countryView.performClick();
        // With the looper paused, a dialog posted to the main thread appears only after the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list is searched for "Japan" by text rather than by a fixed index, so the order of
        // the country list does not matter.
        for (int i = 0; i < countries.getListView().getCount(); i++) {
            if ("Japan".equals(countries.getListView().getItemAtPosition(i))) shadowOf(countries).clickOnItem(i);
        }
        assertEquals("Japan", edit.countryView.getText().toString());
        // a user's next tap comes well after the last one (the click guard drops taps within 500 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.submitButton.performClick();
        // The screen finishes itself once the save succeeds, so isFinishing marks the point where
        // the server already holds the new values.
        StartTestSupport.waitFor(edit::isFinishing);
        UserInfo2 saved = serverProfile();
        assertEquals("Mira", saved.getNickname());
        assertEquals("2000-05-06", saved.getBirthday());
        assertEquals("Japan", saved.getCountry());
        assertTrue(saved.getAvatarUrl().contains(ChatSession.getInstance().configInfo.getDir()));
    }

    @Test
    public void underEighteenBirthdayIsRefused() {
        EditProfileActivity edit = openEditProfile();
        // The shown birthday is captured first, so the test can prove a refused date leaves it
        // unchanged.
        CharSequence before = edit.birthView.getText().toString();
        edit.birthView.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With Y the current year, a birthday on 1 January of Y−17 makes the user at most 17 for
        // the whole of this year, so it must be refused.
        chooseDate(date, Calendar.getInstance().get(Calendar.YEAR) - 17, Calendar.JANUARY, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, edit.birthView.getText().toString());
        assertEquals("You must be over 18", ShadowToast.getTextOfLatestToast());
        // born eighteen years ago tomorrow: still 17 until then
        Calendar birthday = Calendar.getInstance();
        // Eighteen years back plus one day puts the eighteenth birthday tomorrow. This is the
        // boundary: the user is still 17 today and must be refused.
        birthday.add(Calendar.YEAR, -18);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        // The toast record is cleared so the next assert proves a new refusal toast, not the one
        // left from the first date.
        ShadowToast.reset();
        // The same dialog is reused; only its callback is fired again with the boundary date.
        chooseDate(date, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, edit.birthView.getText().toString());
        assertEquals("You must be over 18", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedPhotoIsUploadedAndListed() throws Exception {
        EditProfileActivity edit = openEditProfile();
        assertTrue(edit.mediaList.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        edit.addPhotoView.performClick();
        answerPick(edit, pickedImage("photo.png"));
        // Both conditions are needed: the list entry can appear before the add button is enabled
        // again, which marks the end of the upload.
        StartTestSupport.waitFor(() -> edit.mediaList.size() == 1 && edit.addPhotoView.isEnabled());
        MediaItem2 shown = edit.mediaList.get(0);
        assertEquals(1, edit.photoAdapter.getItemCount());
        MediaItem2 stored = serverProfile().getMediaList().get(0);
        // The server assigns media ids, so a matching id and URL show the screen lists the
        // server's own entry.
        assertEquals(shown.getMediaId(), stored.getMediaId());
        assertEquals(shown.getMediaUrl(), stored.getMediaUrl());
        // the row's delete icon takes it off again
        EditProfileActivity.PhotoAdapter.PhotoViewHolder row = edit.photoAdapter.onCreateViewHolder(edit.photoList, 0);
        edit.photoAdapter.onBindViewHolder(row, 0);
        row.deleteView.performClick();
        StartTestSupport.waitFor(() -> edit.mediaList.isEmpty());
        // The server's media list must be empty as well, so the delete reached the server and not
        // just the local list.
        assertTrue(serverProfile().getMediaList().isEmpty());
        // with no upload policy (its fetch at the start failed) the upload fails and the add button comes back
        ChatSession.getInstance().configInfo = null;
        // Without the wait, this tap could fall within the click guard's window after the delete
        // tap and be dropped.
        StartTestSupport.aSecondLater();
        edit.addPhotoView.performClick();
        answerPick(edit, pickedImage("photo.png"));
        StartTestSupport.waitFor(edit.addPhotoView::isEnabled);
        // The failed upload must leave the list empty; the add button coming back alone does not
        // prove that nothing was added.
        assertTrue(edit.mediaList.isEmpty());
    }
}
