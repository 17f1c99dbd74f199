/*
 * Reports fold and unfold changes to a subclass through onFoldStateChanged, delivered on the
 * thread of the given handler. The constructor looks up the device-state service and builds the
 * fold listener once. enable registers the listener and disable removes it, so callbacks arrive
 * only between those calls. When the service or the listener is unavailable, both calls do
 * nothing.
 */
package com.xiaomi.vtcamera.utils;

import android.content.Context;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public abstract class DeviceStateListener {
    private static final String TAG = "DeviceStateListener";
    @Nullable
    private final DeviceStateManager mDeviceStateManager;
    @NonNull
    private final Executor mExecutor;
    @Nullable
    private final DeviceStateManager.DeviceStateCallback mDeviceStateCallback;

    public DeviceStateListener(@NonNull Context context, @NonNull Handler handler) {
        mDeviceStateManager = context.getSystemService(DeviceStateManager.class);
        mExecutor = new HandlerExecutor(handler);
        mDeviceStateCallback = createFoldStateListener(context);
    }

    /**
     * Any Throwable from building the listener is logged and turned into null, which leaves enable
     * and disable as no-ops instead of failing construction.
     */
    @Nullable
    private DeviceStateManager.DeviceStateCallback createFoldStateListener(@NonNull Context context) {
        try {
            return new DeviceStateManager.FoldStateListener(context, (Consumer<Boolean>) isFolded -> {
                // A null state is passed on as false, unfolded.
                onFoldStateChanged(isFolded == null ? false : isFolded);
            });
        } catch (Throwable e) {
            VcsLog.errorWithThrowable(TAG, "<init>FoldStateListener", e);
        }
        return null;
    }

    public abstract void onFoldStateChanged(boolean isFolded);

    public void disable() {
        if (mDeviceStateManager != null && mDeviceStateCallback != null) {
            mDeviceStateManager.unregisterCallback(mDeviceStateCallback);
        }
    }

    public void enable() {
        if (mDeviceStateManager != null && mDeviceStateCallback != null) {
            // Registering with the handler-backed executor makes each callback run as a post on
            // that handler.
            mDeviceStateManager.registerCallback(mExecutor, mDeviceStateCallback);
        }
    }
}
