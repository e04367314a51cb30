/*
 * Three kinds of executor sit behind static methods: one Handler on the main looper, one Handler
 * per named HandlerThread kept in a map, and a cached pool of daemon threads. The main handler and
 * the pool are built lazily with double-checked locking on the class, and init() only forces both
 * into being early. Every handler post goes through one private method that schedules the task at
 * an uptime instant with the owner as its token, and the owner-based removals match on that token.
 * Pool tasks carry no token, so nothing here can remove or cancel them once executed.
 */
package com.tencent.component.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks for the app. post, postDelayed and runOnUiThread run on the main thread; the calls
 * that take a thread name run in order on a HandlerThread of that name; execute runs on a shared
 * pool of worker threads.
 *
 * A task posted with an owner can be removed by removeCallbacks(owner, task), and all of an owner's
 * pending tasks by cancelAll(owner). Owners are any object; TaskOwner only marks the classes that
 * act as owners.
 */
public class BackgroundTaskRunner {

    /** Marks a class that owns posted tasks. */
    public interface TaskOwner {
    }

    /**
     * Volatile so the unlocked null check in mainHandler() sees a fully built Handler that another
     * thread published under the lock.
     */
    private static volatile Handler mainHandler;
    /**
     * Every access holds this map's own monitor. Entries are never removed and nothing here quits
     * their loopers, so a named thread runs from its first use onward.
     */
    private static final Map<String, Handler> namedHandlers = new HashMap<>();
    private static volatile ExecutorService workers;

    public static void init() {
        mainHandler();
        workers();
    }

    private static Handler mainHandler() {
        if (mainHandler == null) {
            synchronized (BackgroundTaskRunner.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    private static ExecutorService workers() {
        if (workers == null) {
            synchronized (BackgroundTaskRunner.class) {
                if (workers == null) {
                    // One counter shared by all threads the factory makes, so names run
                    // BackgroundTaskRunner-1, -2 and so on in creation order and a number is never
                    // handed out twice.
                    final AtomicInteger count = new AtomicInteger();
                    workers = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "BackgroundTaskRunner-" + count.incrementAndGet());
                            // Daemon threads do not hold the JVM open, so pending pool work does
                            // not keep the process alive.
                            t.setDaemon(true);
                            return t;
                        }
                    });
                }
            }
        }
        return workers;
    }

    /** The handler of the thread with this name; the thread is started on first use. */
    private static Handler namedHandler(String name) {
        // Lookup and creation happen under one lock, so two callers asking for the same new name
        // get one thread instead of starting two.
        synchronized (namedHandlers) {
            Handler handler = namedHandlers.get(name);
            if (handler == null) {
                HandlerThread thread = new HandlerThread(name);
                thread.start();
                // getLooper() waits until the started thread has prepared its looper, which is why
                // start() must come first.
                handler = new Handler(thread.getLooper());
                namedHandlers.put(name, handler);
            }
            return handler;
        }
    }

    private static void post(Handler handler, Object owner, Runnable task, long delayMs) {
        if (task == null) {
            return;
        }
        // The owner becomes the message token that removeCallbacks(task, owner) and
        // removeCallbacksAndMessages(owner) match on; a null owner posts with no token. Negative
        // delays clamp to 0, so -50 runs as soon as the queue reaches it. uptimeMillis does not
        // advance in deep sleep, so a delay can stretch while the device sleeps.
        handler.postAtTime(task, owner, SystemClock.uptimeMillis() + Math.max(0, delayMs));
    }

    // ---- main thread ----

    public static void post(Runnable task) {
        post(mainHandler(), null, task, 0);
    }

    public static void post(Object owner, Runnable task) {
        post(mainHandler(), owner, task, 0);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        post(mainHandler(), null, task, delayMs);
    }

    public static void postDelayed(Object owner, Runnable task, long delayMs) {
        post(mainHandler(), owner, task, delayMs);
    }

    /** Runs task at once when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        // Compares loopers, so the task runs inline only on the main thread. Off the main thread
        // it goes through post, which drops a null task; on the main thread a null task throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    // ---- named threads ----

    public static void post(Runnable task, String threadName) {
        post(namedHandler(threadName), null, task, 0);
    }

    public static void postDelayed(Runnable task, long delayMs, String threadName) {
        post(namedHandler(threadName), null, task, delayMs);
    }

    public static void removeTask(Runnable task, String threadName) {
        // Uses namedHandler, so naming a thread never used before starts it. removeCallbacks(task)
        // removes every pending post of this runnable on that thread, whatever owner it was posted
        // with.
        namedHandler(threadName).removeCallbacks(task);
    }

    // ---- worker pool ----

    public static void execute(Runnable task) {
        workers().execute(task);
    }

    /** The pool runs every task at the same priority, so priority only names the caller's wish. */
    public static void execute(Runnable task, int priority) {
        workers().execute(task);
    }

    // ---- removal ----

    public static void remove(Runnable task) {
        // With no owner, every pending post of this runnable is removed from the main handler and
        // every named handler, whatever token it carries.
        removeEverywhere(task, null);
    }

    public static void removeCallbacks(Object owner, Runnable task) {
        removeEverywhere(task, owner);
    }

    /** Drops every pending task posted with this owner. */
    public static void cancelAll(Object owner) {
        // A null owner returns early because removeCallbacksAndMessages(null) would clear every
        // pending task and message on each handler.
        if (owner == null) {
            return;
        }
        mainHandler().removeCallbacksAndMessages(owner);
        synchronized (namedHandlers) {
            for (Handler handler : namedHandlers.values()) {
                handler.removeCallbacksAndMessages(owner);
            }
        }
    }

    private static void removeEverywhere(Runnable task, Object owner) {
        if (task == null) {
            return;
        }
        if (owner == null) {
            mainHandler().removeCallbacks(task);
        } else {
            // With an owner, only posts of this runnable carrying that exact token are removed;
            // the same runnable posted under another owner stays.
            mainHandler().removeCallbacks(task, owner);
        }
        // Only handlers that already exist are scanned, so unlike removeTask this never starts a
        // named thread.
        synchronized (namedHandlers) {
            for (Handler handler : namedHandlers.values()) {
                if (owner == null) {
                    handler.removeCallbacks(task);
                } else {
                    handler.removeCallbacks(task, owner);
                }
            }
        }
    }
}
