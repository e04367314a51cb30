package com.tencent.component.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.listener.OnEvent;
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

/** Tasks and events as the app's screens post and observe them. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    static class LiveStarted {
        final int roomId;
        LiveStarted(int roomId) { this.roomId = roomId; }
    }

    @Test
    public void tasksRunOnTheMainThreadWhenDueAndNotAfterRemoval() {
        final List<String> ran = new ArrayList<>();
        Object owner = new Object();
        BackgroundTaskRunner.post(owner, () -> ran.add("now"));
        BackgroundTaskRunner.postDelayed(owner, () -> ran.add("later"), 1000);
        Runnable cancelled = () -> ran.add("cancelled");
        BackgroundTaskRunner.postDelayed(owner, cancelled, 500);
        BackgroundTaskRunner.remove(owner, cancelled);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("now"), ran);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("now", "later"), ran);
    }

    @Test
    public void backgroundTasksRunOffTheMainThread() throws Exception {
        final AtomicReference<Thread> thread = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundTaskRunner.execute(() -> { thread.set(Thread.currentThread()); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void eventsReachSubscribersUntilTheyUnsubscribe() {
        final List<Integer> rooms = new ArrayList<>();
        EventSubscriber subscriber = new EventSubscriber().subscribe(new OnEvent<LiveStarted>() {
            @Override
            public void onRecv(LiveStarted event) {
                rooms.add(event.roomId);
            }
        });
        EventCenter.post(new LiveStarted(7));
        EventCenter.post("not a LiveStarted");
        subscriber.unsubscribe();
        EventCenter.post(new LiveStarted(8));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(7), rooms);
    }
}
