/*
 * Every access to the device cache and every broadcast runs under this object's monitor, so events
 * from the presence source never interleave. A new listener first gets one found event for each
 * cached device and is only then registered, which means it does not also receive those devices
 * through a broadcast. An update is sent as a lost event followed by a found event. The install
 * suggestion runs outside the lock. It posts at most once every 30 days, and only when the region
 * is "cn" and the target package is missing.
 */
package com.drariro.client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drariro.api.v1.aidl.IMcsDeviceListener;
import com.drariro.client.service.presence.DevicePresenceListener;
import com.drariro.client.service.type.DeviceType;
import com.drariro.service.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches the devices currently present, keyed by id, and relays found, updated and lost events to
 * every registered remote listener. A found device of the QuasaNix type may also trigger an install
 * suggestion.
 */
public class McsDeviceListener implements DevicePresenceListener {
    private static final String TAG = McsDeviceListener.class.getSimpleName();

    /**
     * Key in the default shared preferences that holds the wall-clock time in ms of the last
     * suggestion posted.
     */
    private static final String SP_LAST_TIMESTAMP = "notification_last_timestamp";

    private Context mContext = null;

    final private RemoteCallbackList<IMcsDeviceListener> mListeners =
            new RemoteCallbackList<IMcsDeviceListener>();

    /**
     * Plain HashMap, so it must only be touched while holding this object's monitor.
     */
    private Map<String, DeviceInfo> mDevices = new HashMap<String, DeviceInfo>();

    public McsDeviceListener(Context context) {
        mContext = context;
    }

