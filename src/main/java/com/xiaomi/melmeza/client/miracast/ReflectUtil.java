package com.xiaomi.melmeza.client.miracast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls hidden framework methods and reads hidden constants by reflection.
 */
public class ReflectUtil {

    public static Object callObjectMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = obj.getClass().getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    /** The no-argument form; a reflection failure is thrown on as an unchecked exception. */
    public static Object callObjectMethod(Object obj, String methodName) {
        try {
            return callObjectMethod(obj, methodName, new Class<?>[0]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getStaticObjectField(Class<?> clazz, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
