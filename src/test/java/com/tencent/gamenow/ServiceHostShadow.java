/*
 * Runs the app's own services in Robolectric tests the way the Android host would, while services
 * of other packages and implicit intents go to the stock ShadowContextImpl. Three static tables
 * share the state: running holds one ServiceController per service class name, bound maps each
 * connection to the service it binds, and started names the services started and not yet stopped.
 * A service is created on the first start or bind. It is destroyed only once it is neither started
 * nor bound, whichever of stopService or unbindService comes last. Every service callback is
 * posted to the main looper, and the static tables are emptied by reset.
 */
package com.tencent.gamenow;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The host's part that Robolectric leaves out: as Android does, starting or binding one of the app's
 * own services creates it (once) on the main thread, runs onStartCommand, or hands its binder to the
 * connection. Services of other packages go to Robolectric as before. Set in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceHostShadow extends ShadowContextImpl {
    /**
     * Keyed by class name, so every start or bind of one class reaches the same instance until it
     * is destroyed and removed here.
     */
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    /**
     * One service per connection: binding the same connection again replaces its entry, and an
     * entry is removed only by unbindService.
     */
    private static final Map<ServiceConnection, String> bound = new HashMap<>();
    private static final Set<String> started = new HashSet<>();

    /**
     * Robolectric calls this between tests; without it, instances and bindings from one test would
     * still be found by the next.
     */
    @Resetter
    public static void reset() {
        running.clear();
        bound.clear();
        started.clear();
    }

    /** The created instance of an app service, or null while none runs. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T get(Class<T> cls) {
        // Null both before the first start or bind and after a destroy, because destroy always
        // removes the controller from running first.
        ServiceController<? extends Service> c = running.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /**
     * Returns null, and so routes the call to Robolectric, for an intent with no explicit
     * component, a component of another package, a class that can't be loaded, or a class that
     * isn't a Service.
     */
    private static Class<? extends Service> ownService(Intent intent) {
        ComponentName cn = intent.getComponent();
        Context app = RuntimeEnvironment.getApplication();
        if (cn == null || !app.getPackageName().equals(cn.getPackageName())) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(cn.getClassName());
            return Service.class.isAssignableFrom(cls) ? cls.asSubclass(Service.class) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Lazily builds and creates the service, so onCreate runs once however many starts and binds
     * reach it. The controller is put in running before create, so a start or bind made from
     * inside onCreate finds it instead of building a second one.
     */
    private static ServiceController<? extends Service> controller(Class<? extends Service> cls, Intent intent) {
        ServiceController<? extends Service> c = running.get(cls.getName());
        if (c == null) {
            c = Robolectric.buildService(cls, intent);
            running.put(cls.getName(), c);
            c.create();
        }
        return c;
    }

    private static void post(Runnable r) {
        // Queues the work on the main thread, where Android runs service callbacks, instead of
        // running it inside the caller's start or bind.
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Implementation
    @Override
    protected ComponentName startService(final Intent intent) {
        final Class<? extends Service> cls = ownService(intent);
        if (cls == null) {
            return super.startService(intent);
        }
        // Marked as started before the posted work runs, so a stopService or unbindService made in
        // between already sees the start.
        started.add(cls.getName());
        // Each start delivers the intent again to onStartCommand with flags 0. The startId is
        // always 1, whatever the number of starts.
        post(() -> controller(cls, intent).withIntent(intent).startCommand(0, 1));
        // A non-null result is what tells a caller that the service was found.
        return intent.getComponent();
    }

    /** Stopping a started app service that nothing is bound to destroys it, as Android does. */
    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        Class<? extends Service> cls = ownService(intent);
        if (cls == null) {
            return super.stopService(intent);
        }
        started.remove(cls.getName());
        ServiceController<? extends Service> c = running.get(cls.getName());
        // A bound service survives the stop: it returns true, stays in running and stays alive
        // until its last unbind. Returning false means the service was not running.
        if (c == null || bound.containsValue(cls.getName())) {
            return c != null;
        }
        // Removed at once, not in the posted work, so a start right after the stop builds a fresh
        // instance instead of reusing the one about to be destroyed.
        running.remove(cls.getName());
        post(c::destroy);
        return true;
    }

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection conn, int flags) {
        final Class<? extends Service> cls = ownService(intent);
        if (cls == null) {
            return super.bindService(intent, conn, flags);
        }
        // Recorded before posting, so an unbindService that runs before the posted work removes
        // the entry, and the check below then skips onBind and the connected callback.
        bound.put(conn, cls.getName());
        post(() -> {
            if (bound.containsKey(conn)) {
                // onBind runs on every bind, and the connection gets whatever binder that call
                // returns.
                IBinder binder = controller(cls, intent).get().onBind(intent);
                conn.onServiceConnected(intent.getComponent(), binder);
            }
        });
        // Always true for an app service, even if onBind later returns null.
        return true;
    }

    /** Unbinding the last connection of an app service that nothing started destroys it, as Android does. */
    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        // A connection this class never bound falls through to Robolectric.
        String name = bound.remove(conn);
        if (name == null) {
            super.unbindService(conn);
        } else if (!bound.containsValue(name) && !started.contains(name) && running.containsKey(name)) {
            // The last connection, on a service nobody started: removed from running at once and
            // destroyed on the main thread. With another connection still bound, or a start
            // pending its stop, nothing happens.
            post(running.remove(name)::destroy);
        }
    }
}
