package quasanix.api;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.milerio.MileRioCallback;

import app.service.CirculateSession;
import noop.NoopMileRio;
import plugin.Plugin;
import plugin.PluginManager;
import ring.RingFindTask;

public interface MileRioService extends Plugin {
    /**
     * Builds ring and stop tasks for a device, separately from startMileRio.
     */
    RingFindTask createRingTask(CirculateDeviceInfo circulateDeviceInfo);

    RingFindTask createStopTask(CirculateDeviceInfo circulateDeviceInfo);

    /**
     * Returns the task it started. tag and extra are plain strings.
     */
    RingFindTask startMileRio(
            CirculateDeviceInfo circulateDeviceInfo, String tag,
            String extra);

    void initController(CirculateSession circulateSession);

    boolean isRinging();

    /**
     * Listeners registered here are removed with unregisterMileRioListener.
     */
    void registerMileRioListener(
            MileRioCallback mileRioCallback);

    void unregisterMileRioListener(
            MileRioCallback mileRioCallback);

    interface MileRioFactory {
        static MileRioService create(PluginManager manager) {
            // NoopMileRio is passed as the fallback implementation.
            return manager.getPlugin(MileRioService.class, new NoopMileRio());
        }
    }
}
