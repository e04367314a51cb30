/*
 * Two lists share the class lock. components holds every registered instance in registration
 * order, and created holds those whose onCreate has run. onCreate therefore runs at most once per
 * instance, whichever of add, start or get reaches it first. Lookups and list changes happen under
 * the lock, and onCreate runs outside it.
 */
package com.tencent.component.core.runtime;

import android.content.Context;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's registry of runtime components, keyed by class. add registers a component and
 * calls its onCreate with the context given to init; start creates any component not created yet. get
 * returns the registered component of a class (or a subclass of it); a class not registered yet is
 * instantiated through its no-arg constructor, created and registered on first get.
 */
public class RuntimeManager {
    private static final String TAG = "RuntimeManager";

    /**
     * The application context from init; it is null until then and is passed as null to onCreate
     * of components created earlier.
     */
    private static Context context;
    private static final List<LoginPlatform> components = new ArrayList<>();
    private static final List<LoginPlatform> created = new ArrayList<>();

    public static synchronized void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void add(LoginPlatform component) {
        if (component == null) {
            return;
        }
        synchronized (RuntimeManager.class) {
            if (components.contains(component)) {
                return;
            }
            components.add(component);
        }
        create(component);
    }

    public static void start() {
        List<LoginPlatform> copy;
        synchronized (RuntimeManager.class) {
            // Iterates a copy, so an onCreate that registers more components does not disturb this
            // loop.
            copy = new ArrayList<>(components);
        }
        for (LoginPlatform component : copy) {
            create(component);
        }
    }

    private static void create(LoginPlatform component) {
        synchronized (RuntimeManager.class) {
            if (created.contains(component)) {
                return;
            }
            created.add(component);
        }
        Logger2.info(TAG, "create " + component.getClass().getName());
        // Runs outside the lock, so other threads are not blocked while a component starts.
        component.onCreate(context);
    }

    @SuppressWarnings("unchecked")
    public static <T extends LoginPlatform> T get(Class<? extends T> clazz) {
        if (clazz == null) {
            return null;
        }
        LoginPlatform component = null;
        synchronized (RuntimeManager.class) {
            for (LoginPlatform c : components) {
                if (clazz.isInstance(c)) {
                    return (T) c;
                }
            }
            try {
                // Instantiation happens under the lock, so two threads asking for the same
                // unregistered class get one instance. An abstract class, or one without an
                // accessible no-arg constructor, is logged and gives null.
                component = clazz.newInstance();
            } catch (Exception e) {
                Logger2.error(TAG, "can not create " + clazz.getName(), e);
                return null;
            }
            components.add(component);
        }
        create(component);
        return (T) component;
    }
}
