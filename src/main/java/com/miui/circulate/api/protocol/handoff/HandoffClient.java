/*
 * Connects a HandoffConsole to the circulate framework as client type 720896. clientInstall opens
 * the console and builds the controller. startDiscovery starts live discovery, whose callback
 * reports devices going online or offline, and also asks on a single background thread for devices
 * already online. Each remote device becomes a new CirculateDeviceInfo whose service properties
 * carry its handoff task id. evreVik reads that id back and asks the console to move the session
 * to each target, reporting state 3 and then 2 or -1. Methods that use mHandoffConsole need
 * clientInstall to have run first.
 */
package com.miui.circulate.api.protocol.handoff;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.impl.AbstractProtocolClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.xiaomi.dist.common.DeviceType;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;
import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;
import com.xiaomi.dist.handoff.system.HandoffConsole;
import com.xiaomi.dist.handoff.system.callback.RemoteHandoffDeviceCallback;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import session.ThreadPoolUtil;
import device.task.TaskRecord;

import org.jetbrains.annotations.NotNull;

@AutoService({CirculateClient.class})
public class HandoffClient extends AbstractProtocolClient {
    // Written into the service properties by getDeviceInfo and read back by evreVik.
    private static final String HANDOFF_TASK_ID = "handoff_task_id";
    private static final String TAG = "HandoffClient";
    private HandoffServiceController mController;
    // One thread runs the online-device queries from repeated startDiscovery calls one after
    // another.
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private HandoffConsole mHandoffConsole;
    // The same instance is passed to start and stop discovery, so stopDiscovery can detach it.
    private final RemoteHandoffDeviceCallback mRemoteHandoffDeviceCallback = new RemoteHandoffDeviceCallback() {
        @Override
        public void onDeviceOffline(RemoteHandoffDevice remoteDevice) {
            CirculateLog.d(HandoffClient.TAG, "onDeviceOffline, device=" + remoteDevice);
            CirculateDeviceInfo deviceInfo = HandoffClient.this.getDeviceInfo(remoteDevice);
            // Builds a fresh record from the remote device instead of looking one up, and reports
            // the 720896 service found inside it.
            HandoffClient.this.mCallback.onServiceLost(720896, deviceInfo, deviceInfo.find(720896));
        }

        @Override
        public void onDeviceOnline(RemoteHandoffDevice remoteDevice) {
            CirculateLog.d(HandoffClient.TAG, "onDeviceOnline, device=" + remoteDevice);
            HandoffClient.this.notifyServiceFound(remoteDevice);
        }
    };

    // Builds a new record with one service of type 720896. Its properties carry the handoff task
    // id, which evreVik reads back with default 0. Types not in the switch leave
    // devicesType unset.
    private CirculateDeviceInfo getDeviceInfo(RemoteHandoffDevice device) {
        ExtraBundle tmp = new ExtraBundle.ExtraBundleBuilder()
                .putInt(HANDOFF_TASK_ID, device.getHandoffTaskId())
                .build();
        EvreVikInfo evreVikInfo = new EvreVikInfo();
        evreVikInfo.deviceId = device.getToDevice().getDeviceId();
        evreVikInfo.serviceId = null;
        evreVikInfo.connectState = 0;
        evreVikInfo.protocolType = 720896;
        evreVikInfo.serviceProperties = tmp;
        CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
        deviceInfo.id = device.getToDevice().getDeviceId();
        deviceInfo.circulateServices.add(evreVikInfo);
        switch (DeviceType.valueOf(device.getToDevice().getDeviceType())) {
            case PHONE:
                deviceInfo.devicesType = "AndroidPhone";
                break;
            case PAD:
                deviceInfo.devicesType = "AndroidPad";
                break;
            case TV:
                deviceInfo.devicesType = "TV";
                break;
            case PC:
                deviceInfo.devicesType = "Windows";
                break;
        }
        deviceInfo.devicesName = device.getToDevice().getDeviceName();
        // Device properties are always an empty bundle.
        deviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder().build();
        return deviceInfo;
    }

    private void notifyServiceFound(RemoteHandoffDevice remoteDevice) {
        CirculateDeviceInfo deviceInfo = getDeviceInfo(remoteDevice);
        // find(720896) returns the one service that getDeviceInfo added.
        this.mCallback.onServiceFound(720896, deviceInfo, deviceInfo.find(720896));
    }

