/*
 * Extends the Robolectric runner with an interceptor for System.exit in the instrumented app
 * classes. The interceptor records the status instead of ending the JVM. The status is kept in a
 * system property, which exitStatus reads and clearExit removes. Because the property outlives a
 * test, callers clear it before a scenario and check it after.
 */
package com.tencent.gamenow;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Robolectric with the part of the host that ends processes: on a phone, System.exit in the app ends
 * only the app's process, and Android goes on with what the app started. Here the process is the
 * test JVM, so in the app classes named by the test's @Config(instrumentedPackages) the call is
 * taken by the host instead: the status is recorded (see {@link #exitStatus()}) and the JVM lives on.
 */
public class ProcessHostRunner extends RobolectricTestRunner {
    /**
     * System properties are JVM-wide, so code in any class loader sees the same value.
     */
    private static final String EXIT_KEY = "gamenow.host.exitStatus";

    public ProcessHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The status of the app's last System.exit, or null if it has not ended its process. */
    public static Integer exitStatus() {
        String s = System.getProperty(EXIT_KEY);
        return s == null ? null : Integer.valueOf(s);
    }

    public static void clearExit() {
        // The recorded status otherwise stays for later tests.
        System.clearProperty(EXIT_KEY);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Robolectric's own interceptors are kept, and this one is added after them.
        Collection<Interceptor> all = new ArrayList<>(super.findInterceptors());
        all.add(new ExitInterceptor());
        return all;
    }

    /** Takes System.exit(int) from instrumented app code. */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // The method is matched by class and name only, with no signature given.
            super(new MethodRef("java.lang.System", "exit"));
        }

        /**
         * Stands in for System.exit(int): it records the status and returns, so the calling code
         * carries on.
         */
        public static void exit(int status) {
            System.setProperty(EXIT_KEY, String.valueOf(status));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            // The function form: params holds the call's arguments, and the first is the boxed
            // status.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                // null because exit returns nothing.
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            // The handle form: it points at the static exit above, with the same (int)void type as
            // System.exit.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit",
                    MethodType.methodType(void.class, int.class));
        }
    }
}
