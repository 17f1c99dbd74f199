/*
 * Queries and changes headset settings through a HeadsetController, routing each call through the
 * host device the headset is attached to. Each public Async method queues its private sync helper
 * on ThreadPoolUtil's executor with CompletableFuture.supplyAsync. The helper checks its input and
 * finds the host among devices of protocol 393216. It then reads the cached HeadsetDeviceInfo from
 * HeadsetDeviceManager by deviceId and calls the api's query or profile with the id from
 * getTargetHostId. Ring and wearing calls go to HeadsetServiceClient, the plain getters read only
 * cached device info, and disconnect works through the adapter's bonded devices.
 */
package com.miui.circulate.api.protocol.headset;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.headset.api.HeadsetController;
import com.miui.headset.api.MultipointInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import app.circulate.ListenerRegistry;

import circulate.logutil.CirculateLog;

import session.CirculateSessionManager;
import session.ThreadPoolUtil;

public class HeadsetServiceController extends ListenerRegistry {
    /**
     * Public and null until setStatCallback stores one; within this class it is only assigned.
     */
    public HeadsetStatCallback statCallback = null;
    private final HeadsetController api;
    /**
     * Taken once in the constructor from the system BluetoothManager; findBondedDevice reads its
     * bonded devices.
     */
    private BluetoothAdapter bluetoothAdapter;
    private final Context context;
    private HeadsetServiceClient serviceClient;
    private CirculateSessionManager serviceHelper;

