/*
 * Loads a class by name at runtime, makes an instance with its no-argument constructor and returns
 * the String its getMisConnectedDevice(Context) call gives; any reflection failure is printed and
 * gives null.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectUtil {

    public static String getMisConnectedDevice(Context context) {
        try {
            Class<?> clazz = Class.forName("com.xiaomi.dist.universalclipboardservice.mis.MisProxy");
            Method method = clazz.getMethod("getMisConnectedDevice", Context.class);
            Object instance = clazz.newInstance();
            return (String) method.invoke(instance, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
