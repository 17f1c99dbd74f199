/*
 * Bridges a health-device control service into the circulate client framework under client type
 * 786432, the value getClientType returns. init starts a background handler thread, connects the
 * sports-health manager and builds a device control manager on that thread's looper. clientInstall
 * must run before getServiceController returns anything but null. startDiscovery registers a
 * device-change listener and reports cached connected devices; later list callbacks are compared
 * with the CirculateDeviceManager cache to emit found and lost events. A connection flag set by
 * the manager's service listener gates every find, subscribe, battery and connection call, so they
 * do nothing or report not-connected until the service connects.
 */
package com.miui.circulate.api.protocol.sportshealth;

import android.content.ContentResolver;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.impl.ClientImplBase;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.device.api.Constant;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceStore;

import devicecontrol.DeviceControlManager;
import devicecontrol.DeviceChangeListener;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;

import app.error.AppException;

import circulate.logutil.CirculateLog;

import device.task.TaskRecord;

import session.ThreadPoolUtil;

import data.PrivateData;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@AutoService({CirculateClient.class})
public class SportsHealthClient extends ClientImplBase {
    private static final String TAG = "SportsHealthClient";
    private static final String CALLER = "DeviceCenter_Health";
    private ContentResolver mContentResolver;
    @Nullable
    private android.os.HandlerThread mHandler;
    private SportsHealthManager mSportsHealthManager;
    // Status value from the manager that counts as connected; any other status is treated as not
    // connected.
    final int CONNECTED_STATUS = 1;
    @Nullable
    private DeviceControlManager controlManager;
    @Nullable
    private DeviceChangeListener mListener;

    // compareAndSet on this flag makes repeated startDiscovery calls register the listener once.
    // stopDiscovery acts only after a start has set it.
    protected AtomicBoolean mDiscovery = new AtomicBoolean(false);
    private SportsHealthController mServiceControl;

    // Set only by the connection listener below; every per-device method checks it before calling
    // the manager.
    private boolean isServiceConnected = false;
    private ServiceConnectionListener mServiceConnectionListener = new ServiceConnectionListener() {
        @Override
        public void onServiceConnected() {
            CirculateLog.logDebug(TAG, "onServiceConnected");
            isServiceConnected = true;
        }

        @Override
        public void onServiceDisconnected() {
            CirculateLog.logDebug(TAG, "onServiceDisconnected");
            isServiceConnected = false;
        }
    };

    @Override
    public void init() {
        CirculateLog.logDebug(TAG, "init");
        mHandler = new HandlerThread("SportsHealthClient");
        mContentResolver = mContext.getContentResolver();
        // The thread is started here so that its looper exists when the control manager is built
        // below.
        mHandler.start();
        mSportsHealthManager = new SportsHealthManager(mContext);
        // Registered before the manager's init call so the connected flag can be set by any
        // callback that init triggers.
        mSportsHealthManager.registerServiceConnectionListener(mServiceConnectionListener);
        mSportsHealthManager.init();
        // Device callbacks are delivered on the handler thread's looper and limited to the single
        // sports-health category.
        controlManager = new DeviceControlManager(mContext, mHandler.getLooper(), Collections.singletonList(Constant.Category.sportsHealth()));
        setAvailable(true);
        if (mCallback != null) {
            // Reports success with this client's type, the same value used for every found, lost
            // and updated event.
            mCallback.onInitSuccess(786432);
        }
    }

    @Override
    public void unInit() {
        CirculateLog.logDebug(TAG, "unInit");
        // Quitting the thread stops the looper the control manager was built on; a later init
        // builds a new thread and manager.
        if (mHandler != null) {
            mHandler.quit();
            mHandler = null;
        }
        if (mSportsHealthManager != null) {
            // The binding is dropped before the listener is removed.
            mSportsHealthManager.unbindService();
            mSportsHealthManager.unregisterServiceConnectionListener(mServiceConnectionListener);
        }
        setAvailable(false);
    }

    @Override
    public void release() {
        // Only marks the client unavailable; the thread and service binding are left as they are,
        // unlike unInit.
        setAvailable(false);
    }

