/*
 * Robolectric tests that start the test server before each test and stop it afterwards. Each test
 * drives the app to the main screen with reachMain, then polls with waitFor. The first test finds
 * the reward dialog among shown dialogs by its claim button, checks its coin text against the
 * session, claims it, and expects a DISMISS_OK broadcast and the promotion dialog. The second test
 * inspects the report bodies the server recorded.
 */
package app.dialog;

import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.StartTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.session.ChatSession;

/** The start-up dialog chain as the main screen runs it through DialogQueue, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MoneyStartDialogsTest {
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
    public void luckRewardShowsAtStartWithTheServersCoinsAndClaimHandsOn() {
        MainActivity main = reachMain();
        Dialog[] luck = new Dialog[1];
        // The one-element array lets the lambda store the dialog it finds, because lambdas can
        // only capture effectively final locals.
        waitFor(() -> (luck[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.claim) != null).findFirst().orElse(null)) != null);
        // the queue let the level-3 dialog through
        assertEquals(4, DialogQueue.getInstance().count);
        // The expected text is taken from the session's versionInfo, so the test follows whatever
        // coin count the server supplied.
        assertEquals(String.valueOf(ChatSession.getInstance().versionInfo.getCoins()),
                ((TextView) luck[0].findViewById(R.id.tv_coinCount)).getText().toString());

        // claiming it tells the main screen to go on (DISMISS_OK), which brings the promotion
        luck[0].findViewById(R.id.claim).performClick();
        waitFor(() -> !luck[0].isShowing());
        // Robolectric's shadow application records every broadcast sent during the test; any one
        // with action DISMISS_OK passes.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(broadcast -> "DISMISS_OK".equals(broadcast.getAction())));
        waitFor(() -> main.promotionDialog != null && main.promotionDialog.isShowing());
    }

    /** The body of the first report of this kind the stand-in server took, or null. */
    private JsonObject report(String kind) {
        // Re-reads the server state on every call and returns the first matching entry, or null
        // until one arrives, which is what waitFor polls on.
        for (JsonElement log : support.state().getAsJsonArray("logs")) {
            if (kind.equals(log.getAsJsonObject().get("kind").getAsString())) return log.getAsJsonObject().getAsJsonObject("body");
        }
        return null;
    }

    @Test
    public void installReferrerAndAttributionReportsCarryTheAppsData() throws Exception {
        reachMain();
        // The two reports are sent asynchronously after the main screen appears, so the test waits
        // for both before asserting.
        waitFor(() -> report("install-referrer") != null && report("attribution") != null);
        // Expected version and install time come from the Robolectric package manager, so no
        // values are hard-coded.
        android.content.pm.PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        assertEquals(app.versionName, report("install-referrer").get("installVersion").getAsString());
        assertEquals(app.firstInstallTime, report("install-referrer").get("appInstallTime").getAsLong());
        assertEquals("Organic", report("attribution").get("afStatus").getAsString());
        assertEquals(ChatSession.getInstance().userProfile.getUserId(), report("attribution").get("userId").getAsString());
    }
}
