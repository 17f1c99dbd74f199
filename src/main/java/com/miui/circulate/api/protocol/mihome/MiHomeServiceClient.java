/*
 * Discovery client for protocol type 589824. It turns devices reported by a DeviceControlManager
 * into CirculateDeviceInfo records and tells the listener stored by clientInstall whether each one
 * was found, updated or lost. Calls are expected in the order clientInstall, init, startDiscovery
 * and stopDiscovery, then unInit. init starts a worker HandlerThread whose looper the manager uses
 * and marks the client available. Cached devices come from the CirculateDeviceManager singleton
 * and are matched to incoming devices by id. The MiHomeController made in clientInstall is
 * returned as the service controller.
 */
package com.miui.circulate.api.protocol.mihome;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import com.google.auto.service.AutoService;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.impl.ClientImplBase;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.device.api.Constant;
import com.miui.circulate.device.api.DeviceInfo;
import devicecontrol.DeviceChangeListener;
import devicecontrol.DeviceControlManager;
import device.task.TaskRecord;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AutoService generates a ServiceLoader registration under CirculateClient, so this class can be
 * loaded without being named directly.
 */
@AutoService(CirculateClient.class)
public class MiHomeServiceClient extends ClientImplBase {
    private static final String TAG = "MiHomeServiceClient";
    private static final String CALLER = "DeviceCenter_MiHome";
    private static final String KEY_MIHOME_MODEL = "model";
    private MiHomeController miHomeController;

    private @Nullable HandlerThread mWorker;

    private @Nullable DeviceControlManager controlManager;

    private @Nullable DeviceChangeListener mReceiver;

    /**
     * Both startDiscovery and stopDiscovery flip this flag with compareAndSet. A repeated call to
     * either one finds the flag already set and does nothing.
     */
    protected AtomicBoolean mDiscovery = new AtomicBoolean(false);

    /**
     * The source id fills both id and idHash. order is left at its default when null, which
     * happens for single-device changes, and is set from the list position for list updates.
     * Device types not named in the switch become "unknown".
     */
    private CirculateDeviceInfo convertMihomeDeviceInfo(@NonNull DeviceInfo deviceInfo, Integer order) {
        CirculateDeviceInfo deviceInfo1 = new CirculateDeviceInfo();
        boolean miHomeDeviceState = false;
        deviceInfo1.id = deviceInfo.getId();
        deviceInfo1.idHash = deviceInfo.getId();
        deviceInfo1.devicesName = deviceInfo.getTitle();
        deviceInfo1.icon = deviceInfo.getIcon();
        if (order != null)  {
            deviceInfo1.order = order;
        }
        deviceInfo1.deviceCategory = "velvavio";
        String deviceType = deviceInfo.getDeviceType();
        switch(deviceType) {
            case "TV":
                deviceInfo1.devicesType = "TV";
                break;
            case "velvavio_iot":
            case "velvavio_iot_control":
                deviceInfo1.devicesType = "MihomeIot";
                break;
            case "Sound":
                deviceInfo1.devicesType = "Sound";
                break;
            case "third_TV":
                deviceInfo1.devicesType = "ThirdTV";
                break;
            case "ScreenSound":
                deviceInfo1.devicesType = "ScreenSound";
                break;
            default:
                deviceInfo1.devicesType = "unknown";
        }

        // open is true exactly when the state is 64 or more. For example, 70/64 = 1 gives true and
        // 63/64 = 0 gives false.
        if (deviceInfo.getState() / 64 >= 1) {
            miHomeDeviceState = true;
        }

        // velvavio_iot_control maps to MihomeIot above and is told apart only by
        // is_iot_batch_control.
        deviceInfo1.deviceProperties = (new ExtraBundle.ExtraBundleBuilder()).putString("room_name", deviceInfo.getSubtitle()).putString("mac", deviceInfo.getMac()).putString("account_id", deviceInfo.getAccountId()).putString("smarthome_device_type", this.getMiHomeDeviceType(deviceInfo.getId())).putString("device_model", this.getMiHomeDeviceModel(deviceInfo.getPrivateData())).putBoolean("open", miHomeDeviceState).putBoolean("is_iot_batch_control", deviceInfo.getDeviceType().equals("velvavio_iot_control")).build();
        return deviceInfo1;
    }