    public void addListener(IMcsDeviceListener listener) {
        synchronized (this) {
            // A RemoteException from the new listener stops the replay early, but the listener is
            // still registered below.
            try {
                for (DeviceInfo info : mDevices.values()) {
                    Log.d(TAG, String.format("addDelegate onDeviceFound: %s %s %s",
                            info.getDeviceId(), info.getName(), info.getType()));
                    listener.onDeviceFound(info.getDeviceId(), info.getName(), info.getType());
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            mListeners.register(listener);
        }
    }

    public void removeListener(IMcsDeviceListener listener) {
        synchronized (this) {
            mListeners.unregister(listener);
        }
    }

    @Override
    public void onDeviceFound(String deviceId, String name, String type) {
        Log.d(TAG, String.format("onDeviceFound: %s %s %s", deviceId, name, type));

        // Checked before caching and outside the lock, so the preference and package lookups do
        // not block other device events.
        if (DeviceType.getString(DeviceType.QuasaNix).equalsIgnoreCase(type)) {
            notification();
        }

        synchronized (this) {
            DeviceInfo deviceInfo = new DeviceInfo(deviceId, name, type);
            // A repeated id replaces the earlier entry, so the cache keeps one entry per device.
            mDevices.put(deviceId, deviceInfo);
            try {
                // beginBroadcast returns the count of live listeners and must be paired with
                // finishBroadcast, hence the finally. Because the catch sits outside the loop, one
                // failing listener skips the rest of this broadcast.
                final int n = mListeners.beginBroadcast();
                try {
                    for (int i = 0; i < n; i++) {
                        mListeners.getBroadcastItem(i)
                                .onDeviceFound(deviceId, name, type);
                    }
                } finally {
                    mListeners.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDeviceUpdate(String deviceId, String name, String type) {
        Log.d(TAG, String.format("onDeviceUpdate: %s %s %s", deviceId, name, type));
        synchronized (this) {
            // Removing first and sending lost before found lets listeners drop their stale entry
            // before they add the new one.
            mDevices.remove(deviceId);
            try {
                final int n = mListeners.beginBroadcast();
                try {
                    for (int i = 0; i < n; i++) {
                        mListeners.getBroadcastItem(i)
                                .onDeviceLost(deviceId);
                    }
                } finally {
                    mListeners.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            DeviceInfo deviceInfo = new DeviceInfo(deviceId, name, type);
            // The cache gets the new details before the found broadcast, so a listener added later
            // replays the updated name and type.
            mDevices.put(deviceId, deviceInfo);

            try {
                final int n = mListeners.beginBroadcast();
                try {
                    for (int i = 0; i < n; i++) {
                        mListeners.getBroadcastItem(i)
                                .onDeviceFound(deviceId, name, type);
                    }
                } finally {
                    mListeners.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDeviceLost(String deviceId) {
        Log.d(TAG, String.format("onDeviceLost: %s", deviceId));
        synchronized (this) {
            // Removing an id that was never found is harmless; listeners still get the lost event.
            mDevices.remove(deviceId);
            try {
                final int n = mListeners.beginBroadcast();
                try {
                    for (int i = 0; i < n; i++) {
                        mListeners.getBroadcastItem(i)
                                .onDeviceLost(deviceId);
                    }
                } finally {
                    mListeners.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void notification() {
        if ("mocha".equalsIgnoreCase(Build.DEVICE)) {
            return;
        }

        Class<?> Sp = null;
        Method m = null;
        String region = "unknown";
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure
            // there ends the method without posting a notification.
            Sp = Class.forName("android.os.SystemProperties");
            m = Sp.getDeclaredMethod("get", String.class, String.class);
            region = (String) m.invoke(Sp, "ro.product.locale.region", "unknown");
            if ("unknown".equals(region)) {
                // The second property is read only when the first one is unset and returns the
                // "unknown" default.
                region = (String) m.invoke(Sp, "ro.miui.region", "unknown");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Only a region equal to "cn", ignoring case, goes on; "unknown" stops here.
        if ("cn".compareToIgnoreCase(region) != 0) {
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        long last = sp.getLong(SP_LAST_TIMESTAMP, 0);
        long now = System.currentTimeMillis();
        // 2592000000 ms is 30 days (30 × 24 × 3600 × 1000). With no stored stamp, last is 0, so
        // the first check always passes.
        if ((now - last) < 2592000000L) {
            return;
        }

        PackageInfo pi = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // NameNotFoundException means the package is absent; pi stays null and the suggestion
            // goes ahead.
            pi = packageManager.getPackageInfo("com.xiaomi.mitv.phone.tvassistant", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {
            return;
        }

        final NotificationManager nm =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent installIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.xiaomi.mitv.phone.tvassistant"));
        // The pending intent opens the store page for the package when the user taps the
        // notification.
        PendingIntent pendingInstallIntent =
                PendingIntent.getActivity(mContext, 0, installIntent, 0);

        Notification noti = new Notification.BigTextStyle(
                new Notification.Builder(mContext)
                        .setContentTitle(mContext.getString(R.string.notification_rc_title))
                        .setContentText(mContext.getString(R.string.notification_rc_desc))
                        .setContentIntent(pendingInstallIntent)
                        .setSmallIcon(R.drawable.assistant_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.assistant_icon))
                        .setAutoCancel(true))
                .bigText(mContext.getString(R.string.notification_rc_desc))
                .build();
        // Sets a customized-icon flag through a vendor field found by reflection. It tries the
        // first class name and then the second; if both fail it only logs, and the notification is
        // still posted.
        try {
            Field f = noti.getClass().getDeclaredField("extraNotification");
            f.setAccessible(true);
            Class<?> extraNoti = Class.forName("miui.app.ExtraNotification");
            m = extraNoti.getDeclaredMethod("setCustomizedIcon", boolean.class);
            m.invoke(f.get(noti), true);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Field f = noti.getClass().getDeclaredField("extraNotification");
                f.setAccessible(true);
                Class<?> extraNoti = Class.forName("android.app.MiuiNotification");
                m = extraNoti.getDeclaredMethod("setCustomizedIcon", boolean.class);
                m.invoke(f.get(noti), true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Fixed id 0, so a new suggestion replaces any one still showing.
        nm.notify(0, noti);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SP_LAST_TIMESTAMP, System.currentTimeMillis());
        // The stamp is written only after a successful post, so early returns do not restart the
        // 30-day wait.
        editor.commit();
    }

    /**
     * Snapshot of one device's id, name and type, used to replay cached devices to new listeners.
     */
    private class DeviceInfo {

        private String deviceId = null;
        private String name = null;
        private String type = null;

        public DeviceInfo(String deviceId, String name, String type) {
            this.deviceId = deviceId;
            this.name = name;
            this.type = type;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
