/*
 * Binds to an explicitly named service component, wraps the returned binder as
 * IDeviceProfileManagerProxy, and turns the RemoteDeviceInfo it returns into ServiceInfoSet
 * objects. The needed order is init, then getDeviceProfile or syncProfile, then release. The two
 * query methods proceed only when initTimer.await() returns true, and the service connection sets
 * that flag on connect and unsets it on disconnect. The connection callbacks and the public
 * methods share proxy, context and initTimer. Sync results arrive later through
 * MLDeviceProfileListener, which uses the same buildProfile path as cached reads.
 */
package com.drariro.deviceprofile.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import circulate.logutil.CirculateLog;

import app.device.info.ServiceInfo2;
import app.device.info.ServiceInfoSet;

import java.lang.ref.WeakReference;

/**
 * Client of the device profile service in com.drariro.service. It binds to the service, reads
 * cached profiles and requests syncs.
 */
public class DeviceProfileManager {
    /**
     * Receives the outcome of syncProfile from MLDeviceProfileListener: onSuccess gets the set
     * built by buildProfile, and onFailure is called when the service sends null info or reports a
     * sync failure.
     */
    public interface ProfileCallback {
        void onSuccess(ServiceInfoSet serviceInfoSet);
        void onFailure();
    }
    private static final String TAG = "DeviceProfileManager";
    /**
     * Null until onServiceConnected fills it, and nulled again on disconnect and on release; init
     * binds only while it is null.
     */
    private IDeviceProfileManagerProxy proxy = null;
    private Context context;
    /**
     * Gate for the query methods: set on connect, unset on disconnect, reset on release.
     * getDeviceProfile and syncProfile proceed only when await() returns true.
     */
    private TimedFlag initTimer = new TimedFlag(5000L);

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            CirculateLog.info("DeviceProfileManager", "onServiceConnected " + name);
            // Gives the service object itself when it lives in this process, otherwise a Proxy
            // that turns each call into a binder transaction.
            proxy = IDeviceProfileManagerProxy.Stub.asInterface(binder);
            // The flag is set only after proxy is assigned, so the gate opens once there is an
            // object to call.
            initTimer.set();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CirculateLog.info("DeviceProfileManager", "onServiceDisconnected " + name);
            // Unbound and cleared on disconnect, so the next init() call binds again. After
            // release() it is already unbound.
            if (context != null) {
                context.getApplicationContext().unbindService(connection);
            }
            proxy = null;
            context = null;
            initTimer.unset();
        }
    };

    /**
     * Keeps the low eight bits. For DEVICE_INFO_SERVICE_TYPE, 128 & 0xFF is 128, and the cast
     * gives byte -128, whose bit pattern 0x80 crosses the binder unchanged. A value such as 0x180
     * would also become 0x80.
     */
    private byte toByte(int serviceType) {
        return (byte)(serviceType & 0xFF);
    }

    /**
     * Builds a set keyed by the id inside remoteDeviceInfo, and bit 0x80 is the only bit it acts
     * on. For example, typeBit 0x81 yields one device-info entry with battery and charging state,
     * while 0x01 yields an empty set.
     */
    private ServiceInfoSet buildProfile(@Constants$ServiceType int typeBit,
                                RemoteDeviceInfo remoteDeviceInfo) {
        ServiceInfoSet serviceInfoSet = new ServiceInfoSet(remoteDeviceInfo.getDevId());
        // 0x80 is the device info service bit
        if ((typeBit & 0x80) != 0) {
            ServiceInfo2 info = new ServiceInfo2.ServiceInfoBuilder(Constants$ServiceType.DEVICE_INFO_SERVICE_TYPE)
                    .setBattery(remoteDeviceInfo.getBattery())
                    .setChargingState(remoteDeviceInfo.getChargingState()).build();
            serviceInfoSet.addServiceInfo(info);
        }
        return serviceInfoSet;
    }

    /**
     * 获取本地缓存的远程设备profile信息，不会触发重新同步profile的消息
     *
     * @param remoteDeviceId 远程的设备id
     * @param typeBit {@link Constants$ServiceType}
     * @return 如果无法获取到本地缓存的profile, 返回一个空的ServiceInfoSet; 未初始化时返回null
     */
    @Nullable
    public ServiceInfoSet getDeviceProfile(String remoteDeviceId, @Constants$ServiceType int typeBit) throws RemoteException {
        @Constants$ServiceType
        int Bit = typeBit;
        if (!initTimer.await()) {
            CirculateLog.error(TAG, "please init first");
            return null;
        }
        ServiceInfoSet serviceInfoSet;

        // Blocking call to the service for its cached entry; a RemoteException from the
        // transaction reaches the caller.
        RemoteDeviceInfo remoteDeviceInfo = proxy.getCacheProfile(remoteDeviceId, toByte(Bit));
        CirculateLog.info(TAG, "getRemoteDeviceInfo: " + remoteDeviceInfo);
        // Without cached info, the empty set carries the caller's id. With info, buildProfile
        // replaces it with a set keyed by the id the service reported.
        serviceInfoSet = new ServiceInfoSet(remoteDeviceId);
        if (remoteDeviceInfo != null) {
            serviceInfoSet = buildProfile(Bit, remoteDeviceInfo);
        }
        return serviceInfoSet;
    }

    /**
     * Binding is asynchronous: proxy is still null when this returns and becomes usable only after
     * onServiceConnected. BIND_AUTO_CREATE starts the service if it is not running, and the
     * application context is used both here and for unbindService.
     */
    public void init(Context context) {
        if (proxy == null) {
            this.context = context;
            Intent intent = new Intent();
            intent.setClassName("com.drariro.service", "com.drariro.deviceprofile.service.DeviceProfileManagerProxy");
            this.context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            CirculateLog.info(TAG, "already init");
        }
    }

    /**
     * The result arrives later through the listener. When the gate does not open, the method only
     * logs and the listener is never called. The package name goes to the service both here and in
     * clearListener.
     */
    public void syncProfile(String remoteDeviceId, @Constants$ServiceType int typeBit, ProfileCallback listener) throws RemoteException {
        if (!initTimer.await()) {
            CirculateLog.error(TAG, "please init first");
            return;
        }
        proxy.syncDeviceProfile(remoteDeviceId, toByte(typeBit), context.getPackageName(),
                new MLDeviceProfileListener(this, context.getPackageName(), typeBit, listener));
    }

    /**
     * clearListener runs first. The finally block then unbinds and clears proxy, context and the
     * gate even if that call throws, and the exception still propagates.
     */
    public void release() throws RemoteException {
        if (proxy != null) {
            try {
                proxy.clearListener(context.getPackageName());
            } finally {
                context.getApplicationContext().unbindService(connection);
                context = null;
                proxy = null;
                initTimer.reset();
            }
        } else {
            CirculateLog.info(TAG, "not init");
        }
    }

    /**
     * Binder callback for one syncProfile request. It holds the manager weakly, so once the
     * manager has been collected a response is dropped without calling the callback.
     */
    public static class MLDeviceProfileListener extends IDeviceProfileListener.Stub {
        private WeakReference<DeviceProfileManager> mDeviceProfileManager;
        private String mPackageName;
        private int mServiceType;
        private ProfileCallback mListener;

        public MLDeviceProfileListener(DeviceProfileManager deviceProfileManager, String packageName, int serviceType,
                                       @NonNull ProfileCallback listener) {
            super();
            mDeviceProfileManager = new WeakReference<>(deviceProfileManager);
            mPackageName = packageName;
            mServiceType = serviceType;
            mListener = listener;
        }

        /**
         * Builds the set from the full int mServiceType, not from the byte sent to the service.
         */
        @Override
        public void onResponse(RemoteDeviceInfo info) throws RemoteException {
            CirculateLog.info(TAG, "onResponse: " + info);
            if (mDeviceProfileManager.get() == null) {
                return;
            }
            if (info == null) {
                mListener.onFailure();
                return;
            }
            ServiceInfoSet infoSet = mDeviceProfileManager.get().buildProfile(mServiceType, info);
            mListener.onSuccess(infoSet);
        }

        @Override
        public void onSyncFail(int code, String message) throws RemoteException {
            CirculateLog.info(TAG, "onSyncFail: " + code + " " + message);
            mListener.onFailure();
        }
    }
}
