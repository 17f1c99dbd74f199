/*
 * Process-wide singleton that gets a DeviceStateManager through DrariRoReflect and wraps state
 * reads and callback registration in try/catch, so failures are logged instead of thrown. Each
 * public method calls initStateManager while the manager is still null, so callers need no setup
 * step. Registered callbacks run on one shared single-thread executor, so they are delivered one
 * at a time in submission order.
 */
package devicestate;

import android.hardware.devicestate.DeviceStateManager;

import com.drariro.util.DrariRoLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cydaza.DrariRoReflect;

public class DeviceStateProxy {
    /**
     * Created when the class loads; getInstance returns this one object.
     */
    private static DeviceStateProxy mInstance = new DeviceStateProxy();
    private final ExecutorService mCallbackExecutor = Executors.newSingleThreadExecutor();
    private DeviceStateManager mDeviceStateManager = null;

    private DeviceStateProxy() {
    }

    public static DeviceStateProxy getInstance() {
        return mInstance;
    }

    /**
     * Returns early once a manager exists; if the reflective factory yields null, the field stays
     * null and the next public call tries again.
     */
    private void initStateManager() {
        if (mDeviceStateManager != null) {
            return;
        }
        mDeviceStateManager = DrariRoReflect.createDeviceStateManager();
    }

    public int getCurrentState() {
        if (mDeviceStateManager == null) {
            initStateManager();
        }
        // The caller gets -1 whenever the reflective lookup throws.
        int state = -1;
        try {
            state = DrariRoReflect.getCurrentState(mDeviceStateManager);
            DrariRoLog.logInfoWithTag("ML::DeviceStateManagerProxy", "flip current state: " + state);
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::DeviceStateManagerProxy", "catch getFlipCurrentState error", e);
        }
        return state;
    }

    public void registerStateCallback(DeviceStateManager.DeviceStateCallback callback) {
        if (mDeviceStateManager == null) {
            initStateManager();
        }
        try {
            // If the manager is still null this throws NullPointerException, which the catch below
            // logs.
            mDeviceStateManager.registerCallback(mCallbackExecutor, callback);
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::DeviceStateManagerProxy", "catch registerStateCallback error", e);
        }
    }

    public void unregisterStateCallback(DeviceStateManager.DeviceStateCallback callback) {
        if (mDeviceStateManager == null) {
            initStateManager();
        }
        try {
            mDeviceStateManager.unregisterCallback(callback);
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::DeviceStateManagerProxy", "catch unregisterStateCallback error", e);
        }
    }
}