    @Override
    public void evreVik(List<CirculateDeviceInfo> targetDevices, @NotNull final List<CirculateDeviceInfo> targetServices, final CirculateParam param) throws AppException {
        CirculateLog.d(TAG, "circulate service");
        // A bad param is only logged: no state callback is sent and no exception is thrown.
        if (param == null || param.evreVikInfo == null || param.evreVikInfo.protocolType != 720896) {
            CirculateLog.v(TAG, "circulate service error, wrong param");
        } else {
            // Runs on the pool, so evreVik returns at once. Targets are handled one at a time, and
            // each get() blocks until the console answers.
            ThreadPoolUtil.execute(() -> {
                for (CirculateDeviceInfo deviceInfo : targetServices) {
                    try {
                        // State 3 goes out before the transfer starts, then 2 on success or -1 on
                        // failure.
                        this.mCallback.onConnectStateChange(3, deviceInfo, param.evreVikInfo);
                        // Every target gets the same task id from the param's service properties,
                        // with 0 if it is missing. Only the target's id is sent with it.
                        ResultDescriptor result = (ResultDescriptor) this.mHandoffConsole.startTransferSessionToRemote(param.evreVikInfo.serviceProperties.getInt(HANDOFF_TASK_ID, 0), deviceInfo.id).get();
                        CirculateLog.d(TAG, "circulate service, result=" + result);
                        // A null or false result counts as failure.
                        if (Boolean.TRUE.equals(result.data())) {
                            this.mCallback.onConnectStateChange(2, deviceInfo, param.evreVikInfo);
                        } else {
                            this.mCallback.onConnectStateChange(-1, deviceInfo, param.evreVikInfo);
                        }
                    } catch (ExecutionException | InterruptedException e) {
                        CirculateLog.w(TAG, "circulate error, exception=" + e);
                        e.printStackTrace();
                        this.mCallback.onConnectStateChange(-1, deviceInfo, param.evreVikInfo);
                    }
                }
            });
        }
    }

    @Override
    public void clientInstall(Context context, CirculateEventListener circulateEventListener, String callerPackage) {
        CirculateLog.i(TAG, "clientInstall");
        super.clientInstall(context, circulateEventListener, callerPackage);
        // The context is passed both to the console and, through mContext from the superclass, to
        // the controller.
        this.mHandoffConsole = HandoffConsole.open(context);
        this.mController = new HandoffServiceController(this.mContext);
    }

    @Override
    public int getClientType() {
        return 720896;
    }

    @Override
    public ServiceController getServiceController(int protocolType) throws AppException {
        CirculateLog.i(TAG, "getServiceController");
        return this.mController;
    }

    @Override
    public void init() {
        CirculateLog.d(TAG, true, "init");
        // No setup happens here. The client always reports itself available through isAvailable.
        this.mCallback.onInitSuccess(720896);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void release() {
        CirculateLog.d(TAG, "release");
        try {
            // An exception from close is only logged, so release never throws it.
            this.mHandoffConsole.close();
        } catch (Exception e) {
            CirculateLog.d(TAG, "release " + e);
        }
    }

    @Override
    public void startDiscovery(@NotNull TaskRecord task, @Nullable final Executor postExecutor) throws AppException {
        CirculateLog.i(TAG, "startDiscovery");
        // Without extra, no discovery starts and no callback is sent.
        if (task.extra == null) {
            CirculateLog.v(TAG, "handoff discovery error, session info is null");
            return;
        }
        // A missing key becomes 0 or an empty string.
        final HandoffSessionInfo sessionInfo = new HandoffSessionInfo(
                task.extra.getInt("activity_instance_id", 0),
                task.extra.getInt("activity_task_id", 0),
                task.extra.getString("activity_full_name", ""),
                task.extra.getString("package_name", "")
        );
        CirculateLog.d(TAG, "startDiscovery, session info=" + sessionInfo);
        // A Handler on the main looper is passed with the callback.
        this.mHandoffConsole.startDiscoveryRemoteHandoffDevice(sessionInfo, this.mRemoteHandoffDeviceCallback, new Handler(Looper.getMainLooper()));
        // The query runs on mExecutor, so startDiscovery does not wait for it.
        this.mExecutor.execute(() -> {
            try {
                CirculateLog.i(TAG, "query remote device");
                final RemoteHandoffDevice[] devices = this.mHandoffConsole.queryOnlineRemoteHandoffDevice(sessionInfo).get().data();
                // A null or empty answer reports nothing.
                if (devices == null || devices.length == 0) {
                    CirculateLog.d(TAG, "remote device not found");
                    return;
                }
                CirculateLog.i(TAG, "remote device size=" + devices.length);
                // With a postExecutor, all devices are reported on it in one task. Otherwise they
                // are reported on the mExecutor thread. The return stops them from being reported
                // twice.
                if (postExecutor != null) {
                    postExecutor.execute(() -> {
                        for (RemoteHandoffDevice remoteHandoffDevice : devices) {
                            notifyServiceFound(remoteHandoffDevice);
                        }
                    });
                    return;
                }
                for (RemoteHandoffDevice remoteHandoffDevice : devices) {
                    notifyServiceFound(remoteHandoffDevice);
                }
            } catch (InterruptedException | ExecutionException e) {
                // The wrapped exception is thrown on the executor thread, not to the caller of
                // startDiscovery.
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public void stopDiscovery(TaskRecord task, boolean clearDevices) throws AppException {
        CirculateLog.d(TAG, "stopDiscovery");
        // Stops live updates only; a query already queued on mExecutor can still report devices
        // afterwards.
        this.mHandoffConsole.stopDiscoveryRemoteHandoffDevice(this.mRemoteHandoffDeviceCallback);
        if (clearDevices) {
            // Clears the devices stored for protocol 720896 in the shared CirculateDeviceManager.
            CirculateDeviceManager.getInstance().clearProtocolDevices(720896, false);
        }
    }

    @Override
    public void unInit() {
        CirculateLog.d(TAG, "unInit");
        // Closing happens only if clientInstall opened a console.
        if (this.mHandoffConsole != null) {
            try {
                this.mHandoffConsole.close();
            } catch (Exception e) {
                CirculateLog.d(TAG, "unInit " + e);
            }
        }
    }
}
