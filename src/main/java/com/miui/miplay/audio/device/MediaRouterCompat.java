/*
 * Reaches the platform's MediaRouter2Manager through reflection to list media routes and to move
 * an app's playback to a chosen route. The constructor obtains the manager once, and each
 * reflected method is looked up on first use and cached. Calls go through small helpers that turn
 * any exception into null, a logged default or a logged no-op. selectRoute chooses the manager
 * call by SDK level, and the transfer paths first fetch the app's routing sessions and act on the
 * last one.
 */
package com.miui.miplay.audio.device;

import android.content.Context;
import android.media.MediaRoute2Info;
import android.media.RoutingSessionInfo;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;

import app.melmeza.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class MediaRouterCompat {
    private static final String TAG = "MediaRouter2ManagerCompat";
    /**
     * The class and methods are cached in static fields, so each is looked up once and shared by
     * every instance; transferMethod holds whichever transfer signature the running SDK branch
     * needs.
     */
    private static Method getAllRoutesMethod;
    private static Method getInstanceMethod;
    private static Method transferMethod;
    private static Method getRoutingSessionsMethod;
    private static Method selectRouteMethod;
    private static Class managerClass;

    /**
     * Set by getInstance, or null if the class or method can't be reached; after that, every
     * reflected call on it throws and falls back through the helpers.
     */
    private final Object manager;

    public MediaRouterCompat(Context context) {
        this.manager = callOrNull(() -> invokeGetInstance(context));
    }

    // failures are ignored without logging
    private static <T> T callOrNull(ThrowingSupplier<T> supplier) {
        try {
            return supplier.call();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs the supplier and on any exception logs it and returns defaultValue, so getAllRoutes
     * yields an empty list instead of an error.
     */
    private static <T> T callOrDefault(ThrowingSupplier<T> supplier, T defaultValue) {
        try {
            return supplier.call();
        } catch (Exception e) {
            Logger2.error(TAG, "", e);
            return defaultValue;
        }
    }

    /**
     * Void counterpart of callOrDefault: any exception is logged and dropped, so the reflective
     * part of selectRoute never throws.
     */
    private static void callQuietly(ThrowingRunnable runnable) {
        try {
            runnable.call();
        } catch (Exception e) {
            Logger2.error(TAG, "", e);
        }
    }

    private static Class<?> loadManagerClass() throws ClassNotFoundException {
        return Class.forName("android.media.MediaRouter2Manager");
    }

    /**
     * If loading fails, the cache stays null and the next call retries; a null class makes
     * getDeclaredMethod throw NullPointerException, which the helpers catch.
     */
    private Class<?> getManagerClass() {
        if (managerClass == null) {
            managerClass = callOrNull(MediaRouterCompat::loadManagerClass);
        }
        return managerClass;
    }

    /**
     * Joins both parts with a colon, e.g. providerId "p" and id "r" give "p:r"; an empty or null
     * part logs a warning and returns null.
     */
    public static String toUniqueId(String providerId, String id) {
        if (TextUtils.isEmpty(providerId)) {
            Logger2.warn(TAG, "toUniqueId: providerId shouldn't be empty");
            return null;
        }
        if (TextUtils.isEmpty(id)) {
            Logger2.warn(TAG, "toUniqueId: id shouldn't be null");
            return null;
        }
        return providerId + ':' + id;
    }

    public List<MediaRoute2Info> getAllRoutes() {
        Logger2.info(TAG, "getAllRoutes");
        return callOrDefault(this::invokeGetAllRoutes, Collections.emptyList());
    }

    private List<RoutingSessionInfo> getRoutingSessions(String packageName) {
        return callOrDefault(() -> invokeGetRoutingSessions(packageName), Collections.emptyList());
    }

    public void selectRoute(String packageName, MediaRoute2Info route) {
        // The route's name is read here, outside callQuietly, so route must be non-null.
        Logger2.info(TAG, "selectRoute, p:" + packageName + ", r:" + route.getName());
        callQuietly(() -> transferRoute(packageName, route));
    }

    private List<MediaRoute2Info> invokeGetAllRoutes()
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (getAllRoutesMethod == null) {
            getAllRoutesMethod = getManagerClass().getDeclaredMethod("getAllRoutes");
            getAllRoutesMethod.setAccessible(true);
        }
        return (List<MediaRoute2Info>) getAllRoutesMethod.invoke(manager);
    }

    private List<RoutingSessionInfo> invokeGetRoutingSessions(String packageName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (getRoutingSessionsMethod == null) {
            getRoutingSessionsMethod = getManagerClass().getDeclaredMethod("getRoutingSessions", String.class);
            getRoutingSessionsMethod.setAccessible(true);
        }
        return (List<RoutingSessionInfo>) getRoutingSessionsMethod.invoke(manager, packageName);
    }

    private Object invokeGetInstance(Context context)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (getInstanceMethod == null) {
            getInstanceMethod = getManagerClass().getDeclaredMethod("getInstance", Context.class);
            getInstanceMethod.setAccessible(true);
        }
        // getInstance is static, so null is passed as the receiver.
        return getInstanceMethod.invoke(null, context);
    }

    /**
     * Two-argument transfer used on API 34; if the package has no routing sessions, it logs and
     * returns without transferring.
     */
    private void invokeTransferLegacy(String packageName, MediaRoute2Info route)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (transferMethod == null) {
            transferMethod = getManagerClass().getDeclaredMethod("transfer", RoutingSessionInfo.class,
                    MediaRoute2Info.class);
            transferMethod.setAccessible(true);
        }
        List<RoutingSessionInfo> sessionInfos = getRoutingSessions(packageName);
        if (sessionInfos.isEmpty()) {
            Logger2.info(TAG, "sessionInfos is empty");
            return;
        }
        // Acts on the last session in the list, e.g. index 2 when three sessions are returned.
        transferMethod.invoke(manager, sessionInfos.get(sessionInfos.size() - 1), route);
    }

    private void invokeSelectRoute(String packageName, MediaRoute2Info route)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (selectRouteMethod == null) {
            selectRouteMethod = getManagerClass().getDeclaredMethod("selectRoute", String.class, MediaRoute2Info.class);
            selectRouteMethod.setAccessible(true);
        }
        selectRouteMethod.invoke(manager, packageName, route);
    }

    /**
     * Four-argument transfer used from API 35, which also passes the user handle and the package
     * name.
     */
    private void invokeTransfer(String packageName, MediaRoute2Info route, UserHandle handle)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (transferMethod == null) {
            transferMethod = getManagerClass().getDeclaredMethod("transfer", RoutingSessionInfo.class,
                    MediaRoute2Info.class, UserHandle.class, String.class);
            transferMethod.setAccessible(true);
        }
        List<RoutingSessionInfo> sessionInfos = getRoutingSessions(packageName);
        if (sessionInfos.isEmpty()) {
            Logger2.info(TAG, "sessionInfos is empty");
            return;
        }
        transferMethod.invoke(manager, sessionInfos.get(sessionInfos.size() - 1), route, handle, packageName);
    }

    private void transferRoute(String packageName, MediaRoute2Info route)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // At 35 and above, the four-argument transfer runs with the handle for this process's uid;
        // 34 uses the two-argument transfer; lower levels call selectRoute(packageName, route).
        if (Build.VERSION.SDK_INT >= 35) {
            invokeTransfer(packageName, route, UserHandle.getUserHandleForUid(android.os.Process.myUid()));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            invokeTransferLegacy(packageName, route);
        } else {
            invokeSelectRoute(packageName, route);
        }
    }

    /**
     * Lets lambdas that throw the checked reflection exceptions be passed to the helpers that
     * catch them.
     */
    private interface ThrowingSupplier<T> {
        T call() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    }

    private interface ThrowingRunnable {
        void call() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    }
}