    /**
     * Returns the model field of the private-data JSON. It returns "unknown" for null or empty
     * text, unparsable text, or a missing key, because getString throws JSONException when the key
     * is absent.
     */
    private String getMiHomeDeviceModel(String deviceProperties) {
        if (deviceProperties != null && !deviceProperties.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(deviceProperties);
                return jsonObject.getString(KEY_MIHOME_MODEL);
            } catch (JSONException e) {
                CirculateLog.logWarning(TAG, "JSONException: ".concat(String.valueOf(e)));
                return "unknown";
            }
        } else {
            return "unknown";
        }
    }

    private String getMiHomeDeviceType(String deviceId) {
        if (deviceId == null) {
            return "unknown";
        } else {
            // The part before the first colon picks the label. For example, "d:42" gives "d". A
            // string made only of colons, such as ":::", splits into an empty array, so it gives
            // "unknown".
            String[] substring = deviceId.split(":");
            if (substring.length == 0) {
                return "unknown";
            } else {
                switch (substring[0]) {
                    case "mise":
                        return "批量控制";
                    case "c":
                        return "聚合";
                    case "d":
                        return "单品";
                    default:
                        return "unknown";
                }
            }
        }
    }

    @Override
    public int getClientType() {
        // The same type code is used for every service record this client builds and every
        // callback it makes.
        return 589824;
    }

    @Override
    public void clientInstall(Context context, CirculateEventListener listener, String packageName) {
        CirculateLog.logInfo(TAG, "clientInstall");
        super.clientInstall(context, listener, packageName);
        // The VelvavioControl inside is only created in init, so getServiceController before init
        // returns an uninitialised controller.
        miHomeController = new MiHomeController(mContext);
    }

    @Override
    public void init() {
        CirculateLog.logDebug(TAG, "init");
        // The thread has to be started before getLooper is called. On a thread that is not alive,
        // getLooper returns null.
        mWorker = new HandlerThread(TAG);
        mWorker.start();
        controlManager = new DeviceControlManager(mContext, mWorker.getLooper(), Collections.singletonList(Constant.Category.velvaVio()));
        // Availability and onInitSuccess are signalled before miHomeController.initController
        // runs. A listener acting on onInitSuccess can therefore reach a controller that is not
        // yet created.
        setAvailable(true);
        mCallback.onInitSuccess(589824);
        miHomeController.initController();
    }

    @Override
    public void release() {
        // This only clears availability. The worker, the manager and any discovery registration
        // stay in place until stopDiscovery or unInit.
        setAvailable(false);
    }

    @Override
    public void startDiscovery(@NonNull TaskRecord taskRecord, @Nullable Executor executor) throws AppException {
        boolean compareAndSet = mDiscovery.compareAndSet(false, true);
        CirculateLog.logDebug(TAG, "startDiscovery: " + compareAndSet);
        // Only the first start after a stop registers a listener, and it also needs a listener
        // from clientInstall and a manager from init.
        if (compareAndSet && mCallback != null && controlManager != null) {
            mReceiver = new DeviceChangeListener() {
                private static boolean isSameDevice(@NonNull CirculateDeviceInfo deviceInfo, DeviceInfo deviceInfo1) {
                    return TextUtils.equals(deviceInfo1.getId(), deviceInfo.id);
                }

                private static boolean isSameDeviceInfo(DeviceInfo bean, @NonNull CirculateDeviceInfo deviceInfo) {
                    return TextUtils.equals(deviceInfo.id, bean.getId());
                }

                @Override
                public void onDeviceChange(DeviceInfo device) {
                    CirculateLog.logDebug(TAG, "onDeviceChange: " + device);
                    // The cached service record, when one exists, is reused, so its stored state
                    // carries over and only its deviceId is set. A new record is built when the
                    // device is not cached or lacks this service.
                    CirculateDeviceInfo deviceInfo = convertMihomeDeviceInfo(device, null);
                    CirculateDeviceInfo cachedDeviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceInfo.id);
                    EvreVikInfo deviceService;
                    if (cachedDeviceInfo != null) {
                        deviceService = cachedDeviceInfo.find(589824);
                    } else {
                        deviceService = EvreVikInfo.build(589824);
                    }

                    if (deviceService == null) {
                        deviceService = EvreVikInfo.build(589824);
                    }

                    deviceService.deviceId = device.getId();
                    deviceInfo.circulateServices.add(deviceService);
                    mCallback.onServiceUpdated(589824, deviceInfo, deviceService);
                }

                @Override
                public void onDeviceListChange(List list, boolean b) {
                    CirculateLog.logDebug(TAG, "onDeviceListChange, query device cache: " + list.size());
                    // The list is compared with the cache in two passes: cached devices missing
                    // from the list are reported lost, then every listed device is reported found
                    // or updated.
                    List<CirculateDeviceInfo> cachedMiHomeDeviceInfoList = CirculateDeviceManager.getInstance().getDevicesByProtocol(589824);
                    Stream<CirculateDeviceInfo> stream = cachedMiHomeDeviceInfoList.stream();
                    Iterator<CirculateDeviceInfo> iterator = stream.iterator();

                    // Cached devices absent from the new list go to onServiceLost; a null
                    // result from find is passed on as is.
                    while (iterator.hasNext()) {
                        CirculateDeviceInfo cachedMiHomeDeviceInfo = iterator.next();
                        if (!list.stream().anyMatch(deviceInfo -> isSameDevice(cachedMiHomeDeviceInfo, (DeviceInfo) deviceInfo))) {
                            EvreVikInfo mihomeService = cachedMiHomeDeviceInfo.find(589824);
                            mCallback.onServiceLost(589824, cachedMiHomeDeviceInfo, mihomeService);
                        }
                    }

                    Iterator<DeviceInfo> deviceIterator = list.iterator();

                    // order is 1-based
                    for (int i = 0; deviceIterator.hasNext(); ++i) {
                        DeviceInfo mihomeDeviceInfo = deviceIterator.next();
                        CirculateDeviceInfo deviceInfo = convertMihomeDeviceInfo(mihomeDeviceInfo, i + 1);
                        EvreVikInfo serviceInfo = EvreVikInfo.build(589824);
                        serviceInfo.deviceId = mihomeDeviceInfo.getId();
                        deviceInfo.circulateServices.add(serviceInfo);
                        // A device counts as new when no cached device shares its id. Otherwise it
                        // is reported as updated with a new service record, unlike onDeviceChange.
                        // For example, with cache {A,B} and list [B,C], A is lost, B is updated
                        // with order 1 and C is found with order 2.
                        if (!cachedMiHomeDeviceInfoList.stream().anyMatch((deviceInfoX) -> isSameDeviceInfo(mihomeDeviceInfo, deviceInfoX))) {
                            mCallback.onServiceFound(589824, deviceInfo, serviceInfo);
                        } else {
                            mCallback.onServiceUpdated(589824, deviceInfo, serviceInfo);
                        }
                    }

                }
            };
            // Each cached device holding a service of this type is passed to onServiceFound
            // once; devices without one are skipped.
            controlManager.register(0L, mReceiver, CALLER, true);
            // These cached devices are reported after registration, so listeners see known devices
            // without waiting for a change from the manager.
            List<CirculateDeviceInfo> devicesByProtocol = CirculateDeviceManager.getInstance().getDevicesByProtocol(589824);
            Iterator<CirculateDeviceInfo> iterator = devicesByProtocol.iterator();

            while (iterator.hasNext()) {
                CirculateDeviceInfo deviceInfo = iterator.next();
                EvreVikInfo serviceInfo = deviceInfo.find(589824);
                if (serviceInfo != null) {
                    mCallback.onServiceFound(589824, deviceInfo, serviceInfo);
                }
            }
        }
    }

    @Override
    public void stopDiscovery(TaskRecord taskRecord, boolean b) throws AppException {
        boolean compareAndSet = mDiscovery.compareAndSet(true, false);
        CirculateLog.logDebug(TAG, "stopDiscovery: " + compareAndSet);
        // A stop only acts after a start has set the flag. When b is true, cached devices of this
        // protocol are cleared after unregistering.
        if (compareAndSet && controlManager != null && mReceiver != null) {
            controlManager.unregister(mReceiver, CALLER);
            if (b) {
                CirculateDeviceManager.getInstance().clearProtocol(589824);
            }
        }

    }

    @Override
    public void unInit() {
        CirculateLog.logDebug(TAG, "unInit");
        // Quitting ends the worker's looper, which the manager was built on. A new worker and
        // manager are only created by another init.
        if (mWorker != null) {
            mWorker.quit();
            mWorker = null;
        }

        setAvailable(false);
        miHomeController.unInitController();
    }

    @Override
    public ServiceController getServiceController(int type) throws AppException {
        // The type argument is ignored, and the same controller is returned for every type.
        return miHomeController;
    }
}
