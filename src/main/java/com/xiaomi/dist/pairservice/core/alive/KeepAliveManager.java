/*
 * Keeps two thread-safe sets of device ids behind a Binder interface: devices a caller asked to
 * keep alive, and devices last reported active. Advertising is triggered in two cases, each time
 * starting the BleAdvertiser's 60 s cycle. One is a kept-alive device reported inactive through
 * onActiveStateChanged. The other is an ACL connection from a kept-alive device that is not
 * active. Every active-state report is also broadcast to the registered remote listeners. The
 * single instance is created on the first getInstance call and registers its ACL listener there.
 */
package com.xiaomi.dist.pairservice.core.alive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.common.IAclConnectionListener;
import com.xiaomi.dist.pairservice.common.IActiveListener;
import com.xiaomi.dist.pairservice.common.IKeepAliveManager;
import com.xiaomi.dist.pairservice.core.acl.AclStateManager;
import com.xiaomi.dist.pairservice.core.advertise.BleAdvertiser;
import com.xiaomi.dist.pairservice.core.utils.MyRemoteCallbackList;
import com.xiaomi.dist.utils.SafeCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class KeepAliveManager extends IKeepAliveManager.Stub {
    private static final String TAG = "KeepAliveManager";
    /**
     * Volatile, so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile KeepAliveManager sInstance;

    // Active state listeners
    @NonNull
    private final MyRemoteCallbackList<IActiveListener> mActiveListeners = new MyRemoteCallbackList<>();
    // All active devices.
    @NonNull
    private final Set<String> mActiveDevices = Collections.synchronizedSet(new HashSet<>());
    // Devices that should be kept alive.
    @NonNull
    private final Set<String> mKeepAliveDevices = Collections.synchronizedSet(new HashSet<>());

    /**
     * Registered with AclStateManager in the constructor, so ACL events for every device arrive
     * here.
     */
    private final IAclConnectionListener.Stub mAclConnectionListener = new IAclConnectionListener.Stub() {
        @Override
        public void onAclConnected(@NonNull String deviceId) {
            Log.d(TAG, "onAclConnected " + deviceId);
            Objects.requireNonNull(deviceId, "deviceId is null");
            // If device is not in keep alive devices or already active, ignore.
            if (!mKeepAliveDevices.contains(deviceId) || isActive(deviceId)) {
                return;
            }
            // Each qualifying ACL connection restarts the whole advertising cycle, because
            // startAdvertising clears the pending switch and stop tasks.
            mBleAdvertiser.startAdvertising();
        }

        @Override
        public void onAclDisconnected(@NonNull String deviceId) {
            Log.d(TAG, "onAclDisconnected " + deviceId);
            // Only logs; a disconnect changes neither the keep-alive set nor the active set.
            Objects.requireNonNull(deviceId, "deviceId is null");
        }
    };

    @NonNull
    private final BleAdvertiser mBleAdvertiser;

    private KeepAliveManager(@NonNull Context context) {
        Objects.requireNonNull(context, "context is null");
        AclStateManager.getInstance(context).registerAclConnectionListener(mAclConnectionListener);
        mBleAdvertiser = new BleAdvertiser(context);
    }

    /**
     * Double-checked locking. Only the context passed on the first call is used; the argument to
     * later calls is ignored.
     */
    public static KeepAliveManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (KeepAliveManager.class) {
                if (sInstance == null) {
                    sInstance = new KeepAliveManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isActive(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId, "deviceId is null");
        // Reflects only what onActiveStateChanged last recorded for this id; unknown ids are not
        // active.
        return mActiveDevices.contains(deviceId);
    }

    @Override
    public void keepAlive(@NonNull String tag, @NonNull String deviceId, boolean isForeground) {
        Objects.requireNonNull(tag, "tag is null");
        Objects.requireNonNull(deviceId, "deviceId is null");
        Log.d(TAG, "keepAlive request: " + tag + ", deviceId: " + deviceId + ", keepAlive: " + isForeground);

        if (isForeground) {
            mKeepAliveDevices.add(deviceId);
        } else {
            mKeepAliveDevices.remove(deviceId);
        }
    }

    /**
     * Records the active state of a device, starts advertising when a kept-alive device
     * becomes inactive and notifies the registered listeners.
     *
     * @param deviceId device id
     * @param isActive is active or not
     */
    public void onActiveStateChanged(@NonNull String deviceId, boolean isActive) {
        Objects.requireNonNull(deviceId, "deviceId is null");
        Log.d(TAG, "Active state changed: deviceId=" + deviceId + ", isActive=" + isActive);

        if (isActive) {
            // The set is updated before the advertising check and the broadcast, so a listener
            // calling isActive from its callback sees the new state.
            mActiveDevices.add(deviceId);
        } else {
            mActiveDevices.remove(deviceId);
        }

        // A false report for a kept-alive device restarts advertising even if that device was
        // already inactive, since the check does not look at the earlier state.
        if (!isActive && mKeepAliveDevices.contains(deviceId)) {
            mBleAdvertiser.startAdvertising();
        }

        // Notify registered listeners
        mActiveListeners.broadcast(listener -> SafeCallback.callback(() -> listener.onActiveChanged(deviceId, isActive)));
    }

    @Override
    public void registerActiveListener(@NonNull IActiveListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        Log.d(TAG, "Registering ActiveListener: " + listener);
        // A registered listener receives every later onActiveStateChanged broadcast until it is
        // unregistered.
        mActiveListeners.register(listener);
    }

    @Override
    public void unregisterActiveListener(@NonNull IActiveListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        Log.d(TAG, "Unregistering ActiveListener: " + listener);
        mActiveListeners.unregister(listener);
    }
}
