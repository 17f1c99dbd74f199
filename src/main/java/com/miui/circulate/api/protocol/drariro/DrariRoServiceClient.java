/*
 * Bridges a DrariRo cast client into the circulate framework: discovery events and cast callbacks
 * become CirculateDeviceInfo and EvreVikInfo pairs, which are reported through mCallback, and
 * connect states are updated on the device records held by CirculateDeviceManager. clientInstall
 * must run first to create mClient and mServiceController. init then registers
 * mDrariRoCastCallback, and its onInit marks the client available, which startDiscovery,
 * stopDiscovery and getServiceController check. evreVik hands each request to a thread pool. There
 * evreVikImpl disconnects a casting source, waits on mWaitStop until onDisconnected releases it,
 * and then connects the first eligible target found in mDrariRoDevices. Every device id comes from
 * getDrariRoDeviceId, which prefers the id of an already known device matched by id hash, MAC or
 * IP.
 */
package com.miui.circulate.api.protocol.drariro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.client.DrariRoCastCallback;
import com.drariro.sdk.client.DrariRoDeviceListener;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.protocol.impl.AbstractProtocolClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import idutil.IdUtils;
import circulate.logutil.CirculateLog;
import app.drariro.DrariRoClientImpl;
import session.EncryptUtil;
import session.MiuiBuildUtil;
import session.ThreadPoolUtil;
import device.task.TaskRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Circulate client that wraps a DrariRoClientImpl. It reports cast devices under service type
 * 262145 and third-party connected devices under 262146. getClientType returns 262144, and
 * clearCacheDevices and isTvFilter use that same value to list the devices this client owns.
 */