    @Override
    public void startDiscovery(@NonNull TaskRecord task, @Nullable Executor executor) throws AppException {
        // Only the first call after a stop flips the flag; later calls log false and return. If
        // the callback or control manager is null, the flag still stays set until stopDiscovery
        // resets it.
        boolean start = this.mDiscovery.compareAndSet(false, true);
        CirculateLog.logDebug(TAG, "startDiscovery: " + start);
        if (start && this.mCallback != null && this.controlManager != null) {
            this.mListener = new DeviceChangeListener() {
                @Override
                public void onDeviceChange(DeviceInfo deviceInfo) {
                    CirculateLog.logDebug(TAG, "onDeviceChange: " + deviceInfo);
                    CirculateDeviceInfo circulateDeviceInfo = convertDeviceInfo(deviceInfo);
                    CirculateDeviceInfo cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevice(circulateDeviceInfo.id);
                    EvreVikInfo serviceInfo = null;
                    if (cacheDeviceInfo != null) {
                        serviceInfo = cacheDeviceInfo.find(786432);
                    }
                    if (serviceInfo == null) {
                        serviceInfo = EvreVikInfo.build(786432);
                    }
                    serviceInfo.deviceId = deviceInfo.getId();
                    circulateDeviceInfo.circulateServices.add(serviceInfo);
                    mCallback.onServiceUpdated(786432, circulateDeviceInfo, serviceInfo);
                }

                @Override
                public void onDeviceListChange(List<DeviceInfo> devices, boolean isFirstQuery) {
                    // Cached devices missing from the new list are reported lost first. Then
                    // only connected devices not already cached are reported found, so cached ones
                    // are never re-announced here. Disconnected devices are also dropped from
                    // DeviceStore through isDeviceConnected.
                    CirculateLog.logDebug(TAG, "onDeviceListChange, query device: " + devices.size());
                    List<CirculateDeviceInfo> cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevicesByProtocol(786432);
                    for (CirculateDeviceInfo cacheDevice : cacheDeviceInfo) {
                        // For example, with cache {A, B} and new list {B, C}: A is reported lost.
                        // Then C, if connected, is reported found, and B is skipped because it is
                        // already cached.
                        if (devices.stream().noneMatch(device -> TextUtils.equals(device.getId(), cacheDevice.id))) {
                            mCallback.onServiceLost(786432, cacheDevice, cacheDevice.find(786432));
                        }
                    }
                    for (DeviceInfo device : devices) {
                        boolean connectedStatus = isDeviceConnected(device.getId());
                        if (!connectedStatus) continue;
                        CirculateDeviceInfo circulateDeviceInfo = convertDeviceInfo(device);
                        EvreVikInfo serviceInfo = EvreVikInfo.build(786432);
                        serviceInfo.deviceId = device.getId();
                        circulateDeviceInfo.circulateServices.add(serviceInfo);
                        if (cacheDeviceInfo.stream().noneMatch(cacheDevice -> TextUtils.equals(cacheDevice.id, device.getId()))) {
                            mCallback.onServiceFound(786432, circulateDeviceInfo, serviceInfo);
                        }
                    }
                }
            };
            // Registered under the fixed caller name that stopDiscovery uses to unregister.
            this.controlManager.register(0L, this.mListener, CALLER, true);
            // Cached devices that are still connected and hold a service entry for this client
            // type are reported found right away, without waiting for a list callback.
            // Disconnected ones are skipped and also removed from DeviceStore by
            // isDeviceConnected.
            List<CirculateDeviceInfo> cacheDeviceInfo = CirculateDeviceManager.getInstance().getDevicesByProtocol(786432);
            for (CirculateDeviceInfo cacheDevice : cacheDeviceInfo) {
                boolean connectedStatus = isDeviceConnected(cacheDevice.id);
                if (!connectedStatus) continue;
                EvreVikInfo serviceInfo = cacheDevice.find(786432);
                if (serviceInfo != null) {
                    mCallback.onServiceFound(786432, cacheDevice, serviceInfo);
                }
            }
            // The health status query runs on the shared thread pool rather than the caller's
            // thread.
            ThreadPoolUtil.execute(() -> {
                mSportsHealthManager.queryHealthStatus(mContentResolver);
            });
        }
    }

