/*
 * Reflection helpers: instance calls infer parameter types from the argument values and look the
 * method up on the object's runtime class, while static calls load the class by name and take
 * explicit parameter types.
 */
package com.tencent.kapalaiadapter;

import java.lang.reflect.Method;

public final class Reflect {
    public static Object invokeMethod(Object views, String method,
                                      Object[] args) throws Exception {
        Class<?>[] argTypes = argTypes(args);
        return invokeMethodWithTypes(views, method, argTypes, args);
    }

    @SuppressWarnings("rawtypes")
    public static Object invokeMethodWithTypes(Object object, String method,
                                               Class<?>[] argTypes, Object[] args) throws Exception {
        Class cls = object.getClass();
        // getMethod finds only public methods, inherited ones included, and the lookup needs an
        // exact parameter type match.
        Method m = cls.getMethod(method, argTypes);
        m.setAccessible(true);
        return m.invoke(object, args);
    }

    public static Object invokeStaticMethod(String clsName, String methodName,
                                            Object[] parameter, Class<?>[] parameterTypes) throws Exception {
        Class<?> cls = Class.forName(clsName);
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        // For a static method the receiver argument is ignored, so passing the Class object has no
        // effect.
        return method.invoke(cls, parameter);
    }

    private static Class<?>[] argTypes(Object[] args) {
        // A null args array gives a null types array, which the lookup treats as no parameters.
        Class<?>[] types = null;
        if (args != null) {
            types = new Class<?>[args.length];
            for (int i = 0, len = args.length; i < len; i++) {
                if (args[i] != null) {
                    types[i] = args[i].getClass();
                } else {
                    types[i] = String.class; // a null argument is taken to be a String
                }

                // Only Integer and Boolean become primitives, so int and boolean parameters match
                // while Long, Float and the rest stay boxed; args {5, null, true} give {int,
                // String, boolean}.
                if (types[i] == Integer.class) {
                    types[i] = int.class;
                } else if (types[i] == Boolean.class) {
                    types[i] = boolean.class;
                }
            }
        }
        return types;
    }
}
