/*
 * Calls methods by name through reflection and turns every failure into a null result instead of
 * an exception. The invoke helpers all end in invokeMethod, which finds the method with getMethod,
 * so only public methods, including inherited ones, can be called. getFieldByName works separately
 * and reaches declared fields of any visibility.
 */
package com.miui.circulate.world.utils;

public abstract class ReflectionUtils {
    public static Object invokeNoArgs(Object instance, String methodName) {
        return invokeInstance(instance, methodName, new Class[0], new Object[0]);
    }

    public static Object invokeStaticNoArgs(Class clazz, String methodName) {
        return invokeStatic(clazz, methodName, new Class[0], new Object[0]);
    }

    public static Object invokeStaticByName(String className, String methodName) {
        return invokeStaticNoArgs(loadClass(className), methodName);
    }

    public static Object invokeStatic(Class clazz, String methodName, Class[] paramTypes, Object... params) {
        return invokeMethod(clazz, null, methodName, paramTypes, params);
    }

    public static Object invokeInstance(Object instance, String methodName, Class[] paramTypes, Object... params) {
        // A null instance returns null before any lookup, so a null result from an earlier
        // reflective call can be passed straight in.
        if (instance == null) {
            return null;
        }
        return invokeMethod(instance.getClass(), instance, methodName, paramTypes, params);
    }

    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (Exception e) {
            // An unknown class name yields null, which invokeMethod then turns into a null result
            // as well.
            e.printStackTrace();
            return null;
        }
    }
    public static Object invokeMethod(Class clazz, Object instance, String methodName, Class[] paramTypes, Object... params) {
        if (clazz == null) {
            return null;
        }
        Object object = null;
        try {
            // A null instance here means a static call. A failed lookup, wrong arguments or an
            // exception thrown by the target are all printed and give null, the same result as a
            // method that returns null.
            object = clazz.getMethod(methodName, paramTypes).invoke(instance, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }

    public static void invokeVoid(Object instance, String methodName, Class[] paramTypes, Object... params) {
        invokeInstance(instance, methodName, paramTypes, params);
    }

    /**
     * The declared field of clazz named name, made accessible.
     */
    public static java.lang.reflect.Field getFieldByName(Class clazz, String name) throws NoSuchFieldException {
        java.lang.reflect.Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
