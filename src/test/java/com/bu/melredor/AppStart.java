/*
 * A single test that walks the launch path, records the route taken in path for the final message,
 * and renders the decor view to a PNG. PAUSED looper mode means posted work runs only as the test
 * drives the looper. NATIVE graphics mode makes decor.draw produce real pixels. The qualifiers fix
 * the screen at 360×720dp and xhdpi (density 2), so the image is 720×1440 pixels.
 */
package com.bu.melredor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ao.aoboo.R;
import com.bu.melredor.activity.GuideActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.activity.StartTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * THE START COMMAND: starts the stand-in server, launches the manifest's launcher activity with the app's
 * Application, lets the app go on by itself (a first run passes the guide as a user would: last page, "Start")
 * to the main screen, and writes a PNG of the screen reached to target/start.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {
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
    public void start() throws Exception {
        StringBuilder path = new StringBuilder("SplashActivity");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first activity SplashActivity starts decides the route: GuideActivity on a first
        // run, otherwise the next screen directly.
        Intent next = StartTestSupport.nextStarted();
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            path.append(" -> GuideActivity (last page, Start) -> SplashActivity");
            GuideActivity guide = StartTestSupport.open(next);
            // The start button appears on the last page, so the pager jumps there and the test
            // waits for the button to become visible before clicking it.
            guide.guidePager.setCurrentItem(guide.guidePager.getAdapter().getCount() - 1);
            StartTestSupport.waitFor(() -> guide.startButton.getVisibility() == View.VISIBLE);
            guide.startButton.performClick();
            // Finishing the guide starts SplashActivity again. Opening it yields a new next
            // intent, which the common path below then opens.
            screen = StartTestSupport.open(StartTestSupport.nextStarted());
            next = StartTestSupport.nextStarted();
        }
        screen = StartTestSupport.open(next);
        path.append(" -> guest login, config, strategy -> ").append(screen.getClass().getSimpleName());
        assertTrue(screen instanceof MainActivity);
        MainActivity main = (MainActivity) screen;
        // let the home wall load its first page and the images arrive
        StartTestSupport.waitFor(() -> main.homeFragment.walls.isEmpty()
                || main.homeFragment.walls.get(0).findViewById(R.id.anchor_recyclerview) != null
                && ((androidx.recyclerview.widget.RecyclerView) main.homeFragment.walls.get(0).findViewById(R.id.anchor_recyclerview)).getAdapter().getItemCount() > 0);
        // A fixed 1.5 s of wall-clock time for images to arrive; waitFor is used as a sleep whose
        // predicate turns true only after the deadline.
        long until = System.currentTimeMillis() + 1500;
        StartTestSupport.waitFor(() -> System.currentTimeMillis() > until);

        View decor = main.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out at this point.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        // Creates target/ if it is missing, so the first run in a clean tree can write the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("start: " + path + "; screen written to " + out.getAbsolutePath());
    }
}
