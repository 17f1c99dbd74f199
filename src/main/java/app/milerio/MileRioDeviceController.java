/*
 * Drives a ring-finding service client to query, start and stop ringing on a target device. Each
 * public operation builds a supplier of the client's Future and hands it to runAsync. That work
 * runs on the shared thread pool and blocks for the result, so callers get a RingFindTask yielding
 * an integer status code instead of waiting themselves. Ringing status listeners are kept in the
 * inherited listener registry through the register and unregister methods.
 */
package app.milerio;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.milerio.api.client.RingDeviceInfo;
import com.miui.circulate.milerio.api.client.MileRioServiceClient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import app.circulate.ListenerRegistry;
import circulate.logutil.CirculateLog;
import ring.RingFindTask;
import session.ThreadPoolUtil;

public class MileRioDeviceController extends ListenerRegistry<RingingStatusListener> {
    private MileRioServiceClient client;

    public MileRioDeviceController(MileRioServiceClient client) {
        this.client = client;
    }

    /**
     * The supplier is only invoked inside the async task, so the client call itself runs on the
     * executor thread, not the caller's.
     */
    private RingFindTask<Integer> runAsync(Supplier<Future<Integer>> supplier, int defaultValue) {
        return RingFindTask.supplyAsync(() -> awaitResult(supplier, defaultValue), ThreadPoolUtil.getExecutor());
    }

    // Waits up to 15 seconds; errors yield defaultValue, a timeout yields 200
    private static Integer awaitResult(Supplier<Future<Integer>> supplier, int defaultValue) {
        try {
            // If the client hands back a null Future, the get call throws NullPointerException,
            // which the catch below maps to defaultValue.
            return supplier.get().get(15L, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | NullPointerException e) {
            CirculateLog.logDebug("DeviceServiceController", "executeWithTimeout error " + e.getMessage());
            return defaultValue;
        } catch (TimeoutException e) {
            CirculateLog.logDebug("DeviceServiceController", "executeWithTimeout timeout " + e.getMessage());
            // For start and stop the default is also 200, so errors and timeouts give the same
            // code. For status, an error gives 201 while a timeout gives 200.
            return 200;
        }
    }

    private Future<Integer> getStatusFuture(CirculateDeviceInfo targetDevice) {
        // Only the device id is sent for a status query; the device type is not.
        return client.getDeviceStatus(targetDevice.id);
    }

    private Future<Integer> startRingingFuture(CirculateDeviceInfo targetDevice, String userName, String currentDeviceName) {
        // The target is described to the client by its id and device type only.
        return client.startRingTheDevice(new RingDeviceInfo(targetDevice.id, targetDevice.devicesType), userName, currentDeviceName);
    }

    private Future<Integer> stopRingingFuture(CirculateDeviceInfo targetDevice) {
        return client.stopTheRingingDevice(new RingDeviceInfo(targetDevice.id, targetDevice.devicesType));
    }

    public RingFindTask<Integer> getRingingStatus(CirculateDeviceInfo targetDevice) {
        CirculateLog.logDebug("DeviceServiceController", "get device ringing status, target device:" + targetDevice);
        // Status queries use 201 as their error result, unlike start and stop.
        return runAsync(() -> getStatusFuture(targetDevice), 201);
    }

    public void registerRingingCallback(RingingStatusListener listener) {
        CirculateLog.logDebug("DeviceServiceController", "register ringing notify callback");
        super.addListener(listener);
    }

    public RingFindTask<Integer> startRinging(CirculateDeviceInfo targetDevice, String userName, String currentDeviceName) {
        CirculateLog.logDebug("DeviceServiceController", "start ring the device, target device:" + targetDevice + ", user name=" + userName + ",current device name=" + currentDeviceName);
        return runAsync(() -> startRingingFuture(targetDevice, userName, currentDeviceName), 200);
    }

    public RingFindTask<Integer> stopRinging(CirculateDeviceInfo targetDevice) {
        CirculateLog.logDebug("DeviceServiceController", "stop ring the device, target device:" + targetDevice);
        return runAsync(() -> stopRingingFuture(targetDevice), 200);
    }

    public void unregisterRingingCallback(RingingStatusListener listener) {
        CirculateLog.logDebug("DeviceServiceController", "unregister ringing notify callback");
        super.removeListener(listener);
    }
}
