/*
 * Wraps the client's ringing calls (start, stop, status query), running each on the shared thread
 * pool. Each call blocks on the underlying future and hands back a CirculateFuture of the integer
 * result. A failed or interrupted wait becomes ERROR for start and stop, and NOT_SUPPORT for the
 * status query. Notifications flow through one fixed internal DeviceCallback: registering stores
 * the caller's listener and attaches that callback. Each incoming device id is then looked up in
 * CirculateDeviceManager before the event is forwarded.
 */
package com.miui.circulate.api.protocol.decive;

import com.miui.circulate.api.future.CirculateFuture;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.IServiceController;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.util.ThreadPoolUtil;
import com.miui.circulate.milerio.api.client.RingDeviceInfo;
import app.rpc.server.DeviceCallback;

import java.util.concurrent.ExecutionException;

public class DeviceServiceController implements IServiceController {
    private static final String TAG = "DeviceServiceController";
    private DeviceServiceClient mClient;
    private DeviceMileRioCallback mMileRioCallback;

    public DeviceServiceController(DeviceServiceClient client) {
        mClient = client;
    }

    public CirculateFuture<Integer> startRingTheDevice(CirculateDeviceInfo targetDevice, String userName, String currentDeviceName) {
        Logger.i(TAG, "start ring the device, target device:" + targetDevice + ", user name=" + userName + ",current device name=" + currentDeviceName);
        return CirculateFuture.supplyAsync(() -> {
            try {
                // The get() call holds a pool thread until the remote start finishes. The
                // RingDeviceInfo is built from the target's id and devicesType.
                return mClient.getMileRioClient().startRingTheDevice(new RingDeviceInfo(targetDevice.id, targetDevice.devicesType), userName, currentDeviceName).get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                // These exceptions are turned into an ERROR result instead of a failed future, so
                // the returned future completes normally.
                return DeviceConstants.MileRioState.ERROR;
            }
        }, ThreadPoolUtil.getThreadPoolExecutor());
    }

    public CirculateFuture<Integer> stopTheRingingDevice(CirculateDeviceInfo device) {
        Logger.i(TAG, "stop ring the device, target device:" + device);
        return CirculateFuture.supplyAsync(() -> {
            try {
                return mClient.getMileRioClient().stopTheRingingDevice(new RingDeviceInfo(device.id, device.devicesType)).get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                return DeviceConstants.MileRioState.ERROR;
            }
        }, ThreadPoolUtil.getThreadPoolExecutor());
    }

    public CirculateFuture<Integer> getDeviceRingingStatus(CirculateDeviceInfo device) {
        Logger.i(TAG, "get device ringing status, target device:" + device);
        return CirculateFuture.supplyAsync(() -> {
            try {
                // Unlike start and stop, the status query passes only the device id, not a
                // RingDeviceInfo.
                return mClient.getMileRioClient().getDeviceStatus(device.id).get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                // With NOT_SUPPORT as the fallback, status callers see the same code for an
                // unsupported device and for a failed query.
                return DeviceConstants.MileRioState.NOT_SUPPORT;
            }
        }, ThreadPoolUtil.getThreadPoolExecutor());
    }

    public void registerRingingNotifyCallback(DeviceMileRioCallback callback) {
        Logger.i(TAG, "register ringing notify callback");
        // Replaces any earlier listener. The same mNotifyCallback instance is passed each time, so
        // unregister removes exactly what register added.
        mMileRioCallback = callback;
        mClient.getMileRioClient().registerNotifyCallback(mNotifyCallback);
    }

    public void unregisterRingingNotifyCallback() {
        Logger.i(TAG, "unregister ringing notify callback");
        // The listener is cleared before detaching, so a notification arriving during
        // unregistration finds null and is dropped.
        mMileRioCallback = null;
        mClient.getMileRioClient().unregisterNotifyCallback(mNotifyCallback);
    }

    private final DeviceCallback mNotifyCallback = new DeviceCallback() {
        @Override
        public void onNotify(String deviceId, int statusCode) {
            // The field is read once into a local, so an unregister between the null check and the
            // call cannot null it out mid-use.
            DeviceMileRioCallback callback = mMileRioCallback;
            if (callback != null) {
                // The raw id from the remote side is turned into a CirculateDeviceInfo so the
                // listener gets the manager's device object.
                CirculateDeviceInfo device = CirculateDeviceManager.getInstance().getDevice(deviceId);
                Logger.i(TAG, "notify device ringing status change, device:" + device + ", statusCode=" + statusCode);
                callback.onNotify(device, statusCode);
            }
        }
    };

}
