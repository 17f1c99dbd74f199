/*
 * Tracks nearby notification devices by putting two discovery sources, LyraDiscover and
 * CacheDiscover, behind one process-wide instance. The constructor wires each source to an inner
 * adapter and a main-looper Handler. The adapters pass every found or lost event on to the
 * registered IDeviceListeners. startDiscovery registers a caller and starts both sources only when
 * a secure setting is on and the account region is cn, and stopDiscovery stops both once the last
 * listener leaves. Device lists and subscribe status are read from and written to CacheDiscover.
 */
package com.xiaomi.dist.notification.discover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.cloud.AccountManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 Function: device manager.
*/
public class NotificationTransDeviceManager {
    private static final String TAG = "NotificationTransDiscover";

    /**
     * Secure setting key; discovery is allowed only when it holds exactly 1.
     */
    private static final String CONNECTION_SERVICE = "pref_key_connectivity_service_state";
    private static volatile NotificationTransDeviceManager sInstance;
    /**
     * Copy-on-write, so the adapters loop over a snapshot while callers add or remove listeners,
     * with no ConcurrentModificationException. Duplicate entries are kept.
     */
    private final List<IDeviceListener> mDeviceListeners;
    private final Context mContext;
    private final AccountManager mAccountManager;

    /**
     * Main-looper handler given to both sources in the constructor; stopDiscovery clears every
     * callback and message queued on it.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Device Discovered Listener.
     */
    public interface IDeviceListener {
        /**
         * onDeviceFound.
         *
         * @param arg the device info
         */
        void onDeviceFound(@NonNull NotifiDevice arg);

        /**
         * onDeviceLost.
         *
         * @param arg the device info
         */
        void onDeviceLost(@NonNull NotifiDevice arg);
    }

    private NotificationTransDeviceManager(@NonNull Context context) {
        // The application context is stored so the singleton does not hold on to an Activity
        // passed in by a caller.
        mContext = context.getApplicationContext();
        mAccountManager = new AccountManager(context.getApplicationContext());
        LyraDiscover.getInstance(mContext).init(new LyraNotifiDeviceListener(), mHandler);
        CacheDiscover.getInstance(mContext).init(new CacheNotifiDeviceListener(), mHandler);

        mDeviceListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the inner
     * null check stops two threads from both constructing. Only the first caller's context is ever
     * used.
     */
    public static NotificationTransDeviceManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (NotificationTransDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new NotificationTransDeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    private boolean isConnectionServiceEnable(@NonNull Context context) {
        boolean result = false;
        try {
            // A missing key yields the default -1, so an absent key, 0, or any value other than 1
            // all count as disabled; a SecurityException also leaves the result false.
            result = Settings.Secure.getInt(
                    context.getContentResolver(), CONNECTION_SERVICE, -1) == 1;
        } catch (SecurityException e) {
            Log.e(TAG, "checkConnectionServiceEnable called SecurityException:" + e.getMessage());
        }
        return result;
    }

    public List<NotifiDevice> getClientNotifiDevices() {
        return CacheDiscover.getInstance(mContext).getClientNotifiDevicesFromCache();
    }

    public List<NotifiDevice> getServerNotifiDevices() {
        return CacheDiscover.getInstance(mContext).getServerNotifiDevicesFromCache();
    }

    public void setSubscribeStatus(@NonNull NotifiDevice notifiDevice, int status) {
        CacheDiscover.getInstance(mContext).setSubscribeStatus(notifiDevice, status);
    }

    /**
     * start Discovery.
     */
    public void startDiscovery(@NonNull IDeviceListener listener) {
        boolean isConnectionServiceEnable = isConnectionServiceEnable(mContext);
        Log.i(TAG, "startDiscover() called IsConnectionServiceEnabled:" + isConnectionServiceEnable);
        // Both gates return before registering, so a rejected caller gets no events and needs no
        // matching stopDiscovery.
        if (!isConnectionServiceEnable) {
            return;
        }

        // The comparison ignores case, so both CN and cn pass.
        if (!"cn".equalsIgnoreCase(mAccountManager.getRegion())) {
            Log.i(TAG, "startDiscover() called region is not cn, return");
            return;
        }

        // Each accepted call adds the listener again and restarts both sources, even when
        // discovery is already running.
        mDeviceListeners.add(listener);
        LyraDiscover.getInstance(mContext).startDiscovery();
        CacheDiscover.getInstance(mContext).startDiscover();
    }

    /**
     * stop Discovery.
     */
    public void stopDiscovery(IDeviceListener listener) {
        Log.i(TAG, "stopDiscover() called");

        mDeviceListeners.remove(listener);
        // Sources stop only when no listener remains: with two registered callers, the first
        // stopDiscovery leaves discovery running.
        if (mDeviceListeners.isEmpty()) {
            LyraDiscover.getInstance(mContext).stopDiscovery();
            CacheDiscover.getInstance(mContext).stopDiscover();

            // A null token removes all pending callbacks and messages, not just those of one
            // source.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private class LyraNotifiDeviceListener implements LyraDiscover.LyraDeviceListener {
        @Override
        public void onDeviceFound(@NonNull NotifiDevice device) {
            for (IDeviceListener deviceListener : mDeviceListeners) {
                deviceListener.onDeviceFound(device);
            }
        }

        @Override
        public void onDeviceLost(@NonNull NotifiDevice device) {
            for (IDeviceListener deviceListener : mDeviceListeners) {
                deviceListener.onDeviceLost(device);
            }
        }
    }

    private class CacheNotifiDeviceListener implements CacheDiscover.CacheDeviceListener {
        @Override
        public void onCacheDeviceFound(@NonNull NotifiDevice device) {
            for (IDeviceListener deviceListener : mDeviceListeners) {
                deviceListener.onDeviceFound(device);
            }
        }

        @Override
        public void onCacheDeviceLost(@NonNull String deviceId, boolean isServer) {
            // A cache loss reports only an id and a server flag, so a minimal NotifiDevice is
            // built to reuse the onDeviceLost contract.
            NotifiDevice device = new NotifiDevice(deviceId, false);
            device.setIsServer(isServer);
            for (IDeviceListener deviceListener : mDeviceListeners) {
                deviceListener.onDeviceLost(device);
            }
        }
    }
}
