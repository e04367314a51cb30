/*
 * All subscriptions sit in one static list. register reflects over a handler's class to find the
 * event type it accepts and the one method to call, then appends a Registration. deliver walks the
 * list in registration order and invokes each matching method reflectively, and the unregister
 * methods drop entries by the identity of owner and handler. A failing handler is logged, and the
 * rest still receive the event.
 */
package com.tencent.component.core.event;

import android.os.Handler;
import android.os.Looper;

import com.tencent.component.core.log.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's in-process event bus. post hands an event to every registered handler whose event
 * class (the type argument of the EventHandler&lt;T&gt; it implements) the event is an instance of.
 * Handlers run on the main thread: at once when post is called there, otherwise through the main
 * looper. Handlers are registered through EventSubscriber.
 */
public class EventCenter {
    private static final String TAG = "EventCenter";
    // The handler interface (handler.EventHandler) lives here.
    private static final String HANDLER_PACKAGE = "com.tencent.component.core.event.";

    /**
     * Copy-on-write, so deliver and the unregister loops iterate a snapshot; handlers may
     * subscribe or unsubscribe during a delivery without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<Registration> registrations = new CopyOnWriteArrayList<>();
    private static Handler mainHandler;

    /**
     * One handler bound to one owner; equality is identity, so remove(r) drops exactly this entry.
     */
    static final class Registration {
        final Object owner;
        final Object handler;
        final Class<?> eventClass;
        final Method method;

        Registration(Object owner, Object handler, Class<?> eventClass, Method method) {
            this.owner = owner;
            this.handler = handler;
            this.eventClass = eventClass;
            this.method = method;
        }
    }

    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread delivery is synchronous; from any other thread post returns before
        // the handlers run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        synchronized (EventCenter.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private static void deliver(Object event) {
        for (Registration r : registrations) {
            // The snapshot may still hold a registration that an earlier handler removed during
            // this delivery, and the contains check skips it. isInstance also matches subclasses
            // of the event class.
            if (!r.eventClass.isInstance(event) || !registrations.contains(r)) {
                continue;
            }
            try {
                r.method.invoke(r.handler, event);
            } catch (InvocationTargetException e) {
                // The handler's own exception is unwrapped for the log, and the loop goes on to
                // the next handler.
                Logger2.error(TAG, "handler of " + event.getClass().getName() + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Logger2.error(TAG, "handler not callable", e);
            }
        }
    }

    /** Registers handler for owner; false when handler implements no one-argument generic handler interface. */
    static boolean register(Object owner, Object handler) {
        if (handler == null) {
            return false;
        }
        // Walks from the handler's class up to Object and takes the first parameterized interface,
        // named directly by one of these classes, whose type lies in HANDLER_PACKAGE or below and
        // has a usable method. Example: a class implementing EventHandler<LoginEvent> registers
        // for LoginEvent with onEvent. Registering the same handler twice makes it receive each
        // event twice.
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (!(type instanceof ParameterizedType)) {
                    continue;
                }
                ParameterizedType pt = (ParameterizedType) type;
                if (!((Class<?>) pt.getRawType()).getName().startsWith(HANDLER_PACKAGE)) {
                    continue;
                }
                Type arg = pt.getActualTypeArguments()[0];
                // A generic event type such as List<String> is matched by its raw class List.
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                Method method = handlerMethod((Class<?>) pt.getRawType());
                if (method != null && arg instanceof Class) {
                    registrations.add(new Registration(owner, handler, (Class<?>) arg, method));
                    return true;
                }
            }
        }
        Logger2.warn(TAG, "not an event handler: " + handler.getClass().getName());
        return false;
    }

    /**
     * Returns the interface's only abstract method when it takes exactly one parameter; a second
     * abstract method or a different arity gives null, and the interface is skipped.
     */
    private static Method handlerMethod(Class<?> handlerInterface) {
        Method found = null;
        for (Method m : handlerInterface.getMethods()) {
            if (Modifier.isAbstract(m.getModifiers())) {
                if (found != null || m.getParameterTypes().length != 1) {
                    return null;
                }
                found = m;
            }
        }
        return found;
    }

    static void unregister(Object owner, Object handler) {
        for (Registration r : registrations) {
            if (r.owner == owner && r.handler == handler) {
                registrations.remove(r);
            }
        }
    }

    static void unregisterAll(Object owner) {
        for (Registration r : registrations) {
            if (r.owner == owner) {
                registrations.remove(r);
            }
        }
    }
}
