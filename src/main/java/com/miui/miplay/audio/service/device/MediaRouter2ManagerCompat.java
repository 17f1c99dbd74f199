/*
 * Reaches android.media.MediaRouter2Manager through reflection so routes can be listed and
 * selected for a given package. The constructor obtains the manager through its static
 * getInstance. selectRoute and getAllRoutes look up their methods on first use and keep them in
 * static fields shared by all instances. Each reflective step runs inside an invoke helper, which
 * turns an exception into null, a logged no-op or a default value instead of passing it to the
 * caller.
 */
package com.miui.miplay.audio.service.device;

import android.content.Context;
import android.media.MediaRoute2Info;
import android.text.TextUtils;

import com.miui.circulate.log.Logger;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class MediaRouter2ManagerCompat {
    private static final String TAG = "MediaRouter2ManagerCompat";

    private static final String sClassName = "android.media.MediaRouter2Manager";
    private static final String SEPARATOR = ":";

    private static Class<?> sClassMediaRouter2Manager;
    private static Method sMethodGetInstance;
    private static Method sMethodSelectRoute;

    private static Method sMethodGetAllRoutes;

    private final Object mMediaRouter2Manager;

    /**
     * If the class or method can't be found, or getInstance throws, the manager stays null with
     * nothing logged; later reflective calls on it then fail inside their own invoke.
     */
    public MediaRouter2ManagerCompat(Context context) {
        mMediaRouter2Manager = invoke(() -> {
            if (sMethodGetInstance == null) {
                sMethodGetInstance = mediaRouter2Clazz().getDeclaredMethod("getInstance", Context.class);
                sMethodGetInstance.setAccessible(true);
            }
            return sMethodGetInstance.invoke(null, context);
        });
    }

    public void selectRoute(String packageName, MediaRoute2Info route) {
        Logger.i(TAG, "selectRoute, p:" + packageName + ", r:" + route.getName());
        invoke(() -> {
            if (sMethodSelectRoute == null) {
                sMethodSelectRoute = mediaRouter2Clazz().getDeclaredMethod("selectRoute", String.class, MediaRoute2Info.class);
                sMethodSelectRoute.setAccessible(true);
            }
            sMethodSelectRoute.invoke(mMediaRouter2Manager, packageName, route);
        });
    }

    /**
     * On any failure, including a missing class, this logs and returns Collections.emptyList(),
     * which can't be modified.
     */
    public List<MediaRoute2Info> getAllRoutes() {
        Logger.i(TAG, "getAllRoutes");
        return invoke(() -> {
            if (sMethodGetAllRoutes == null) {
                sMethodGetAllRoutes = mediaRouter2Clazz().getDeclaredMethod("getAllRoutes");
                sMethodGetAllRoutes.setAccessible(true);
            }
            // The cast is unchecked, so element types aren't verified here.
            return (List<MediaRoute2Info>) sMethodGetAllRoutes.invoke(mMediaRouter2Manager);
        }, Collections.emptyList());
    }

    /**
     * Joins the provider id and the route id with a colon: provider "p" and id "r" give "p:r". A
     * null or empty part yields null and a warning.
     */
    public static String toUniqueId(String providerId, String id) {
        if (TextUtils.isEmpty(providerId)) {
            Logger.w(TAG, "toUniqueId: providerId shouldn't be empty");
            return null;
        } else if (TextUtils.isEmpty(id)) {
            Logger.w(TAG, "toUniqueId: id shouldn't be null");
            return null;
        } else {
            return providerId + SEPARATOR + id;
        }
    }

    private Class<?> mediaRouter2Clazz() {
        // A failed lookup isn't logged and leaves the field null, so the next call tries
        // Class.forName again. Meanwhile the caller's getDeclaredMethod on null throws inside the
        // caller's own invoke.
        if (sClassMediaRouter2Manager == null) {
            sClassMediaRouter2Manager = invoke(() -> Class.forName(sClassName));
        }
        return sClassMediaRouter2Manager;
    }


    /**
     * Used for the manager instance and the class lookup, where no default value exists.
     */
    private static <T> T invoke(MediaRouter2ManagerCompat.Action1<T> action) {
        T result = null;
        try {
            result = action.call();
        } catch (Exception e) {
            // failures are silently mapped to null
        }
        return result;
    }

    /**
     * Chosen for actions with no result, such as selectRoute; exceptions are logged and dropped.
     */
    private static void invoke(MediaRouter2ManagerCompat.Action2 action) {
        try {
            action.call();
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }
    /**
     * Returns defValue only when the action throws; a null returned by the action itself is passed
     * through.
     */
    private static <T> T invoke(MediaRouter2ManagerCompat.Action1<T> action, T defValue) {
        T result = defValue;
        try {
            result = action.call();
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return result;
    }



    private interface Action2 {
        void call() throws Exception;
    }

    private interface Action1<T> {
        T call() throws Exception;
    }
}
