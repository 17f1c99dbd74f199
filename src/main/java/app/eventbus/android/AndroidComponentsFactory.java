/*
 * Uses reflection to check at runtime whether Android's main Looper and the AndroidComponentsImpl
 * class exist, and to construct that class. This lets callers work with or without them. The
 * methods report failure as false or null instead of throwing.
 */
package app.eventbus.android;

import java.lang.reflect.InvocationTargetException;

public abstract class AndroidComponentsFactory {
    public static boolean isImplAvailable() {
        try {
            // Never runs; lets the ClassNotFoundException handler below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Loading the implementation class by name
            Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static AndroidComponents createImpl() {
        try {
            // This needs a public no-argument constructor. Every Throwable is caught, including a
            // failed cast to AndroidComponents, and each one gives null.
            Class<?> impl = Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl");
            return (AndroidComponents) impl.getConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isMainLooperAvailable() {
        boolean available = false;

        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            // getMainLooper is static, so it is invoked with a null target. A null result leaves
            // available false.
            Object mainLooper = looperClass.getDeclaredMethod("getMainLooper").invoke((Object)null);
            available = mainLooper != null;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        // False when any of the four caught exceptions occurs or the looper is null. Other
        // exceptions are not caught and propagate to the caller.
        return available;
    }
}
