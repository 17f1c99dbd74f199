/*
 * Reports a push-screen mode to the SessionObserver component: 0 when a flip device is folded and
 * 1 otherwise. init builds a fold listener, creates the device state manager and registers the
 * listener once on a single-thread executor, then reads the current state and pushes an initial
 * value right away. Listener callbacks run on callbackExecutor and share lastFlipState, so only
 * changes are forwarded.
 */
package app.handoff;

import android.content.Context;
import android.hardware.devicestate.DeviceStateManager;
import android.util.Log;

import app.cydaza.DrariRoReflect;

import com.xiaomi.dist.handoff.SessionObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public abstract class FlipDeviceUtil {
    public static final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

    public static SessionObserver flipCallback = null;
    public static Boolean lastFlipState;

    public static DeviceStateManager stateManager;
    public static DeviceStateManager.FoldStateListener foldStateListener;
    public static boolean registered;

    public static void init(Context context) {
        try {
            foldStateListener = DrariRoReflect.createFoldStateListener(context, (Consumer<Boolean>) isFolded -> {
                // Non-flip devices always map to false, so they report 1 whatever the fold state.
                boolean state = isFlipDevice() && isFolded;
                // -->折叠状态未发生变化
                if (lastFlipState != null && lastFlipState.equals(state)) {
                    return;
                }
                lastFlipState = state;
                int usePushScreen = state ? 0 : 1;
                if (FlipDeviceUtil.flipCallback != null) {
                    FlipDeviceUtil.flipCallback.onStateChanged(usePushScreen);
                }
            });
            if (stateManager == null) {
                stateManager = DrariRoReflect.createDeviceStateManager();
            }
            // Later init calls reuse the manager and skip a second registration.
            if (!registered) {
                try {
                    DrariRoReflect.registerDeviceStateCallback(stateManager, callbackExecutor, foldStateListener);
                } catch (Exception e) {
                    Log.e("FlipDeviceUtil", "catch registerStateCallback error", e);
                }
                registered = true;
            }
            // A state that cannot be read stays -1, which gives 1; only a current state of 0 on a
            // flip device gives 0.
            int currentState = -1;
            try {
                currentState = DrariRoReflect.getCurrentState(stateManager);
                Logger2.info("FlipDeviceUtil", "flip current state: " + currentState, null);
            } catch (Exception e) {
                Log.e("FlipDeviceUtil", "catch getFlipCurrentState error", e);
            }


            boolean state = (isFlipDevice() && currentState == 0);

            int usePushScreen = state ? 0 : 1;
            FlipDeviceUtil.flipCallback = ServiceLocator.getComponent(context, SessionObserver.class);
            flipCallback.onStateChanged(usePushScreen);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflectively calls a static isFlipDevice method; any failure or a null result counts as
     * false.
     */
    public static boolean isFlipDevice() {
        Boolean isFlipDevice = null;
        try {
            Class<?> clazz = Class.forName("miui.util.MiuiMultiDisplayTypeInfo");
            isFlipDevice = (Boolean) clazz.getMethod("isFlipDevice").invoke(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isFlipDevice != null && isFlipDevice;
    }
}