@AutoService({CirculateClient.class})
public class DrariRoServiceClient extends AbstractProtocolClient {
    // clientInstall compares appId with this name to choose the "provider" constructor.
    // evreVikImpl compares the "appName" extra with it to choose click source 1 instead of 0.
    public static final String DRARIRO_PROVIDER_PROCESS_NAME = "com.drariro.service:provider";
    private static final int DEVICE_STATE_CASTING = 1;
    private static final String TAG = "DrariRoServiceClient";
    // Null until clientInstall runs. init answers with an "init error" response while it is null,
    // and evreVikImpl reports result -2 for every target in that case.
    private DrariRoClientImpl mClient;
    // Built in clientInstall around the same mClient. getServiceController hands it out only while
    // the client is available, and onPrivateProtectChange reads its listener list.
    private DrariRoServiceControl mServiceController;
    // Set just before connect() so that onFailure knows which device failed. onConnected clears
    // it, and evreVikImpl resets it to null at the start of each request.
    private volatile DrariRoDevice mConnectingDevice;
    // Matches the 4000 ms wait in evreVikImpl for the source device to disconnect.
    protected final int CIRCULATE_DURATION = 4000;
    // Matches the extra 300 ms pause in evreVikImpl when "cross_protocol" is set.
    protected final int WAIT_SELMELIN_DURATION = 300;
    // Guards discovery transitions. startDiscovery proceeds only on a false-to-true change and
    // stopDiscovery only on a true-to-false change, so repeated calls in the same direction are
    // ignored.
    protected AtomicBoolean mDiscovery = new AtomicBoolean(false);
    // Non-null only while evreVikImpl waits for a source device to stop. The pool thread writes it
    // and the callback thread counts it down, and volatile makes the latch set by one thread
    // visible to the other.
    private volatile CountDownLatch mWaitStop = null;
    // Keyed by getDrariRoDeviceId. Entries with an empty id are never stored, so getDrariRo cannot
    // return such devices.
    private final Map<String, DrariRoDevice> mDrariRoDevices = new ConcurrentHashMap();
    // Handed to mClient.startDiscovery. Each event ignores devices with an empty IP, converts the
    // rest to CirculateDeviceInfo under service type 262145, reports them, and updates
    // mDrariRoDevices.
    private final DrariRoDeviceListener mDeviceListener = new DrariRoDeviceListener() {
        @Override
        public void onFound(DrariRoDevice device) throws RemoteException {
            CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onFound: " + DrariRoServiceClient.this.getDrariRoLogInfo(device));
            if (DrariRoServiceClient.this.isDrariRoDeviceInValid(device)) {
                return;
            }
            // The id comes from getDrariRoDeviceId, so a TV that is already known under another
            // protocol is reported with that existing id rather than a new one.
            CirculateDeviceInfo info = DrariRoServiceClient.convertDrariRoDevice(device);
            EvreVikInfo serviceInfo = EvreVikInfo.build(262145);
            serviceInfo.deviceId = device.getKey();
            // DrariRo state 1 maps to connectState 2, which is the value onConnected sets. Every
            // other state maps to 0.
            serviceInfo.connectState = device.getState() == 1 ? 2 : 0;
            info.circulateServices.add(serviceInfo);
            // A true result means a record that compares equal is already listed for client type
            // 262144. Such a device is reported as a state change plus an update instead of as a
            // new find.
            if (!DrariRoServiceClient.this.isTvFilter(info)) {
                DrariRoServiceClient.this.mCallback.onServiceFound(262145, info, serviceInfo);
            } else {
                DrariRoServiceClient.this.mCallback.onConnectStateChange(serviceInfo.connectState, info, serviceInfo);
                DrariRoServiceClient.this.mCallback.onServiceUpdated(262145, info, serviceInfo);
            }
            // Caching runs after the callbacks. evreVikImpl can only connect to devices
            // that were cached here or in onUpdate.
            DrariRoServiceClient.this.refreshDrariRoCache(true, device);
        }

        @Override
        public void onLost(DrariRoDevice device) throws RemoteException {
            CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onLost: " + DrariRoServiceClient.this.getDrariRoLogInfo(device));
            if (DrariRoServiceClient.this.isDrariRoDeviceInValid(device)) {
                return;
            }
            // The record is rebuilt from the lost device rather than taken from the manager. The
            // cache removal that follows means evreVikImpl can no longer connect to this device.
            CirculateDeviceInfo info = DrariRoServiceClient.convertDrariRoDevice(device);
            EvreVikInfo serviceInfo = EvreVikInfo.build(262145);
            serviceInfo.deviceId = device.getKey();
            serviceInfo.connectState = device.getState() == 1 ? 2 : 0;
            info.circulateServices.add(serviceInfo);
            DrariRoServiceClient.this.mCallback.onServiceLost(262145, info, serviceInfo);
            DrariRoServiceClient.this.refreshDrariRoCache(false, device);
        }

        @Override
        public void onUpdate(DrariRoDevice device) throws RemoteException {
            CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onUpdate: " + DrariRoServiceClient.this.getDrariRoLogInfo(device));
            if (DrariRoServiceClient.this.isDrariRoDeviceInValid(device)) {
                return;
            }
            CirculateDeviceInfo info = DrariRoServiceClient.convertDrariRoDevice(device);
            // When the manager already holds this device with a 262145 service, that cached
            // EvreVikInfo is reused, so its connectState is kept rather than recomputed from
            // device.getState(). When it holds none, the update is reported like a first find.
            CirculateDeviceInfo cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevice(info.id);
            EvreVikInfo evreVikInfo = cacheDeviceInfo != null ? cacheDeviceInfo.find(262145) : null;
            if (evreVikInfo == null) {
                EvreVikInfo serviceInfo = EvreVikInfo.build(262145);
                serviceInfo.deviceId = device.getKey();
                serviceInfo.connectState = device.getState() == 1 ? 2 : 0;
                info.circulateServices.add(serviceInfo);
                DrariRoServiceClient.this.mCallback.onServiceFound(262145, info, serviceInfo);
            } else {
                info.circulateServices.add(evreVikInfo);
                DrariRoServiceClient.this.mCallback.onServiceUpdated(262145, info, evreVikInfo);
            }
            DrariRoServiceClient.this.refreshDrariRoCache(true, device);
        }
    };
    // Every reply from the DrariRo client for init, connect and disconnect arrives here.
    private final DrariRoCastCallback mDrariRoCastCallback = new DrariRoCastCallback() {
        @Override
        public void onInit() throws RemoteException {
            CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onInit success");
            // This is the only place in this file that makes the client available. startDiscovery,
            // stopDiscovery and getServiceController return early or throw until it has run.
            DrariRoServiceClient.this.setAvailable(true);
            if (DrariRoServiceClient.this.mCallback != null) {
                DrariRoServiceClient.this.mCallback.onInitSuccess(262145);
            }
        }

        @Override
        public void onFailure(int error, int flag) throws RemoteException {
            CirculateLog.logInfoConditional(DrariRoServiceClient.TAG, true, "onFailure: code=" + error + ", flag=" + flag);
            // Only failures that arrive while a connect started by evreVikImpl is pending
            // are reported per device.
            if (DrariRoServiceClient.this.mConnectingDevice != null) {
                CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onFailure: device: " + DrariRoServiceClient.this.getDrariRoLogInfo(DrariRoServiceClient.this.mConnectingDevice) + ", code=" + error + ", flag=" + flag);
                CirculateDeviceInfo info = DrariRoServiceClient.convertDrariRoDevice(DrariRoServiceClient.this.mConnectingDevice);
                CirculateDeviceInfo cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevice(info.id);
                // When the manager holds the device, its own record is edited, so the state reset
                // below changes the object the manager already holds. Otherwise a fresh record
                // with connectState 0 is built just for the report.
                if (cacheDeviceInfo == null) {
                    EvreVikInfo serviceInfo = EvreVikInfo.build(262145);
                    serviceInfo.deviceId = DrariRoServiceClient.this.mConnectingDevice.getKey();
                    serviceInfo.connectState = 0;
                    info.circulateServices.add(serviceInfo);
                } else {
                    info = cacheDeviceInfo;
                }
                EvreVikInfo evreVikInfo = info.find(262145);
                if (evreVikInfo != null) {
                    evreVikInfo.connectState = 0;
                }
                // The callback receives -1 as the new state, while the stored EvreVikInfo is set
                // to 0. For example, a failed connect to a cached TV leaves its service at 0 and
                // reports -1.
                DrariRoServiceClient.this.mCallback.onConnectStateChange(-1, info, evreVikInfo);
                // A service that is no longer available is also reported lost, which drops it from
                // the listed devices after the failure.
                if (evreVikInfo != null && !evreVikInfo.isAvailable()) {
                    CirculateLog.logDebug(DrariRoServiceClient.TAG, "onFailure: remove cache due to not find");
                    DrariRoServiceClient.this.mCallback.onServiceLost(262145, info, evreVikInfo);
                }
            }
            // Error -2 is handled whether or not a connect was pending. It turns availability off
            // and empties both mDrariRoDevices and the reported devices, so discovery stays
            // blocked until onInit runs again.
            if (error == -2) {
                DrariRoServiceClient.this.setAvailable(false);
                DrariRoServiceClient.this.clearCache();
            }
        }

        @Override
        public void onConnected(DrariRoDevice device, int flag) throws RemoteException {
            CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onConnected: " + DrariRoServiceClient.this.getDrariRoLogInfo(device) + ",flag=" + flag);
            if (DrariRoServiceClient.this.isDrariRoDeviceInValid(device)) {
                return;
            }
            // Nothing is reported without a callback, and mConnectingDevice is then left set as
            // well.
            if (DrariRoServiceClient.this.mCallback != null) {
                CirculateDeviceInfo info = DrariRoServiceClient.convertDrariRoDevice(device);
                CirculateDeviceInfo cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevice(info.id);
                if (cacheDeviceInfo == null) {
                    CirculateLog.logInfoConditional(DrariRoServiceClient.TAG, true, "onConnected: can not find device from cache");
                    EvreVikInfo serviceInfo = EvreVikInfo.build(262145);
                    serviceInfo.deviceId = device.getKey();
                    serviceInfo.connectState = 2;
                    info.circulateServices.add(serviceInfo);
                } else {
                    info = cacheDeviceInfo;
                }
                EvreVikInfo evreVikInfo = info.find(262145);
                if (evreVikInfo != null) {
                    evreVikInfo.connectState = 2;
                }
                // Picture-in-picture is marked open on connect only when the device supports it
                // and the stored state is 0 or missing. For example, {tv_PIP_support=true} becomes
                // {tv_PIP_support=true, tv_PIP_state=1}. The bundle is rebuilt from all old
                // entries, so no other property is lost.
                if (info.deviceProperties != null && info.deviceProperties.getBoolean("tv_PIP_support", false) && info.deviceProperties.getInt("tv_PIP_state", 0) == 0) {
                    CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onConnected set PIP state: full");
                    ExtraBundle.ExtraBundleBuilder bundle = new ExtraBundle.ExtraBundleBuilder();
                    bundle.addAll(info.deviceProperties.getAll());
                    bundle.putInt("tv_PIP_state", 1);
                    info.deviceProperties = bundle.build();
                }
                DrariRoServiceClient.this.mCallback.onConnectStateChange(2, info, evreVikInfo);
                DrariRoServiceClient.this.mConnectingDevice = null;
            }
        }

        @Override
        public void onDisconnected(DrariRoDevice device, int flag) throws RemoteException {
            CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onDisconnected: " + DrariRoServiceClient.this.getDrariRoLogInfo(device) + ", flag=" + flag);
            // No empty-IP check is done here, unlike onConnected, so a disconnect is reported for
            // any device that the client names.
            CirculateDeviceInfo info = DrariRoServiceClient.convertDrariRoDevice(device);
            CirculateDeviceInfo cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevice(info.id);
            if (cacheDeviceInfo == null) {
                EvreVikInfo serviceInfo = EvreVikInfo.build(262145);
                serviceInfo.deviceId = device.getKey();
                serviceInfo.connectState = 0;
                info.circulateServices.add(serviceInfo);
            } else {
                info = cacheDeviceInfo;
            }
            EvreVikInfo evreVikInfo = info.find(262145);
            if (evreVikInfo != null) {
                evreVikInfo.connectState = 0;
            }
            // Unlike onConnected, the state is forced to 0 whenever picture-in-picture is
            // supported, whatever its current value.
            if (info.deviceProperties != null && info.deviceProperties.getBoolean("tv_PIP_support", false)) {
                CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onDisconnected set PIP state: close");
                ExtraBundle.ExtraBundleBuilder bundle = new ExtraBundle.ExtraBundleBuilder();
                bundle.addAll(info.deviceProperties.getAll());
                bundle.putInt("tv_PIP_state", 0);
                info.deviceProperties = bundle.build();
            }
            DrariRoServiceClient.this.mCallback.onConnectStateChange(0, info, evreVikInfo);
            if (evreVikInfo != null && !evreVikInfo.isAvailable()) {
                CirculateLog.logDebug(DrariRoServiceClient.TAG, "onDisconnected: remove cache due to not find");
                DrariRoServiceClient.this.mCallback.onServiceLost(262145, info, evreVikInfo);
            }
            // Releases evreVikImpl if it is waiting for the source device to stop before
            // connecting the target.
            if (DrariRoServiceClient.this.mWaitStop != null) {
                CirculateLog.logDebug(DrariRoServiceClient.TAG, "onDisconnected: wait stop");
                DrariRoServiceClient.this.mWaitStop.countDown();
            }
        }

        @Override
        public void onPrivateProtectChange(int state, int flag) throws RemoteException {
            CirculateLog.logDebug(DrariRoServiceClient.TAG, "onPrivateProtectChange: " + state + ", flag=" + flag);
            Iterator it = DrariRoServiceClient.this.mServiceController.getListeners().iterator();
            // Fails with a NullPointerException as soon as any listener is registered
            if (it.hasNext()) {
                Objects.requireNonNull(it.next());
                throw null;
            }
        }

        @Override
        public void onConnectionChange(int state, DrariRoDevice device, int flag) throws RemoteException {
            // device.getName() is called before the null-free type checks below, so the device
            // must not be null.
            CirculateLog.logDebugConditional(DrariRoServiceClient.TAG, true, "onConnectionChange: " + state + ", device= " + device.getName() + ", flag=" + flag);
            // Only non-melmeza devices count here. State 1 records the device and reports it as a
            // connected 262146 service. State 0 clears it.
            if (state == 1 && DrariRoServiceClient.isThirdPartyDevice(device)) {
                // disconnectFromThirdParty later compares its source device with this one by id.
                DrariRoServiceClient.this.connectedThirdPartyDevice = device;
                CirculateDeviceInfo deviceInfo = DrariRoServiceClient.convertThirdPartyDevice(device);
                EvreVikInfo srvInfo = EvreVikInfo.build(262146);
                srvInfo.deviceId = device.getKey();
                srvInfo.connectState = 2;
                deviceInfo.circulateServices.add(srvInfo);
                DrariRoServiceClient.this.mCallback.onServiceFound(262146, deviceInfo, srvInfo);
            } else if (state == 0 && DrariRoServiceClient.isThirdPartyDevice(device)) {
                DrariRoServiceClient.this.connectedThirdPartyDevice = null;
                CirculateDeviceInfo deviceInfo2 = DrariRoServiceClient.convertThirdPartyDevice(device);
                // A disconnect is reported only if the manager still lists the device with a
                // 262146 service. Otherwise the method just logs, and connectedThirdPartyDevice
                // stays cleared either way.
                CirculateDeviceInfo cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceInfo2.id);
                if (cacheDeviceInfo == null) {
                    CirculateLog.logVerbose(DrariRoServiceClient.TAG, "invalid deviceInfo onConnectionDisconnected");
                    return;
                }
                EvreVikInfo srvInfo2 = cacheDeviceInfo.find(262146);
                if (srvInfo2 == null) {
                    CirculateLog.logVerbose(DrariRoServiceClient.TAG, "invalid serviceInfo onConnectionDisconnected");
                    return;
                }
                DrariRoServiceClient.this.mCallback.onServiceLost(262146, cacheDeviceInfo, srvInfo2);
            }
        }
    };
    // Set by startDiscovery for any connected device, including melmeza types, and by
    // onConnectionChange for third-party devices only. Cleared only by onConnectionChange state 0.
    private DrariRoDevice connectedThirdPartyDevice = null;

    @Override
    public int getClientType() {
        return 262144;
    }

    @Override
    public void init() {
        CirculateLog.logDebug(TAG, "start init");
        if (this.mClient != null) {
            // Success arrives later through mDrariRoCastCallback.onInit rather than from this
            // call.
            this.mClient.registerCastCallback(this.mDrariRoCastCallback);
        } else if (this.mCallback != null) {
            // When the client is missing, the failure goes out as a response with code 0 and the
            // text "init error", and nothing is registered.
            this.mCallback.onResponse(262145, new ResponseParam.ResponseParamBuilder(0, "init error").build());
        }
    }

    @Override
    public void release() {
        CirculateLog.logDebugConditional(TAG, true, "release");
        if (this.mClient != null) {
            // The client is released first. Availability is then turned off and both caches are
            // cleared, so callers must run init again before discovery works.
            this.mClient.release();
        }
        setAvailable(false);
        clearCache();
    }

    @Override
    public void unInit() {
        release();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void startDiscovery(@NonNull TaskRecord taskRecord, @Nullable Executor refreshExecutor) throws AppException {
        // For example, a first call moves false to true and proceeds, while a second call during
        // discovery gets false and returns. If the client is unavailable, the flag is set back so
        // that a later call after onInit can start.
        boolean result = this.mDiscovery.compareAndSet(false, true);
        CirculateLog.logDebugConditional(TAG, true, "startDiscovery: " + isAvailable() + ", " + taskRecord.flags + ", " + result);
        if (!isAvailable() || !result) {
            if (result) {
                this.mDiscovery.set(false);
            }
            return;
        }
        // The currently connected device is asked for up front. With none, every device reported
        // by this client is withdrawn. With one that is not yet listed, the old devices are
        // withdrawn and it is reported as a 262146 service if it is third party. A listed one
        // leaves everything as is.
        DrariRoDevice device = this.mClient.getConnectDrariRoDevice();
        if (device == null) {
            clearCacheDevices();
        } else {
            this.connectedThirdPartyDevice = device;
            CirculateDeviceInfo deviceInfo = convertThirdPartyDevice(device);
            EvreVikInfo srvInfo = EvreVikInfo.build(262146);
            srvInfo.deviceId = device.getKey();
            srvInfo.connectState = 2;
            deviceInfo.circulateServices.add(srvInfo);
            if (!isTvFilter(deviceInfo)) {
                clearCacheDevices();
                if (isThirdPartyDevice(device)) {
                    this.mCallback.onServiceFound(262146, deviceInfo, srvInfo);
                }
            }
        }
        // On international builds no DrariRo discovery runs, so only the connected device above can
        // appear.
        if (!MiuiBuildUtil.isInternationalBuild) {
            // The value 8 is the same one passed to stopDiscovery, disconnect and connect in this
            // class.
            this.mClient.startDiscovery(8, this.mDeviceListener);
        }
    }

    @Override
    public void stopDiscovery(TaskRecord taskRecord, boolean force) {
        // Only a real true-to-false change goes on, so a second stop, or a stop without a start,
        // does nothing.
        boolean changed = this.mDiscovery.compareAndSet(true, false);
        CirculateLog.logDebugConditional(TAG, true, "stopDiscovery: " + isAvailable() + "," + changed);
        if (!isAvailable() || !changed) {
            return;
        }
        this.mClient.stopDiscovery(8);
        // Both the reported devices and the connect cache are emptied. After a stop, evreVikImpl
        // finds no target until discovery refills mDrariRoDevices.
        clearCacheDevices();
        this.mDrariRoDevices.clear();
    }

    @Override
    public ServiceController getServiceController(int protocolType) throws AppException {
        if (!isAvailable()) {
            throw new AppException("getServiceController error, client not available, please init first");
        }
        return this.mServiceController;
    }

    @Override
    public void clientInstall(Context context, CirculateEventListener callback, String appId) {
        CirculateLog.logInfoConditional(TAG, true, "clientInstall");
        // The base install runs before mContext is handed to the constructors below. A null appId
        // throws a NullPointerException at the equals call that follows.
        super.clientInstall(context, callback, appId);
        if (appId.equals(DRARIRO_PROVIDER_PROCESS_NAME)) {
            Log.i(TAG, "appid: " + appId);
            this.mClient = new DrariRoClientImpl(this.mContext, "provider");
        } else {
            this.mClient = new DrariRoClientImpl(this.mContext);
        }
        // The controller shares the same client instance, so it must be rebuilt whenever mClient
        // is replaced here.
        this.mServiceController = new DrariRoServiceControl(this.mClient, this.mContext);
    }

    @Override
    public void evreVik(final List<CirculateDeviceInfo> fromDevices, @NonNull final List<CirculateDeviceInfo> toDevices, final CirculateParam param) throws AppException {
        // Both paths run on the thread pool because evreVikImpl can block for up to 4000
        // + 300 = 4300 ms waiting on latches.
        if (param.evreVikInfo.protocolType == 262146) {
            // Requests for the 262146 service only disconnect a third-party device. Every other
            // protocol type goes through evreVikImpl.
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public final void run() {
                    DrariRoServiceClient.this.disconnectFromThirdParty(fromDevices, toDevices, param);
                }
            });
        } else {
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public final void run() {
                    DrariRoServiceClient.this.evreVikImpl(fromDevices, toDevices, param);
                }
            });
        }
    }

    // Runs on a pool thread in two phases. First it scans the sources and, if one is casting,
    // disconnects it and arms mWaitStop. Then it collects the targets that have a 262145 service
    // and connects the first of them once the wait is over. Results reach mCallback through
    // circulateResult: 1 for stopping sources, 3 for starting, -2 with no client, and -3 when no
    // target can be connected.
    public void evreVikImpl(List<CirculateDeviceInfo> fromDevices, @NonNull List<CirculateDeviceInfo> toDevices, CirculateParam param) {
        boolean needStop = false;
        CirculateLog.logDebugConditional(TAG, true, "evreVik");
        if (this.mClient == null) {
            CirculateLog.logVerbose(TAG, "evreVik: client is null");
            circulateResult(this.mCallback, 262145, -2, toDevices.toArray(new CirculateDeviceInfo[toDevices.size()]));
            return;
        }
        CirculateLog.logInfo(TAG, "evreVik: check if fromDevices need stop start ====");
        // Clears what a previous request left behind, so a stale latch is not awaited and a stale
        // device does not receive this request's failures.
        this.mConnectingDevice = null;
        this.mWaitStop = null;
        Iterator<CirculateDeviceInfo> it = fromDevices.iterator();
        while (it.hasNext()) {
            CirculateDeviceInfo deviceInfo = it.next();
            CirculateLog.logDebug(TAG, "from deviceInfo=" + deviceInfo.toSimpleString());
            // The scan stops at the first local entry, so any source listed after it is not
            // checked for a stop.
            if ("local_device_id".equals(deviceInfo.id)) {
                break;
            }
            EvreVikInfo srvInfo = deviceInfo.find(262145);
            if (srvInfo != null) {
                // The manager's record is preferred because its connectState follows the
                // callbacks, while the copy in fromDevices may be older.
                CirculateDeviceInfo cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceInfo.id);
                if (cacheDeviceInfo != null) {
                    CirculateLog.logDebug(TAG, "latest from DeviceInfo=" + cacheDeviceInfo.toSimpleString());
                    deviceInfo = cacheDeviceInfo;
                }
                EvreVikInfo srvInfo2 = deviceInfo.find(262145);
                if (srvInfo2 == null) {
                    srvInfo2 = srvInfo;
                }
                CirculateLog.logDebugConditional(TAG, true, "fromService connectState = " + srvInfo2.connectState);
                int connectState = srvInfo2.connectState;
                // States 2 and 3 count as casting. For example, a TV source at state 2 makes the
                // code report result 1 for all sources, arm the latch and call disconnect(8)
                // before any target is touched.
                if (connectState == 2 || connectState == 3) {
                    needStop = true;
                    break;
                }
            }
        }
        CirculateLog.logInfo(TAG, "evreVik: fromDevices need stop = " + needStop);
        if (needStop) {
            circulateResult(this.mCallback, 262145, 1, fromDevices.toArray(new CirculateDeviceInfo[fromDevices.size()]));
            CirculateLog.logDebug(TAG, "evreVik: execute stop from device");
            // The latch is created before disconnect is called, so an onDisconnected that arrives
            // quickly still finds a latch to count down.
            this.mWaitStop = new CountDownLatch(1);
            this.mClient.disconnect(8);
        }
        CirculateLog.logInfo(TAG, "evreVik: check if fromDevices need stop end ====");
        CirculateLog.logInfo(TAG, "evreVik: start circulate toDevices =====");
        List<CirculateDeviceInfo> toDevicesWithService = new ArrayList<>();
        Iterator<CirculateDeviceInfo> it2 = toDevices.iterator();
        // Walks the targets and keeps those with a 262145 service. A local target breaks out at
        // once, before any connect. Once every target has been walked, the connect phase inside
        // the first branch runs a single time and then leaves the loop.
        while (true) {
            if (!it2.hasNext()) {
                CirculateLog.logDebug(TAG, "evreVik: toDevices size= " + toDevicesWithService.size());
                if (toDevicesWithService.size() == 0) {
                    circulateResult(this.mCallback, 262145, -3, toDevices.toArray(new CirculateDeviceInfo[toDevices.size()]));
                } else {
                    // Only the first eligible target is used, and any others in the list are
                    // ignored.
                    CirculateDeviceInfo inputDeviceInfo = toDevicesWithService.get(0);
                    // The lookup depends on mDrariRoDevices, so a target only reaches connect if a
                    // discovery onFound or onUpdate cached it under the same id.
                    DrariRoDevice device = getDrariRo(inputDeviceInfo.id);
                    CirculateLog.logDebug(TAG, new StringBuilder().append("evreVik: input toDevice=")
                            .append(inputDeviceInfo.toSimpleString()).append(", find toDevice=")
                            .append(device == null ? "" : getDrariRoLogInfo(device)).toString());
                    if (device != null) {
                        circulateResult(this.mCallback, 262145, 3, toDevices.toArray(new CirculateDeviceInfo[toDevices.size()]));
                        try {
                            // A timeout only logs and the code goes on. If onDisconnected never
                            // arrives, the connect starts about 4000 ms late, or 4300 ms late when
                            // "cross_protocol" is also set.
                            if (this.mWaitStop != null && !this.mWaitStop.await(4000L, TimeUnit.MILLISECONDS)) {
                                CirculateLog.logDebug(TAG, "evreVik wait fromDevice stop timeout");
                            }
                            if (param.extraParam != null && param.extraParam.getBoolean("cross_protocol", false)) {
                                CountDownLatch waiting = new CountDownLatch(1);
                                // This latch is never counted down, so the await always lasts the
                                // full 300 ms unless the thread is interrupted, and the log line
                                // that follows prints every time.
                                waiting.await(300L, TimeUnit.MILLISECONDS);
                                CirculateLog.logDebug(TAG, "evreVik wait selmelin stop timeout");
                            }
                        } catch (InterruptedException e) {
                            CirculateLog.logWarning(TAG, "evreVik error:" + e);
                        } finally {
                            CirculateLog.logDebugConditional(TAG, true, "evreVik: execute circulate toDevice: " + getDrariRoLogInfo(device));
                            // Set before connect so that an onFailure raised by this attempt is
                            // reported against this device.
                            this.mConnectingDevice = device;
                            if (param.extraParam != null && param.extraParam.getString("appName", "").equals(DRARIRO_PROVIDER_PROCESS_NAME)) {
                                this.mClient.setClickSource(1);
                            } else {
                                this.mClient.setClickSource(0);
                            }
                            int result = this.mClient.connect(device, 8);
                            CirculateLog.logDebug(TAG, "startConnect ret " + result);
                            // Only -2 is handled directly and turned into result -3 for the
                            // targets. Any other value is just logged, and the outcome arrives
                            // later through onConnected, onDisconnected or onFailure.
                            if (result == -2) {
                                circulateResult(this.mCallback, 262145, -3, toDevices.toArray(new CirculateDeviceInfo[toDevices.size()]));
                            }
                        }
                    } else {
                        CirculateLog.logLogConditionalError(TAG, true, "evreVik error: cannot find toDevice");
                        circulateResult(this.mCallback, 262145, -3, toDevices.toArray(new CirculateDeviceInfo[toDevices.size()]));
                    }
                }
                break;
            } else {
                CirculateDeviceInfo deviceInfo2 = it2.next();
                // A local target ends the request with no connect and no result for the targets.
                // Clearing mWaitStop means a source disconnect already started here is no longer
                // waited on.
                if ("local_device_id".equals(deviceInfo2.id)) {
                    this.mWaitStop = null;
                    break;
                } else if (deviceInfo2.find(262145) != null) {
                    toDevicesWithService.add(deviceInfo2);
                }
            }
        }
        CirculateLog.logInfo(TAG, "evreVik: start circulate toDevices end=====");
    }

    // Looks only at the first source and the first target. It acts only when the target is the
    // local device and the source has a 262146 service, and empty lists just log.
    public void disconnectFromThirdParty(List<CirculateDeviceInfo> fromDevices, @NonNull List<CirculateDeviceInfo> toDevices, CirculateParam param) {
        if (fromDevices.size() == 0 || toDevices.size() == 0) {
            CirculateLog.logVerbose(TAG, "devices.size = 0");
        } else if ("local_device_id".equals(toDevices.get(0).id) && fromDevices.get(0).find(262146) != null) {
            // The ids are compared through getDrariRoDeviceId. With no connected third-party
            // device, that call returns "", so any non-empty source id counts as a mismatch and
            // nothing is disconnected.
            if (!fromDevices.get(0).id.equals(getDrariRoDeviceId(this.connectedThirdPartyDevice))) {
                CirculateLog.logVerbose(TAG, "device mismatch");
                return;
            }
            this.mClient.disconnect(8);
        } else {
            CirculateLog.logVerbose(TAG, "disconnectFromThirdParty invalid device");
        }
    }

    // Withdraws every device the manager lists under client type 262144. The 262146 service is
    // reported lost when present, otherwise the 262145 one, and that find may return null.
    private void clearCacheDevices() {
        for (CirculateDeviceInfo deviceInfo : CirculateDeviceManager.getInstance().getDevicesByProtocol(262144)) {
            if (deviceInfo.find(262146) != null) {
                this.mCallback.onServiceLost(262146, deviceInfo, deviceInfo.find(262146));
            } else {
                this.mCallback.onServiceLost(262145, deviceInfo, deviceInfo.find(262145));
            }
        }
    }

    private void clearCache() {
        this.mDrariRoDevices.clear();
        clearCacheDevices();
    }

    // Entries are keyed by the converted id, so a repeated add replaces the earlier device and a
    // removal works even if the device object differs. A null device or an empty id changes
    // nothing.
    public void refreshDrariRoCache(boolean add, DrariRoDevice device) {
        if (device != null) {
            CirculateDeviceInfo deviceInfo = convertDrariRoDevice(device);
            CirculateLog.logDebug(TAG, "refresh DrariRo cache: " + add + "," + deviceInfo.toSimpleString());
            if (TextUtils.isEmpty(deviceInfo.id)) {
                return;
            }
            if (add) {
                this.mDrariRoDevices.put(deviceInfo.id, device);
            } else {
                this.mDrariRoDevices.remove(deviceInfo.id);
            }
        }
    }

    public DrariRoDevice getDrariRo(String id) {
        CirculateLog.logInfo(TAG, "get DrariRo cache: " + id);
        if (!TextUtils.isEmpty(id)) {
            return this.mDrariRoDevices.get(id);
        }
        return null;
    }

    // Builds a fresh record each time rather than reusing a cached one. The id is resolved by
    // getDrariRoDeviceId, MACs are lowercased, and extra-ability bits and cached
    // picture-in-picture state are turned into deviceProperties.
    private static CirculateDeviceInfo convertDrariRoDevice(DrariRoDevice device) {
        if (CirculateContext.isDebugEnabled()) {
            CirculateLog.logInfo(TAG, "convert DrariRo device: " + device);
        } else {
            CirculateLog.logDebug(TAG, "convert DrariRo device: key=" + device.getKey() + ", name=" + device.getName() + ", type=" + device.getType() + ", pm=" + CirculateLog.sanitize(device.getP2pMac()) + ", wm=" + CirculateLog.sanitize(device.getWifiMac()) + ", state=" + device.getState());
        }
        CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
        deviceInfo.id = getDrariRoDeviceId(device);
        deviceInfo.addIp("default", device.getIp());
        deviceInfo.devicesName = device.getName();
        deviceInfo.devicesType = "unknown";
        String wifiMac = "";
        // MACs are stored in lowercase, which keeps the "mac" and "p2p_mac" properties the same as
        // the values getDrariRoDeviceId compares without regard to case. statistics_id is computed
        // even when no MAC is present.
        if (!TextUtils.isEmpty(device.getWifiMac())) {
            wifiMac = device.getWifiMac().toLowerCase();
        }
        String p2pMac = "";
        if (device.getP2pMac() != null && !TextUtils.isEmpty(device.getP2pMac())) {
            p2pMac = device.getP2pMac().toLowerCase();
        }
        // Bit 16 marks picture-in-picture support and bit 32 marks note support. For example, an
        // ability of 48 sets both, and 16 sets only picture-in-picture.
        boolean isSupportPIP = (device.getMirrorExtraAbility() & 16) != 0;
        boolean isSupportNote = (device.getMirrorExtraAbility() & 32) != 0;
        CirculateLog.logDebug(TAG, "deviceName:" + device.getName() + ", extra:" + device.getMirrorExtraAbility());
        CirculateLog.logDebug(TAG, "deviceName:" + device.getName() + ", isSupportPIP:" + isSupportPIP + ", isSupportNote:" + isSupportNote);
        ExtraBundle.ExtraBundleBuilder builder = new ExtraBundle.ExtraBundleBuilder().putString("statistics_id", EncryptUtil.md5(wifiMac)).putBoolean("tv_PIP_support", isSupportPIP).putBoolean("tv_note_support", isSupportNote);
        if (!TextUtils.equals(device.getLyraDeviceId(), "")) {
            builder.putString("lyra_id", device.getLyraDeviceId());
        }
        if (!TextUtils.equals(wifiMac, "")) {
            builder.putString("mac", wifiMac);
        }
        if (!TextUtils.equals(p2pMac, "")) {
            builder.putString("p2p_mac", p2pMac);
        }
        // The open state 1 is preset only for a supporting device in state 1 whose cached record
        // has no tv_PIP_state. When the cache already holds a state, the key is left out of this
        // record.
        if (isSupportPIP && device.getState() == 1) {
            CirculateDeviceInfo cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceInfo.id);
            if (cacheDeviceInfo == null || cacheDeviceInfo.deviceProperties.getInt("tv_PIP_state", -1) == -1) {
                builder.putInt("tv_PIP_state", 1);
            }
        }
        deviceInfo.deviceProperties = builder.build();
        // The type defaults to "unknown". Only "dlna.tv", "dlna.speaker", "melmeza" and
        // "melmeza.data" map to a known type.
        if ("dlna.tv".equals(device.getType())) {
            deviceInfo.devicesType = "TV";
        } else if ("dlna.speaker".equals(device.getType())) {
            deviceInfo.devicesType = "Sound";
        } else if ("melmeza".equals(device.getType()) || "melmeza.data".equals(device.getType())) {
            deviceInfo.devicesType = "TV";
        }
        return deviceInfo;
    }

    private String getDrariRoLogInfo(@NonNull DrariRoDevice device) {
        // MAC, IP and id hash are passed through CirculateLog.sanitize before logging, while the
        // name, state and key are logged as they are.
        String wifiMac = device.getWifiMac() == null ? "" : device.getWifiMac().toLowerCase();
        return new StringBuilder("name=" + device.getName()).append(", ip=").append(CirculateLog.sanitize(device.getIp())).append(", wm=").append(CirculateLog.sanitize(wifiMac)).append(", idHash=").append(CirculateLog.sanitize(device.getIdHash())).append(", state=").append(device.getState()).append(", key=").append(device.getKey()).toString();
    }

    // A device counts as invalid only when its IP is null or empty. The listener events and
    // onConnected skip such devices.
    private boolean isDrariRoDeviceInValid(@NonNull DrariRoDevice device) {
        boolean result = TextUtils.isEmpty(device.getIp());
        CirculateLog.logDebug(TAG, "isDrariRoDeviceInValid:" + result);
        return result;
    }

    private static boolean isThirdPartyDevice(@NonNull DrariRoDevice device) {
        // Any type other than "melmeza" or "melmeza.data" counts as third party, including a null
        // type.
        return ("melmeza".equals(device.getType()) || "melmeza.data".equals(device.getType())) ? false : true;
    }

    // Uses equals of CirculateDeviceInfo against every device listed for client type 262144, so
    // the result depends on how that class defines equality.
    private boolean isTvFilter(CirculateDeviceInfo deviceInfo) {
        for (CirculateDeviceInfo d : CirculateDeviceManager.getInstance().getDevicesByProtocol(262144)) {
            if (deviceInfo.equals(d)) {
                CirculateLog.logDebug(TAG, "filter Tv Device");
                return true;
            }
        }
        return false;
    }

    // Always reports the type "TV" and stores only statistics_id and the MAC properties. No
    // picture-in-picture, note or lyra properties are added, unlike convertDrariRoDevice.
    private static CirculateDeviceInfo convertThirdPartyDevice(DrariRoDevice device) {
        if (CirculateContext.isDebugEnabled()) {
            CirculateLog.logInfo(TAG, "convert ThirdParty device: " + device);
        } else {
            CirculateLog.logDebug(TAG, "convert ThirdParty device: key=" + CirculateLog.sanitize(device.getKey()) + ", name=" + device.getName() + ", type=" + device.getType() + ", pm=" + CirculateLog.sanitize(device.getP2pMac()) + ", wm=" + CirculateLog.sanitize(device.getWifiMac()) + ", state=" + device.getState());
        }
        CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
        deviceInfo.id = getDrariRoDeviceId(device);
        deviceInfo.addIp("default", device.getIp());
        deviceInfo.devicesName = device.getName();
        deviceInfo.devicesType = "TV";
        String wifiMac = "";
        if (device.getWifiMac() != null && !TextUtils.isEmpty(device.getWifiMac())) {
            wifiMac = device.getWifiMac().toLowerCase();
        }
        String p2pMac = "";
        if (device.getP2pMac() != null && !TextUtils.isEmpty(device.getP2pMac())) {
            p2pMac = device.getP2pMac().toLowerCase();
        }
        ExtraBundle.ExtraBundleBuilder builder = new ExtraBundle.ExtraBundleBuilder().putString("statistics_id", EncryptUtil.md5(wifiMac));
        if (!TextUtils.equals(wifiMac, "")) {
            builder.putString("mac", wifiMac);
        }
        if (!TextUtils.equals(p2pMac, "")) {
            builder.putString("p2p_mac", p2pMac);
        }
        deviceInfo.deviceProperties = builder.build();
        return deviceInfo;
    }

    // Resolves the id in this order: the id of a known TV whose id hash matches, then the id of
    // any known device whose MAC, P2P MAC or default IP matches, then the device's own id hash,
    // then its lowercased Wi-Fi MAC, then its lowercased P2P MAC, else "". For example, with no
    // match, no id hash and no Wi-Fi MAC, a P2P MAC of "AA:BB" yields "aa:bb".
    private static String getDrariRoDeviceId(DrariRoDevice device) {
        if (device == null) {
            CirculateLog.logVerbose(TAG, "DrariRoDevice is null");
            return "";
        }
        List<Integer> protocolTypeList = new ArrayList<>();
        protocolTypeList.add(65536);
        protocolTypeList.add(262145);
        protocolTypeList.add(327682);
        List<CirculateDeviceInfo> deviceList = CirculateDeviceManager.getInstance().getDevicesByProtocols(protocolTypeList);
        for (CirculateDeviceInfo d : deviceList) {
            // isIdMatch is tried with the arguments both ways round, and only records typed "TV"
            // are considered in this first pass.
            if (TextUtils.equals(d.devicesType, "TV") && (IdUtils.isIdMatch(device.getIdHash(), d.idHash) || IdUtils.isIdMatch(d.idHash, device.getIdHash()))) {
                CirculateLog.logDebug(TAG, "same lyraId by idHash: " + CirculateLog.sanitize(device.getIdHash()) + ", " + CirculateLog.sanitize(d.idHash));
                return d.id;
            }
        }
        for (CirculateDeviceInfo d2 : deviceList) {
            // MACs are compared without regard to case and the IP exactly. A record missing a key
            // falls back to a placeholder default, and equalsIgnoreCase returns false for a null
            // device MAC.
            if (d2.deviceProperties.getString("mac", "DEFAULT_MAC").equalsIgnoreCase(device.getWifiMac()) || d2.deviceProperties.getString("p2p_mac", "DEFAULT_P2P_MAC").equalsIgnoreCase(device.getP2pMac()) || (d2.ipMap != null && d2.ipMap.getOrDefault("default", "DEFAULT_IP").equals(device.getIp()))) {
                CirculateLog.logDebug(TAG, "drariro match tv same device:" + device.getName() + ", " + CirculateLog.sanitize(device.getWifiMac()) + ", " + CirculateLog.sanitize(device.getP2pMac()) + ", " + CirculateLog.sanitize(device.getIp()));
                CirculateLog.logDebug(TAG, "drariro match same device:" + d2);
                return d2.id;
            }
        }
        // The id hash is used only if it is non-empty and differs from the device IP.
        if (!TextUtils.isEmpty(device.getIdHash()) && !device.getIdHash().equals(device.getIp())) {
            return device.getIdHash();
        }
        if (!TextUtils.isEmpty(device.getWifiMac())) {
            return device.getWifiMac().toLowerCase();
        }
        if (device.getP2pMac() == null) {
            return "";
        }
        return device.getP2pMac().toLowerCase();
    }
}
