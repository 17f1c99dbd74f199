/*
 * On international builds, watches for this app gaining the Bluetooth connect permission and then
 * kills its own process. registerPermissionListener records in a static flag whether the
 * permission is already held. If it is not, it builds a dynamic proxy for the hidden
 * PackageManager.OnPermissionsChangedListener interface and registers it through reflection.
 * Permission-change calls on the proxy go to handlePermissionChange, which compares the reported
 * UID with this process and checks the permission again. Object methods on the proxy go to
 * handleObjectMethod, which gives the proxy identity-based behaviour.
 */
package com.xiaomi.dist.pairservice.core.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.xiaomi.dist.filelog.Log;

import miui.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

public class PermissionListener {
    private static final String TAG = "PermissionListener";

    /**
     * Only registerPermissionListener sets this; it stays false when registration is skipped on
     * non-international builds, and handlePermissionChange acts only while it is false.
     */
    private static boolean isPermissionGranted;
    
    @SuppressLint("InlinedApi")
    public static void registerPermissionListener(@NonNull Context context) {
        Objects.requireNonNull(context, "context must not be null");

        // Non-international builds return before reading the permission, so no listener is
        // registered there.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            Log.d(TAG, "Not an international build, no need to register OnPermissionsChangedListener");
            return;
        }

        // If the permission is already held, no later change can trigger the kill, so no listener
        // is added.
        isPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        if (isPermissionGranted) {
            Log.d(TAG, "permission is granted");
            return;
        }

        try {
            // The interface is looked up by name at runtime; if the class or the registration
            // method cannot be found or invoked, the exception is caught below and only logged.
            Class<?> listenerInterface = Class.forName("android.content.pm.PackageManager$OnPermissionsChangedListener");
            Class<?>[] parameterTypes = new Class<?>[] { listenerInterface };

            // Object methods are answered by handleObjectMethod; every other proxied call goes to
            // handlePermissionChange, which always returns null.
            Object proxy = Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class[] { listenerInterface }, ((p, m, args) -> m.getDeclaringClass() == Object.class ? handleObjectMethod(p, m, args) : handlePermissionChange(m, args, context)));

            // getDeclaredMethod plus setAccessible reach the registration method, which is then
            // invoked on the context's PackageManager with the proxy as its only argument.
            Method method = PackageManager.class.getDeclaredMethod("addOnPermissionsChangeListener", parameterTypes);
            method.setAccessible(true);
            method.invoke(context.getPackageManager(), new Object[] { proxy });
            Log.i(TAG, "Successfully registered OnPermissionsChangedListener");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private static Object handlePermissionChange(Method method, Object[] args, @NonNull Context context) {
        if ("onPermissionsChanged".equals(method.getName())) {
            if (args != null && args.length != 0) {
                // The first argument is the UID whose permissions changed; the cast to int needs a
                // boxed Integer, otherwise a ClassCastException propagates.
                int uid = (int) args[0];
                Log.d(TAG, "permission change，UID: " + uid);
                if (uid != Process.myUid()) {
                    Log.d(TAG, "permission of other process changes，UID: " + uid);
                    return null;
                }

                // Kills the process only when the permission was missing at registration and is
                // held now; for example, with the flag false and BLUETOOTH_CONNECT now granted,
                // this process ends, while a change that leaves it ungranted returns null.
                if (!isPermissionGranted && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "kill process");
                    Process.killProcess(Process.myPid());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * hashCode returns the identity hash, equals is true only for the same proxy instance, and
     * toString uses the class@hex form; any other name yields null.
     */
    private static Object handleObjectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return args != null && args.length == 1 && proxy == args[0];
            case "toString":
                return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            default:
                return null;
        }
    }
}
