/*
 * Shared executors and a main-thread Handler for running work off or on the UI thread. Background
 * tasks go to a fixed pool of five threads, one-shot delays to a single-thread scheduler,
 * repeating work to a three-thread scheduler, and UI work to the main looper's handler.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService workerPool = Executors.newFixedThreadPool(5);
    public static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public static ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(3);

    public static void execute(Runnable runnable) {
        workerPool.execute(runnable);
    }

    /**
     * With a fixed delay, each run starts delay after the previous run ends, so a slow task never
     * overlaps itself. Cancel the repetition through the returned future.
     */
    public static ScheduledFuture scheduleRepeat(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        return scheduledPool.scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
    }

    public static void scheduleDelayed(Runnable runnable, long delay, TimeUnit timeUnit) {
        scheduler.schedule(runnable, delay, timeUnit);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * On the main thread the runnable runs at once, before this method returns. From any other
     * thread it is queued and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