    /**
     * CirculateContext must already hold a Context, since the package name check and the Bluetooth
     * service both come from it.
     */
    public HeadsetServiceController(HeadsetController headsetApi, HeadsetServiceClient serviceClient) {
        this.api = headsetApi;
        this.context = CirculateContext.getInstance().getContext();
        // serviceHelper is created only outside the "com.drariro.service" package and on API level
        // 30 or higher; otherwise it stays null.
        if (!TextUtils.equals("com.drariro.service", this.context.getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.serviceHelper = CirculateSessionManager.getInstance(this.context);
        }
        this.bluetoothAdapter = ((BluetoothManager) this.context.getSystemService("bluetooth")).getAdapter();
        this.serviceClient = serviceClient;
    }

    public CompletableFuture<Integer> getSupportAncModeAsync(final EvreVikInfo headsetService) {
        // The future completes with 1 or 2 for a supported ANC mode, and with -1 otherwise,
        // including null input or no cached device.
        return CompletableFuture.supplyAsync(() -> getSupportAncModeSync(headsetService), ThreadPoolUtil.getExecutor());
    }

    private Integer getSupportAncModeSync(EvreVikInfo headsetService) {
        // A null service or an empty deviceId returns -1 before any api call.
        if (headsetService == null || TextUtils.isEmpty(headsetService.deviceId)) {
            CirculateLog.logDebug("HeadsetServiceController", "getSupportAncMode failed");
            return -1;
        }
        HeadsetDeviceInfo device = HeadsetDeviceManager.getInstance().getDevice(headsetService.deviceId);
        if (device == null) {
            CirculateLog.logDebug("HeadsetServiceController", "getBluetoothDevice is null");
            return -1;
        }
        // Example: a raw result of 7 is logged and returned as 2, while a raw 5 becomes -1.
        int supportAncMode = querySupportAncMode(headsetService, device);
        CirculateLog.logDebug("HeadsetServiceController", "getSupportAncMode:" + CirculateLog.sanitize("headset device id=" + headsetService.deviceId) + ", result=" + toAncModeResult(supportAncMode));
        return Integer.valueOf(toAncModeResult(supportAncMode));
    }

    /**
     * Passes the cached vidPid along with the deviceId, so deviceInfo must be non-null.
     */
    public int querySupportAncMode(EvreVikInfo headsetService, HeadsetDeviceInfo deviceInfo) {
        return this.api.getQuery().getSupportAncMode(headsetService.deviceId, deviceInfo.vidPid);
    }

    // Maps the supported ANC mode reported by the headset to the result code: 3 -> 1, 7 -> 2, else -1
    private int toAncModeResult(int ancMode) {
        if (ancMode == 7) {
            return 2;
        }
        if (ancMode != 3) {
            return -1;
        }
        return 1;
    }

    public CompletableFuture<Integer> getBondStateAsync(final CirculateDeviceInfo hostDevice, final EvreVikInfo headsetService) {
        // Completes with 201 when input is missing, and otherwise with the api's bond state.
        return CompletableFuture.supplyAsync(() -> getBondState(hostDevice, headsetService), ThreadPoolUtil.getExecutor());
    }

    private Integer getBondState(CirculateDeviceInfo hostDevice, EvreVikInfo headsetService) {
        // The host must give a non-null result from find(393216); otherwise 201 is returned
        // without querying the api.
        if (hostDevice == null || headsetService == null || hostDevice.find(393216) == null) {
            CirculateLog.logDebug("HeadsetServiceController", "get bond state failed");
            return 201;
        }
        int bondState = queryBondState(hostDevice, headsetService);
        CirculateLog.logDebug("HeadsetServiceController", "get bond state:" + CirculateLog.sanitize("hostId=" + hostDevice.id + ", headset id=" + headsetService.deviceId) + ", bond=" + bondState);
        return Integer.valueOf(bondState);
    }

    private int queryBondState(CirculateDeviceInfo hostDevice, EvreVikInfo headsetService) {
        // The host is identified through getTargetHostId, so a TV host with a MelmeZa id is queried
        // by that id.
        return this.api.getQuery().getBondStateWithTargetHost(headsetService.deviceId, getTargetHostId(hostDevice));
    }

    public void initService() {
        // Delegates directly to the api with no checks.
        this.api.initService();
    }

    public CompletableFuture<Boolean> checkMmaHeadsetAsync(final CirculateDeviceInfo hostDevice, final EvreVikInfo headsetService) {
        // Completes false for null input, and otherwise with the api's answer for this host and
        // headset.
        return CompletableFuture.supplyAsync(() -> checkMmaHeadset(hostDevice, headsetService), ThreadPoolUtil.getExecutor());
    }

    private Boolean checkMmaHeadset(CirculateDeviceInfo hostDevice, EvreVikInfo headsetService) {
        if (hostDevice == null || headsetService == null) {
            CirculateLog.logDebug("HeadsetServiceController", "get isMmaHeadset failed");
            return false;
        }
        boolean isMmaHeadset = queryMmaHeadset(hostDevice, headsetService);
        CirculateLog.logDebug("HeadsetServiceController", "check isMmaHeadset:" + CirculateLog.sanitize("hostId=" + hostDevice.id + ", headset id=" + headsetService.deviceId) + ", result=" + isMmaHeadset);
        return Boolean.valueOf(isMmaHeadset);
    }

    /**
     * Uses the same host-id routing as queryBondState.
     */
    private boolean queryMmaHeadset(CirculateDeviceInfo hostDevice, EvreVikInfo headsetService) {
        return this.api.getQuery().isMmaHeadset(headsetService.deviceId, getTargetHostId(hostDevice));
    }

    public CompletableFuture<Integer> getHeadsetPropertyAsync(final EvreVikInfo headsetService) {
        CirculateLog.logInfo("HeadsetServiceController", "get headset property");
        return CompletableFuture.supplyAsync(() -> getHeadsetPropertySync(headsetService), ThreadPoolUtil.getExecutor());
    }

    private Integer getHeadsetPropertySync(EvreVikInfo headsetService) {
        // Without a host that lists this service, 201 is returned and the cache is left untouched.
        CirculateDeviceInfo device = findConnectedDevice(headsetService);
        if (device == null) {
            CirculateLog.logVerbose("HeadsetServiceController", "set volume error,connected device not found");
            return 201;
        }
        HeadsetDeviceInfo bluetoothDevice = HeadsetDeviceManager.getInstance().getDevice(headsetService.deviceId);
        int status = queryHeadsetProperty(device, bluetoothDevice);
        CirculateLog.logDebug("HeadsetServiceController", "stateCode = " + status);
        // Any status other than 100 resets the cached device: mode becomes -2 and power becomes
        // the six-entry default also used by getBatteryPower, so a later getAncMode returns -2.
        // The cached device must exist at this point.
        if (status != 100) {
            bluetoothDevice.mode = -2;
            bluetoothDevice.power = Arrays.asList(-1, -1, -1, 0, 0, 0);
        }
        return Integer.valueOf(status);
    }

    /**
     * The profile call takes the host id first, then the headset's deviceId and vidPid; the update
     * methods below follow the same order.
     */
    private int queryHeadsetProperty(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo bluetoothDevice) {
        return this.api.getProfile().getHeadsetProperty(getTargetHostId(hostDevice), bluetoothDevice.deviceId, bluetoothDevice.vidPid);
    }

    public CompletableFuture<Integer> setAudioEffectAsync(final EvreVikInfo headsetService, final int type) {
        CirculateLog.logDebug("HeadsetServiceController", "setAudioEffect: " + type);
        return CompletableFuture.supplyAsync(() -> setAudioEffect(headsetService, type), ThreadPoolUtil.getExecutor());
    }

    private Integer setAudioEffect(EvreVikInfo headsetService, int type) {
        // Checks run in order: no host gives 201 before the type is looked at. With a host, a
        // negative type gives 208, and any non-negative type such as 3 is passed on unchanged.
        if (findConnectedDevice(headsetService) == null) {
            CirculateLog.logVerbose("HeadsetServiceController", "getConnectedDevice is null");
            return 201;
        } else if (type < 0) {
            CirculateLog.logVerbose("HeadsetServiceController", "set noise cancelling fail, type error");
            return 208;
        } else {
            HeadsetDeviceInfo deviceInfo = HeadsetDeviceManager.getInstance().getDevice(headsetService.deviceId);
            CirculateLog.logVerbose("HeadsetServiceController", "setAudioEffect: " + type);
            // The host is looked up again for the update call, and the raw api code is returned.
            return Integer.valueOf(updateAudioEffect(findConnectedDevice(headsetService), deviceInfo, type));
        }
    }

    private int updateAudioEffect(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo bluetoothDevice, int type) {
        return this.api.getProfile().updateHeadsetAudioEffect(getTargetHostId(hostDevice), bluetoothDevice.deviceId, bluetoothDevice.vidPid, type);
    }

    public CompletableFuture<Integer> setFindRingAsync(final EvreVikInfo headsetService, final int type) {
        CirculateLog.logDebug("HeadsetServiceController", "set findRing: " + type);
        return CompletableFuture.supplyAsync(() -> setFindRing(headsetService, type), ThreadPoolUtil.getExecutor());
    }

    private Integer setFindRing(EvreVikInfo headsetService, int type) {
        // Same order as setAudioEffect: 201 for no host, 208 for a negative type, and otherwise
        // the api's result.
        if (findConnectedDevice(headsetService) == null) {
            CirculateLog.logVerbose("HeadsetServiceController", "getConnectedDevice is null");
            return 201;
        } else if (type < 0) {
            CirculateLog.logVerbose("HeadsetServiceController", "set findRing fail, type error");
            return 208;
        } else {
            return Integer.valueOf(updateFindRing(findConnectedDevice(headsetService), HeadsetDeviceManager.getInstance().getDevice(headsetService.deviceId), type));
        }
    }

    private int updateFindRing(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo bluetoothDevice, int type) {
        return this.api.getProfile().updateHeadsetFindRing(getTargetHostId(hostDevice), bluetoothDevice.deviceId, bluetoothDevice.vidPid, type);
    }

    public CompletableFuture<Integer> setNoiseCancellingAsync(final EvreVikInfo headsetService, final int type) {
        CirculateLog.logDebug("HeadsetServiceController", "set noise cancelling: " + type);
        return CompletableFuture.supplyAsync(() -> setNoiseCancelling(headsetService, type), ThreadPoolUtil.getExecutor());
    }

    private Integer setNoiseCancelling(EvreVikInfo headsetService, int type) {
        if (findConnectedDevice(headsetService) == null) {
            CirculateLog.logVerbose("HeadsetServiceController", "getConnectedDevice is null");
            return 201;
        } else if (toAncModeRequest(type) < 0) {
            CirculateLog.logVerbose("HeadsetServiceController", "set noise cancelling fail, type error");
            return 208;
        } else {
            HeadsetDeviceInfo deviceInfo = HeadsetDeviceManager.getInstance().getDevice(headsetService.deviceId);
            return Integer.valueOf(updateMode(findConnectedDevice(headsetService), deviceInfo, toAncModeRequest(type)));
        }
    }

    /**
     * type here is already the mapped headset mode, not the caller's value.
     */
    private int updateMode(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo bluetoothDevice, int type) {
        return this.api.getProfile().updateHeadsetMode(getTargetHostId(hostDevice), bluetoothDevice.deviceId, bluetoothDevice.vidPid, type);
    }

    public CompletableFuture<Integer> setVolumeAsync(final EvreVikInfo headsetService, final int volume) {
        CirculateLog.logDebug("HeadsetServiceController", "set volume: " + volume);
        return CompletableFuture.supplyAsync(() -> setVolume(headsetService, volume), ThreadPoolUtil.getExecutor());
    }

    private Integer setVolume(EvreVikInfo headsetService, int volume) {
        CirculateDeviceInfo device = findConnectedDevice(headsetService);
        if (device == null) {
            CirculateLog.logVerbose("HeadsetServiceController", "set volume error,connected device not found");
            return 201;
        } else if (volume < 0 || volume > 100) {
            CirculateLog.logVerbose("HeadsetServiceController", "set volume error,wrong volume");
            return 201;
        } else {
            // The cached device is looked up after the host check, and the api result is returned
            // as is.
            return Integer.valueOf(updateVolume(device, HeadsetDeviceManager.getInstance().getDevice(headsetService.deviceId), volume));
        }
    }

    private int updateVolume(CirculateDeviceInfo hostDevice, HeadsetDeviceInfo bluetoothDevice, int volume) {
        return this.api.getProfile().updateHeadsetVolume(getTargetHostId(hostDevice), bluetoothDevice.deviceId, bluetoothDevice.vidPid, volume);
    }

    public CompletableFuture<Integer> switchToHeadsetActivityAsync(final EvreVikInfo headsetService) {
        CirculateLog.logDebug("HeadsetServiceController", "switch to headset activity");
        return CompletableFuture.supplyAsync(() -> switchToHeadsetActivitySync(headsetService), ThreadPoolUtil.getExecutor());
    }

    private Integer switchToHeadsetActivitySync(EvreVikInfo headsetService) {
        // Only the host id is sent to the api; 201 is returned when no host lists the service.
        CirculateDeviceInfo device = findConnectedDevice(headsetService);
        if (device != null) {
            return Integer.valueOf(querySwitchToHeadset(device));
        }
        CirculateLog.logVerbose("HeadsetServiceController", "error, device not found");
        return 201;
    }

    private int querySwitchToHeadset(CirculateDeviceInfo hostDevice) {
        return this.api.getQuery().switchToHeadsetActivity(getTargetHostId(hostDevice));
    }

    public MultipointInfo getMultipointInfo(String mac) {
        // Passes the mac through with no check.
        return this.api.getQuery().getMultipointInfo(mac);
    }

    public void startRingForAirpods(HeadsetDeviceInfo bluetoothDevice) {
        // A null device, or a null or empty mac, makes the call a silent no-op.
        if (!(bluetoothDevice == null || bluetoothDevice.mac == null || bluetoothDevice.mac.isEmpty())) {
            Log.i("HeadsetServiceController", "findRingForAirpods: " + bluetoothDevice.name);
            this.serviceClient.headsetStartRing(bluetoothDevice);
        }
    }

    public void stopRingForAirpods(HeadsetDeviceInfo bluetoothDevice) {
        // Same guard as startRingForAirpods: stop is not sent without a mac.
        if (!(bluetoothDevice == null || bluetoothDevice.mac == null || bluetoothDevice.mac.isEmpty())) {
            CirculateLog.logDebug("HeadsetServiceController", "stop ring for airpods" + bluetoothDevice.name);
            this.serviceClient.headsetStopRing(bluetoothDevice);
        }
    }

    // Maps the requested noise cancelling type to the headset mode: 0 -> 1, 1 -> 2, 2 -> 0, else -1
    private int toAncModeRequest(int ancMode) {
        if (ancMode != 0) {
            if (ancMode == 1) {
                return 2;
            }
            if (ancMode != 2) {
                return -1;
            }
            return 0;
        }
        return 1;
    }

    public void subscribeRingCallback(HeadsetDeviceInfo bluetoothDevice, HeadsetRingCallback callback) {
        // bluetoothDevice must be non-null, since its name is read for the log before the client
        // is called.
        CirculateLog.logDebug("HeadsetServiceController", "subscribeRingCallBack for airpods" + bluetoothDevice.name);
        this.serviceClient.addRingCallback(bluetoothDevice, callback);
    }

    public void unsubscribeRingCallback(HeadsetRingCallback callback) {
        CirculateLog.logDebug("HeadsetServiceController", "unsubscribeRingCallBack for airpods");
        // Removal is keyed by the callback alone, with no device argument.
        this.serviceClient.removeRingCallback(callback);
    }

    public boolean getRingStatus(HeadsetDeviceInfo bluetoothDevice) {
        // Returns false without asking the client when there is no usable mac.
        if (bluetoothDevice == null || bluetoothDevice.mac == null || bluetoothDevice.mac.isEmpty()) {
            return false;
        }
        return this.serviceClient.headsetGetRingStatus(bluetoothDevice);
    }

    public boolean checkAirpodsWearing(HeadsetDeviceInfo bluetoothDevice) {
        // Same mac guard as getRingStatus; the client's answer is logged and returned.
        if (bluetoothDevice == null || bluetoothDevice.mac == null || bluetoothDevice.mac.isEmpty()) {
            return false;
        }
        CirculateLog.logDebug("HeadsetServiceController", "checkAirpodsWearing: " + bluetoothDevice.name);
        boolean result = this.serviceClient.checkAirpodsWearing(bluetoothDevice);
        CirculateLog.logDebug("HeadsetServiceController", "checkAirpodsWearing: " + bluetoothDevice.name + " airpods wearing result is " + result);
        return result;
    }

    public void setStatCallback(HeadsetStatCallback statCallback) {
        CirculateLog.logDebug("HeadsetServiceController", "set stat callback");
        // Replaces any earlier callback; passing null clears it.
        this.statCallback = statCallback;
    }

    public CompletableFuture<Boolean> disconnectAsync(final CirculateDeviceInfo hostDevice, final EvreVikInfo headsetService) {
        // Only headsetService chooses the device, and the future completes with
        // disconnectBluetoothDevice's result.
        return CompletableFuture.supplyAsync(() -> disconnectBluetoothDevice(headsetService), ThreadPoolUtil.getExecutor());
    }

    public boolean disconnectBluetoothDevice(EvreVikInfo headsetService) {
        if (headsetService == null) {
            CirculateLog.logWarning("HeadsetServiceController", "disconnectBluetoothDevice headsetService is null");
            return false;
        }
        CirculateLog.logDebug("HeadsetServiceController", "disconnectBluetoothDevice:" + headsetService.deviceId);
        // Only a bonded device whose address equals deviceId can be disconnected; if none is
        // found, false is returned.
        BluetoothDevice device = findBondedDevice(headsetService);
        if (device == null) {
            CirculateLog.logDebug("HeadsetServiceController", "disconnectBluetoothDevice this device is not bonded");
            return false;
        }
        try {
            // BluetoothDevice's no-argument disconnect method is looked up and invoked by
            // reflection. If it is missing, not accessible or throws, the stack trace is printed
            // and false is returned.
            BluetoothDevice.class.getMethod("disconnect", new Class[0]).invoke(device, new Object[0]);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
        CirculateLog.logWarning("HeadsetServiceController", "disconnectBluetoothDevice headsetService succeed");
        return true;
    }

    public BluetoothDevice findBondedDevice(EvreVikInfo headsetService) {
        // Scans the bonded devices and returns the first whose address equals deviceId exactly,
        // case included, or null when none does. headsetService must be non-null.
        Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
        CirculateLog.logDebug("HeadsetServiceController", "bonded size is " + bondedDevices.size());
        for (BluetoothDevice device : bondedDevices) {
            if (device.getAddress().equals(headsetService.deviceId)) {
                return device;
            }
        }
        return null;
    }

    public int getDeviceType(EvreVikInfo headsetService) {
        try {
            // vidPid is parsed as a decimal int. Any exception, such as no cached device or a
            // non-numeric vidPid, yields -1. Example: vidPid "1010402" resolves to 1.
            int bluetoothDeviceType = resolveDeviceType(Integer.parseInt(HeadsetDeviceManager.getInstance().getDevice(headsetService.deviceId).vidPid));
            CirculateLog.logDebug("HeadsetServiceController", "get bluetooth device type:" + HeadsetFormatter.formatType(bluetoothDeviceType));
            return bluetoothDeviceType;
        } catch (Exception e) {
            CirculateLog.logVerbose("HeadsetServiceController", "cannot get bluetooth device type, return unknown");
            return -1;
        }
    }

    public int getAudioEffectState(EvreVikInfo headsetService) {
        int audioEffectState = -1;
        // The cached device is looked up twice; -1 is returned when none is cached.
        if (getDeviceInfo(headsetService) != null) {
            audioEffectState = getDeviceInfo(headsetService).audioEffectState;
        }
        CirculateLog.logDebug("HeadsetServiceController", "get bluetooth device audio effect :" + audioEffectState);
        return audioEffectState;
    }

    public int getAncMode(EvreVikInfo headsetService) {
        int mode = -1;
        // Returns -1 when no device is cached; a -2 left by getHeadsetPropertySync is returned as
        // is.
        if (getDeviceInfo(headsetService) != null) {
            mode = getDeviceInfo(headsetService).mode;
        }
        CirculateLog.logDebug("HeadsetServiceController", "get bluetooth device anc mode:" + HeadsetFormatter.formatMode(mode));
        return mode;
    }

    public int getHeadsetVolume(EvreVikInfo headsetService) {
        int headsetVolume = -1;
        // Returns -1 when no device is cached.
        if (getDeviceInfo(headsetService) != null) {
            headsetVolume = getDeviceInfo(headsetService).headsetVolume;
        }
        CirculateLog.logDebug("HeadsetServiceController", "get bluetooth device volume:" + headsetVolume);
        return headsetVolume;
    }

    public List getBatteryPower(EvreVikInfo headsetService) {
        HeadsetDeviceInfo deviceInfo = getDeviceInfo(headsetService);
        // With no cached device, the default list -1, -1, -1, 0, 0, 0 is returned; otherwise the
        // cached list object itself is returned.
        List batteryPower = deviceInfo == null ? Arrays.asList(-1, -1, -1, 0, 0, 0) : deviceInfo.power;
        CirculateLog.logDebug("HeadsetServiceController", "get bluetooth device battery:" + batteryPower);
        return batteryPower;
    }

    public String getDeviceName(EvreVikInfo headsetService) {
        HeadsetDeviceInfo deviceInfo = getDeviceInfo(headsetService);
        // Returns null when no device is cached.
        String name = deviceInfo == null ? null : deviceInfo.name;
        CirculateLog.logDebug("HeadsetServiceController", "get bluetooth device name:" + name);
        return name;
    }

    public HeadsetDeviceInfo getDeviceInfo(EvreVikInfo service) {
        CirculateLog.logInfo("HeadsetServiceController", "get bluetooth device info");
        // service must be non-null; the result is null when the manager has no entry for deviceId.
        HeadsetDeviceInfo device = HeadsetDeviceManager.getInstance().getDevice(service.deviceId);
        CirculateLog.logDebug("HeadsetServiceController", "bluetooth headset info: " + device);
        return device;
    }

    private CirculateDeviceInfo findConnectedDevice(EvreVikInfo headsetService) {
        // Returns the first host of protocol 393216 whose circulateServices contains this service
        // by equals. With several matches the manager's iteration order decides, and null means no
        // match.
        for (CirculateDeviceInfo deviceInfo : CirculateDeviceManager.getInstance().getDevicesByProtocol(393216)) {
            if (deviceInfo.circulateServices.contains(headsetService)) {
                return deviceInfo;
            }
        }
        return null;
    }

    // Maps a headset vid/pid to its device type; unknown ids give -1
    private int resolveDeviceType(int vidPid) {
        // Example: 1010101 returns 0, 1010402 returns 1, and 12345 returns -1.
        switch (vidPid) {
            case 1010101:
            case 1010102:
            case 1010406:
            case 1010407:
            case 1010604:
            case 1010605:
            case 1010606:
            case 1010607:
            case 1010700:
            case 1010703:
            case 1010704:
            case 1010705:
            case 1010707:
            case 1010901:
            case 1010902:
            case 1010903:
            case 1010904:
            case 1011000:
            case 1011001:
            case 1011002:
            case 1011003:
            case 1011004:
            case 1011007:
            case 1011102:
            case 1011103:
            case 1011104:
            case 1011105:
            case 1011106:
            case 1011107:
            case 1011204:
            case 1011205:
            case 1011206:
            case 1011207:
            case 1011305:
            case 1011306:
            case 1011507:
            case 1011603:
            case 1011604:
            case 1011606:
            case 1011607:
            case 1011706:
            case 1011803:
            case 201010000:
            case 201010005:
            case 201010006:
            case 201010007:
            case 201010011:
            case 201010012:
            case 201010013:
            case 201010014:
                return 0;
            case 1010402:
            case 1010500:
            case 1010505:
            case 1010600:
            case 1010602:
            case 1010603:
            case 1010906:
            case 1011005:
            case 1011006:
            case 1011200:
            case 1011201:
            case 1011202:
            case 1011203:
            case 1011307:
            case 1011407:
                return 1;
            default:
                return -1;
        }
    }

    // TV hosts are addressed by their MelmeZa id when one is known
    public String getTargetHostId(CirculateDeviceInfo hostDevice) {
        String deviceType = hostDevice.devicesType;
        ExtraBundle extra = hostDevice.deviceProperties;
        // Without extras, or without a melmeza_id entry, the empty default makes the host's own id
        // the result.
        String melmeZaId = "";
        if (extra != null) {
            melmeZaId = extra.getString("melmeza_id", melmeZaId);
        }
        // The type must equal "TV" exactly. Any other type uses hostDevice.id even when a MelmeZa
        // id is present.
        if (!TextUtils.equals(deviceType, "TV") || TextUtils.isEmpty(melmeZaId)) {
            return hostDevice.id;
        }
        // Example: type "TV" with melmeza_id "m1" gives "m1", while type "TV" with an empty
        // melmeza_id, or type "Phone", gives hostDevice.id.
        return melmeZaId;
    }
}
