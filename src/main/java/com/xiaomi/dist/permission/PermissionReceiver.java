/*
 * Forwards device-permission-changed broadcasts to handler classes that are named in the app's
 * manifest meta-data. When the action matches, onReceive asks getAllReceiver for the handlers. On
 * first use, getAllReceiver reads each meta-data key that carries the handler prefix and passes
 * its string value to createReceiver, which loads and instantiates that class by reflection. The
 * list is cached in the receivers field, so later broadcasts to the same receiver instance reuse
 * the same handler objects.
 */
package com.xiaomi.dist.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xiaomi.dist.filelog.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PermissionReceiver extends BroadcastReceiver {

    private static final String TAG = "PermissionReceiver";

    /**
     * A meta-data key that starts with this prefix marks a handler entry. Its value must be the
     * fully qualified name of a PermissionChangeReceiver class with a public no-argument
     * constructor.
     */
    private static final String PERMISSION_RECEIVER_PREFIX = "hardware_permission_receiver_";

    private static final String PERMISSIONS_CHANGED_ACTION = "miui.intent.action.DEVICE_PERMISSIONS_CHANGED";
    private static final String PERMISSIONS_CHANGED_ACTION_CAR = "com.mi.car.intent.action.DEVICE_PERMISSIONS_CHANGED";

    private List<PermissionChangeReceiver> receivers;

    /**
     * Returns null instead of throwing when the class is missing, does not implement the
     * interface, or cannot be constructed, so a bad entry drops only itself.
     */
    private PermissionChangeReceiver createReceiver(String receiverClsName) {
        PermissionChangeReceiver permissionChangeReceiver = null;
        try {
            Class<?> cls = Class.forName(receiverClsName);
            permissionChangeReceiver = (PermissionChangeReceiver) cls.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "create receiver failed.", e);
        }
        return permissionChangeReceiver;
    }

    private List<PermissionChangeReceiver> getAllReceiver(Context context) {
        if (receivers != null) {
            return receivers;
        }
        // The list is assigned before the lookup, so missing meta-data or a failed lookup still
        // caches an empty list, and later calls return it without trying again.
        receivers = new ArrayList<>();
        PackageManager pm = context.getApplicationContext().getPackageManager();
        String pkgName = context.getPackageName();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (ai.metaData == null) {
                return receivers;
            }
            Set<String> keys = ai.metaData.keySet();
            for (String key : keys) {
                if (key.startsWith(PERMISSION_RECEIVER_PREFIX)) {
                    PermissionChangeReceiver receiver = createReceiver(ai.metaData.getString(key));
                    if (receiver != null) {
                        receivers.add(receiver);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get application info failed.", e);
        }
        return receivers;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        Log.w(TAG, "onReceive:" + action);

        // Either of the two action strings dispatches to every handler; any other action is only
        // logged.
        if (PERMISSIONS_CHANGED_ACTION.equals(action) || PERMISSIONS_CHANGED_ACTION_CAR.equals(action)) {
            for (PermissionChangeReceiver receiver : getAllReceiver(context)) {
                receiver.onPermissionChange(context, intent);
            }
        }
    }

    public interface PermissionChangeReceiver {
        void onPermissionChange(Context context, Intent intent);
    }
}
