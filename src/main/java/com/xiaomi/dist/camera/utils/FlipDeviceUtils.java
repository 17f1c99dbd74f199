/*
 * Answers fold and flip questions about the device and delivers fold changes to callers, using
 * DrariRoReflect calls on DeviceStateManager and a reflective call on a MIUI class. Every public
 * entry first checks isCarMode, whose answer is cached in a static field for the process. In car
 * mode, registration is skipped, listeners are not created and queries return false. A
 * FoldDeviceCallback builds its listener when constructed; registerFoldCallback attaches it with a
 * HandlerExecutor so events run on the given Handler's thread, and unregisterFoldCallback detaches
 * that same listener. Reflection failures are logged and swallowed.
 */
package com.xiaomi.dist.camera.utils;

import android.content.Context;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import app.cydaza.DrariRoReflect;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class FlipDeviceUtils {

    /**
     * Null until isCarMode first runs; afterwards it holds that first answer for the rest of the
     * process, so later UI mode changes are not seen.
     */
    public static Boolean carModeCache = null;

    /**
     * Null until isFlipDevice succeeds once; a failed reflective lookup leaves it null, so the
     * next call tries again.
     */
    public static Boolean flipDeviceCache = null;

    public static void registerFoldCallback(@NonNull Context context, @NonNull Handler handler,
                                            @NonNull FoldDeviceCallback callback) {
        if (isCarMode(context)) {
            return;
        }
        // Any Throwable from the reflective calls, including linkage errors, is logged, and the
        // callback then stays unregistered.
        try {
            DeviceStateManager deviceStateManager = DrariRoReflect.createDeviceStateManager();
            DrariRoReflect.registerDeviceStateCallback(deviceStateManager,
                new HandlerExecutor(handler), callback.stateListener);
        } catch (Throwable e) {
            Log.e("FoldDeviceUtils", e.getMessage(), e);
        }
    }

    public static void unregisterFoldCallback(@NonNull Context context, @NonNull FoldDeviceCallback callback) {
        if (isCarMode(context)) {
            return;
        }
        try {
            // A new DeviceStateManager is obtained here as well; removal relies on passing the
            // same stateListener object that was registered.
            DeviceStateManager deviceStateManager = DrariRoReflect.createDeviceStateManager();
            DrariRoReflect.unregisterDeviceStateCallback(deviceStateManager,
                    callback.stateListener);
        } catch (Throwable e) {
            Log.e("FoldDeviceUtils", e.getMessage(), e);
        }
    }

    public static abstract class FoldDeviceCallback {
        /**
         * Last fold state seen by the listener; null until the first report arrives.
         */
        public Boolean foldState;

        /**
         * Null in car mode or when creating the listener failed; register and unregister pass it
         * on as it is.
         */
        public final DeviceStateManager.FoldStateListener stateListener;

        public FoldDeviceCallback(Context context) {
            if (isCarMode(context)) {
                stateListener = null;
                return;
            }
            DeviceStateManager.FoldStateListener listener = null;
            try {
                listener = DrariRoReflect.createFoldStateListener(
                    context, (java.util.function.Consumer<Boolean>) this::updateFoldState);
            } catch (Throwable e) {
                Log.e("FoldDeviceUtils", e.getMessage(), e);
            }
            stateListener = listener;
        }

        /**
         * The first report only records the state, without calling onFoldChanged; after that, a
         * report equal to the stored value is ignored. For example, reports true, true, false call
         * onFoldChanged once, with false.
         */
        private void updateFoldState(Boolean folded) {
            Log.d("FoldDeviceUtils",
                "onStateChanged: folded=" + folded + ", mFoldState=" + foldState);
            if (foldState == null) {
                foldState = folded;
                return;
            }
            if (foldState.equals(folded)) {
                return;
            }
            foldState = folded;
            onFoldChanged(folded);
        }

        public abstract void onFoldChanged(boolean isFolded);
    }

    /**
     * Runs tasks by posting them to the wrapped Handler, so they execute on that Handler's Looper
     * thread in the order they were posted.
     */
    public static class HandlerExecutor implements Executor {
        public final Handler handler;

        public HandlerExecutor(@NonNull Handler handler) {
            this.handler = Objects.requireNonNull(handler);
        }

        @Override
        public final void execute(Runnable runnable) {
            // Handler.post returns false when the target Looper is quitting; the task is then
            // rejected rather than silently dropped.
            if (!this.handler.post(runnable)) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }

    public static boolean isCarMode(Context context) {
        if (carModeCache == null) {
            carModeCache = UIModeUtils.isCar(context);
        }
        return carModeCache;
    }

    /**
     * Car mode is checked before the cache, so it wins even when a cached flip answer exists.
     */
    public static boolean isFlipDevice(Context context) {
        if (isCarMode(context)) {
            return false;
        }
        if (flipDeviceCache != null) {
            return flipDeviceCache;
        }
        try {
            Class<?> clazz = Class.forName("miui.util.MiuiMultiDisplayTypeInfo");
            Method method = clazz.getMethod("isFlipDevice");
            // invoke ignores the receiver argument only for a static method; otherwise the call
            // throws and is logged below, and a non-Boolean result fails the cast in the same way.
            flipDeviceCache = (Boolean) method.invoke(clazz);
        } catch (Throwable e) {
            Log.e("FoldDeviceUtils", e.getMessage(), e);
        }
        // A null cache at this point means the lookup failed, which is reported as not a flip
        // device.
        return flipDeviceCache != null && flipDeviceCache;
    }

    public static boolean isFoldedState(Context context) {
        if (isCarMode(context)) {
            return false;
        }

        try {
            DeviceStateManager deviceStateManager = DrariRoReflect.createDeviceStateManager();
            int deviceStateManagerState = DrariRoReflect.getCurrentState(deviceStateManager);
            // Only the state value 0 counts as folded; any other state, or an exception, returns
            // false.
            return deviceStateManagerState == 0;
        } catch (Throwable e) {
            Log.e("FoldDeviceUtils", e.getMessage(), e);
        }
        return false;
    }

}
