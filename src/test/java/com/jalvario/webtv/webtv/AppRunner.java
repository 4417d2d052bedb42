/*
 * Base class for Robolectric tests. It starts one ReplacementServer before a class's tests, stops
 * it after them, and provides helpers to launch SampleActivity and advance the main looper. The
 * app's network tasks run on AsyncTask's real thread pool, but their results wait on the main
 * looper until a test advances it. waitFor therefore alternates short sleeps with 20 ms of looper
 * time until its condition holds. finishTasks runs after every test.
 */
package com.jalvario.webtv.webtv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests and the start: the replacement server from stubs/, the
 * launcher intent, and the main looper while the app's network tasks run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
    /**
     * Static so the class-level hooks can start and stop it. All tests in a class share it.
     */
    static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.startForApp();
    }

    /** Lets the app's network tasks and what they start finish, so that none runs into another test. */
    @After
    public void finishTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All three must hold at once: no running task, no queued task and no pending main-looper
        // message, because a finished task still posts its result.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts SampleActivity as Android starts the launcher activity, with the given extras. */
    static ActivityController<SampleActivity> launch(Intent extras) {
        // MAIN with LAUNCHER and the explicit class name mirror the intent sent from the home
        // screen. setup then runs create, start, post-create, resume and visible.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalvario.webtv.webtv", SampleActivity.class.getName()).putExtras(extras);
        return Robolectric.buildActivity(SampleActivity.class, intent).setup();
    }

    /** Starts the app and waits until its tabs and drawer are filled from the server. */
    static SampleActivity launchLoaded() {
        final SampleActivity activity = launch(new Intent()).get();
        // Checks the adapters rather than child views, so the wait can end before any page is
        // drawn.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null
                && ((ListView) activity.findViewById(R.id.navdrawer)).getAdapter() != null);
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            // Checked after each evaluation, so a condition that already holds returns at once,
            // and one that never holds fails with "timed out" after about ten seconds.
            assertTrue("timed out", System.nanoTime() < end);
            try {
                // The real sleep gives pool threads time to work, since idling the looper alone
                // does not move them forward.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Advances the looper clock by 20 ms, running posted results and any delayed messages
            // that come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