    @Override
    public void stopDiscovery(TaskRecord task, boolean clearDevices) throws AppException {
        // Only a running discovery is stopped. The listener field keeps its old value, and
        // clearDevices drops every cached device for this client type.
        boolean stop = this.mDiscovery.compareAndSet(true, false);
        CirculateLog.logDebug(TAG, "stopDiscovery: " + stop);
        if (stop && this.controlManager != null && this.mListener != null) {
            controlManager.unregister(mListener, CALLER);
            if (clearDevices) {
                CirculateDeviceManager.getInstance().clearProtocol(786432);
            }
        }
    }

    @Override
    public int getClientType() {
        return 786432;
    }

    @Override
    public ServiceController getServiceController(int clientType) throws AppException {
        // Null until clientInstall has created the controller; the clientType argument is not
        // used.
        return mServiceControl;
    }

    @Override
    public void clientInstall(Context context, CirculateEventListener callback, String pkg) {
        CirculateLog.logInfo(TAG, "clientInstall");
        super.clientInstall(context, callback, pkg);
        // Each install replaces the controller that getServiceController hands out.
        this.mServiceControl = new SportsHealthController(this);
    }

    private CirculateDeviceInfo convertDeviceInfo(@NonNull DeviceInfo deviceInfo) {
        CirculateDeviceInfo circulateDeviceInfo = new CirculateDeviceInfo();
        circulateDeviceInfo.id = deviceInfo.getId();
        // Both id and idHash hold the raw device id.
        circulateDeviceInfo.idHash = deviceInfo.getId();
        circulateDeviceInfo.devicesName = deviceInfo.getTitle();
        circulateDeviceInfo.icon = deviceInfo.getIcon();
        circulateDeviceInfo.deviceCategory = "health";
        // Only watch and band are kept; any other type is stored as unknown.
        switch (deviceInfo.getDeviceType()) {
            case "watch":
                circulateDeviceInfo.devicesType = "watch";
                break;
            case "band":
                circulateDeviceInfo.devicesType = "band";
                break;
            default:
                circulateDeviceInfo.devicesType = "unknown";
                break;
        }
        // Bit 0 of the state decides the stored state value. For example, state 3 has bit 0 set
        // and gives 2, while state 2 gives 1.
        boolean nfcEnable = ((deviceInfo.getState() & 1) == 1);
        int nfcState = nfcEnable ? 2 : 1;
        // Only the first battery level is stored. With no battery object, -1 is stored instead.
        Double[] battery = deviceInfo.getBattery() != null ?  deviceInfo.getBattery().getLevels() : null;
        String privateData = deviceInfo.getPrivateData();
        // When this is null, because the private-data string was empty, every property below falls
        // back to a default: model unknown, stop-find false, and height, width and radius 0.
        PrivateData parsePrivateData = convertPrivateData(privateData);

        circulateDeviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder()
                .putString("room_name", deviceInfo.getSubtitle())
                .putString("mac", deviceInfo.getMac())
                .putString("device_model", parsePrivateData != null ? parsePrivateData.getDeviceModel() : "unknown")
                .putDouble("sport_health_battery", battery != null ? battery[0] : -1)
                .putBoolean("isSupportStopFind", parsePrivateData != null && parsePrivateData.isSupportStopFind())
                .putInt("sport_health_height", parsePrivateData != null ? parsePrivateData.getHeight() : 0)
                .putInt("sport_health_width", parsePrivateData != null ? parsePrivateData.getWidth() : 0)
                .putInt("sport_health_radius", parsePrivateData != null ? parsePrivateData.getRadius() : 0)
                .putInt("sport_health_state", nfcState)
                .build();
        CirculateLog.logInfo(TAG, "deviceProperties:" + circulateDeviceInfo.deviceProperties);
        return circulateDeviceInfo;
    }

