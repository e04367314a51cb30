/*
 * Tests BackgroundTaskRunner's two services. Delayed tasks posted under an owner run on the main
 * looper unless they are removed one by one or cancelled as a group by that owner. execute runs
 * work on a thread other than the main thread.
 */
package com.tencent.component.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.component.core.thread.BackgroundTaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What no page test can see: a pending task the app takes back (a live's heartbeat, reconnect and
 * refresh timers when it ends) never runs, and background work (uploads, downloads, reports) stays
 * off the main thread, where a phone refuses network calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void removedTasksDoNotRun() {
        final List<String> ran = new ArrayList<>();
        Object owner = new Object();
        Runnable heartbeat = () -> ran.add("heartbeat");
        // Both tasks are posted under the same owner with the same 500 ms delay.
        BackgroundTaskRunner.postDelayed(owner, heartbeat, 500);
        BackgroundTaskRunner.postDelayed(owner, () -> ran.add("refresh"), 500);
        // Removes only the heartbeat; the refresh stays due.
        BackgroundTaskRunner.removeCallbacks(owner, heartbeat);
        // Advancing the main looper's clock by 500 ms makes every remaining task due, so only the
        // refresh runs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("refresh"), ran);
        // Posting the heartbeat again and then cancelling everything for the owner shows that
        // cancelAll drops it, so the list still holds only the refresh.
        BackgroundTaskRunner.postDelayed(owner, heartbeat, 500);
        BackgroundTaskRunner.cancelAll(owner);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("refresh"), ran);
    }

    @Test
    public void backgroundTasksRunOffTheMainThread() throws Exception {
        final AtomicReference<Thread> thread = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundTaskRunner.execute(() -> { thread.set(Thread.currentThread()); done.countDown(); });
        // Waits up to 5 s; false means the task never ran.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The thread is compared with the main looper's own thread.
        assertNotSame(Looper.getMainLooper().getThread(), thread.get());
    }
}
