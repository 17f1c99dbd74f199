/*
 * Connects a device-status service to the circulate framework as client type 458752, which
 * AutoService registers as a CirculateClient. init creates and starts a MileRioServiceClient,
 * registers the notify callback on it, and wraps it in a MileRioDeviceController, which
 * getServiceController then returns. Ringing-status changes reported by the service client are
 * passed to every non-null listener held by that controller. unInit marks the client unavailable,
 * unregisters the callback and releases the service client.
 */
package com.miui.circulate.api.protocol.decive;

import android.content.Context;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.protocol.impl.ClientBase;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.milerio.api.client.MileRioServiceClient;

import java.util.List;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ListenerRegistry;
import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import app.milerio.MileRioDeviceController;
import app.milerio.RingingStatusListener;
import app.rpc.server.DeviceCallback;

@AutoService({CirculateClient.class})
public class DeviceServiceClient extends ClientBase {
    private static final String TAG = "DeviceServiceClient";
    private MileRioDeviceController mController;
    private MileRioServiceClient mMileRioClient;
    // Runs when the service client reports a status. Nothing is delivered while mController is
    // still null. The device lookup in CirculateDeviceManager is repeated for each listener.
    private final DeviceCallback mNotifyCallback = (deviceId, statusCode) -> {
        ListenerRegistry controller = mController;
        if (controller != null) {
            for (RingingStatusListener listener : (List<RingingStatusListener>) controller.getListeners()) {
                if (listener != null) {
                    CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceId);
                    CirculateLog.d(TAG, "notify device ringing status change, device:" + deviceInfo + ", statusCode=" + statusCode);
                    listener.onStatusChanged(deviceInfo, statusCode);
                }
            }
        }
    };

    @Override
    public void clientInstall(Context context, CirculateEventListener circulateEventListener, String callerPackage) {
        CirculateLog.i(TAG, true, "clientInstall");
        super.clientInstall(context, circulateEventListener, callerPackage);
    }

    @Override
    public int getClientType() {
        // Must match the type passed to onInitSuccess in init.
        return 458752;
    }

    @Override
    public ServiceController getServiceController(int protocolType) throws AppException {
        CirculateLog.i(TAG, "get service controller");
        // Returns null before init, and unInit does not clear it.
        return this.mController;
    }

    @Override
    public void init() {
        CirculateLog.d(TAG, "start init");
        MileRioServiceClient mileRioServiceClient = new MileRioServiceClient(this.mContext);
        this.mMileRioClient = mileRioServiceClient;
        mileRioServiceClient.init();
        // The callback is registered before the controller exists, so a status reported in between
        // is dropped by the null check in mNotifyCallback.
        this.mMileRioClient.registerNotifyCallback(this.mNotifyCallback);
        this.mController = new MileRioDeviceController(this.mMileRioClient);
        // The client is marked available before success is reported, so the framework sees it as
        // usable when onInitSuccess arrives.
        setAvailable(true);
        this.mCallback.onInitSuccess(458752);
    }

    public MileRioServiceClient getMileRioClient() {
        return this.mMileRioClient;
    }

    @Override
    public void release() {
    }

    @Override
    public void unInit() {
        CirculateLog.d(TAG, "unInit");
        setAvailable(false);
        MileRioServiceClient mileRioServiceClient = this.mMileRioClient;
        if (mileRioServiceClient != null) {
            // Unregistering works because mNotifyCallback is a final field, so this is the same
            // instance that init registered.
            mileRioServiceClient.unregisterNotifyCallback(this.mNotifyCallback);
            this.mMileRioClient.release();
        }
    }
}
