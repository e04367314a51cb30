/*
 * After each test, clears by reflection the process-wide static state of the app and its
 * libraries, through ShadowProvider.reset. The reset first stops the host services, then empties
 * the runtime registry and the event subscribers, drops the storage, login, service and crash
 * singletons, clears the WNS data, and finally resets the WNS servants. clearList empties a static
 * collection or map in place; clearStatic sets a static field to null through setStatic. A missing
 * class, field or method throws IllegalStateException, so a renamed member fails the run instead
 * of letting state carry over.
 */
package com.tencent.gamenow;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Between tests Robolectric gives the next test a new Application with new, empty data folders, as a
 * fresh install on a new phone. The JVM (the app's "process") lives on, so this ends what the end of
 * the process and a new phone end: the app services the host started (ServiceHostShadow, whose own
 * resetter Robolectric does not call), the process's component registry and event subscribers, and
 * the in-memory copies of the old install's stored data (the preferences caches and database, the
 * QQ connect session, the WNS service's accounts, client config, tickets, push database and
 * servants). The backend stand-in, a server, keeps its state. Robolectric runs this after every test
 * as it does for its own shadows (registered in META-INF/services).
 */
public class FreshDeviceReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        ServiceHostShadow.reset();
        // Emptied in place rather than replaced, so code still holding these collections sees them
        // empty.
        clearList("com.tencent.component.core.runtime.RuntimeManager", "components");
        clearList("com.tencent.component.core.runtime.RuntimeManager", "created");
        clearList("com.tencent.component.core.event.EventCenter", "registrations");
        // Nulling these fields drops the old install's objects from them.
        clearStatic("com.tencent.mqq.shared_file_accessor.SharedPreferencesManager", "instance");
        clearStatic("com.tencent.component.core.multiprocessstorage.preferencesprovider.PreferencesDatabaseFactory", "instance");
        clearStatic("com.tencent.component.account.impl.login.platform.ConnLogin", "tencentApi");
        clearStatic("com.tencent.component.account.impl.login.ConnectionLoginActivity", "tencentClient");
        // the process-wide services and the crash handler, which hold the app's directories under the old install's data folder
        clearStatic("com.tencent.hy.common.service.ServiceBase", "instance");
        clearStatic("com.tencent.gamenow.crash.CrashHandler", "instance");
        // the WNS service's state: accounts, client config, tickets, push database, server config
        clearList("com.tencent.wns.auth.AuthManager", "clients");
        clearList("com.tencent.wns.data.ClientConfig", "values");
        clearList("com.tencent.wns.data.ClientConfig", "removed");
        // Set back along with the emptied values and removed entries, so the flag agrees with the
        // cleared data.
        setStatic("com.tencent.wns.data.ClientConfig", "loaded", false);
        clearList("com.tencent.wns.storage.PushDatabase", "a2Tickets");
        clearList("com.tencent.wns.storage.PushDatabase", "b2Tickets");
        clearStatic("com.tencent.wns.storage.PushDatabase", "instance");
        clearStatic("com.tencent.wns.config.ConfigManager", "instance");
        try {
            // its servants stop, and the next install restores its own
            Class.forName("com.tencent.wns.service.WnsMain").getMethod("reset").invoke(null);
            // getField finds only public fields; servants is read as a public static field.
            Object servants = Class.forName("com.tencent.wns.service.WnsServiceHost2").getField("servants").get(null);
            // Looked up on the runtime class of the servants object; the field is made accessible
            // before it is written.
            Field restored = servants.getClass().getDeclaredField("restored");
            restored.setAccessible(true);
            restored.set(servants, false);
        } catch (ReflectiveOperationException e) {
            // Wrapped in an unchecked exception because reset declares no checked ones.
            throw new IllegalStateException(e);
        }
    }

    /** Empties a static collection or map. */
    private static void clearList(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            Object value = f.get(null);
            // A Map is not a Collection, so it is tested first; any other value is cast to
            // Collection, which throws for another type or for null.
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Collection<?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearStatic(String className, String field) {
        setStatic(className, field, null);
    }

    /**
     * For a primitive field such as loaded, Field.set unboxes the Boolean passed in.
     */
    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        // No packages and no shadows are provided; the class takes part only for its reset.
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