    private PrivateData convertPrivateData(String privateDataString) {
        JSONObject jsonObject = null;
        // An empty string returns null before any parsing.
        if (privateDataString.isEmpty()) {
            return null;
        }
        try {
            jsonObject = new JSONObject(privateDataString);
        } catch (JSONException e) {
            // Malformed JSON is only logged. parse is still called with a null object, and a
            // non-null PrivateData is returned.
            CirculateLog.logWarning(TAG, "JSONException: " + e);
        }

        PrivateData mPrivateData = new PrivateData();
        mPrivateData.parse(jsonObject);
        CirculateLog.logInfo(TAG, "privateData: " + mPrivateData);
        return mPrivateData;
    }


    // Has a side effect: any device found not connected is removed from DeviceStore through the
    // context's content resolver. While the service is unbound, that applies to every device
    // checked.
    public boolean isDeviceConnected(String deviceID) {
        if (!checkDeviceConnectStatus(deviceID)) {
            CirculateLog.logDebug(TAG, "Device is not connected");
            DeviceStore.removeDevice(mContext.getContentResolver(), deviceID);
            return false;
        }
        return true;
    }

    public boolean checkDeviceConnectStatus(String deviceID) {
        CirculateLog.logDebug(TAG, "checkDeviceConnectStatus， " + " isServiceConnected is " + this.isServiceConnected);
        if (this.isServiceConnected) {
            // Only a status equal to CONNECTED_STATUS counts as connected; while the service is
            // unbound every device reads as not connected.
            int status = mSportsHealthManager.checkDeviceConnectStatus(deviceID);
            return status == CONNECTED_STATUS;
        }
        return false;
    }

    /**
     * 开始寻找设备
     * @param deviceId 设备 id
     */
    public void startFindDevice(String deviceId, FindDeviceCallback mFindDeviceCallback) {
        CirculateLog.logDebug(TAG, "startFindDevice， " + " isServiceConnected is " + this.isServiceConnected);
        if (this.isServiceConnected) {
            // When disconnected the manager is never called, so the callback is not handed on and
            // the caller gets no result.
            mSportsHealthManager.startFindDevice(deviceId, mFindDeviceCallback);
        }
    }

    // Like starting a find, this is a silent no-op while the service is disconnected.
    public void stopFindDevice(String deviceId, FindDeviceCallback mFindDeviceCallback) {
        CirculateLog.logDebug(TAG, "stopFindDevice， " + " isServiceConnected is " + this.isServiceConnected);
        if (this.isServiceConnected) {
            mSportsHealthManager.stopFindDevice(deviceId, mFindDeviceCallback);
        }
    }

    public void subscribeFindDevice(String deviceId, FindDeviceListener findDeviceListener) {
        CirculateLog.logDebug(TAG, "subscribeFindDevice， " + " isServiceConnected is " + this.isServiceConnected);
        // The listener is only passed to the manager while connected. A subscription attempted
        // before the service connects is dropped, not queued.
        if (this.isServiceConnected) {
            mSportsHealthManager.subscribeFindDevice(deviceId, findDeviceListener);
        }
    }

    public void unsubscribeFindDevice(String deviceId) {
        CirculateLog.logDebug(TAG, "unsubscribeFindDevice， " + " isServiceConnected is " + this.isServiceConnected);
        if (this.isServiceConnected) {
            // Skipped while disconnected, so a subscription made earlier stays with the manager
            // until a later call succeeds.
            mSportsHealthManager.unsubscribeFindDevice(deviceId);
        }
    }
    public void jumpToMiHealthPage(){
        CirculateLog.logDebug(TAG, "jumpToMiHealthPage， " + " isServiceConnected is " + this.isServiceConnected);
        if (this.isServiceConnected) {
            // Does nothing while disconnected and gives the caller no sign of it.
            mSportsHealthManager.jumpToMiHealthPage();
        }
    }

    public String getDeviceBattery(String deviceId) {
        CirculateLog.logDebug(TAG, "getDeviceBattery， " + " isServiceConnected is " + this.isServiceConnected);
        if (this.isServiceConnected) {
            // The manager's string is passed through unchanged; while disconnected the result is
            // null.
            return mSportsHealthManager.getDeviceBattery(deviceId);
        }
        return null;
    }
}
