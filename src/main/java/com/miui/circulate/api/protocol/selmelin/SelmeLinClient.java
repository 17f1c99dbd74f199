/*
 * Connects the remote-device SDK to the circulate framework as the client of type 196608.
 * clientInstall creates the SDK handle and service control and computes the support flag. init
 * then registers the device listener and loads the SDK's cached devices into
 * CirculateDeviceManager. When support is off, init, release, evreVik, discovery and
 * getServiceController skip their SDK work. Listener events turn each RemoteDeviceInfo into a
 * CirculateDeviceInfo with one 196608 service entry and forward it to mCallback. evreVik starts
 * app relay (protocol 196608) or mirroring (196609) and reports results through circulateResult
 * and dealRelayResult.
 */
package com.miui.circulate.api.protocol.selmelin;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import com.google.auto.service.AutoService;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.impl.AbstractProtocolClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.xiaomi.mirror.IMirrorManager;
import com.xiaomi.mirror.MirrorManager;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;
import device.task.TaskRecord;
import session.EncryptUtil;
import session.MiuiBuildUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

@AutoService(CirculateClient.class)
public class SelmeLinClient extends AbstractProtocolClient {
    private static final String TAG = "SelmeLinClient";
    private static final String SELMELIN_PACKAGE = "com.xiaomi.mirror";

    private static final String KEY_CAPABILITY = "pc";
    private static final String VALUE_CAPABILITY = "mpa";
    /**
     * Minimum versionCode of the package; isSupportDFS checks it together with the model check.
     */
    private static final int SELMELIN_VERSION = 30600;
    private static final long SUPPORT_AUDIO_TO_PC_VERSION = 5; // 支持音频外发到PC的miui+版本
    /**
     * compareAndSet on this flag lets only the first startDiscovery after a stop replay cached
     * devices; repeated starts skip the replay.
     */
    protected AtomicBoolean mDiscovery = new AtomicBoolean(false);
    private SelmeLinServiceControl mServiceControl;
    private MiuiSynergySdk mMiuiSynergySdk;

    /**
     * Device that dealRelayResult reports against. evreVik resets it to null each call, then sets
     * it to the device it last handled.
     */
    private CirculateDeviceInfo mRelayDevice;
    /**
     * Computed once in clientInstall; most entry points return early when it is false.
     */
    private boolean mIsSdkSupport;

    /**
     * Callbacks carry only an id, so found and update events query the SDK for the full record; a
     * null record fails isDeviceValid and the event is dropped.
     */
    private MiuiSynergySdk.IRemoteDeviceListener mDeviceListener =
            new MiuiSynergySdk.IRemoteDeviceListener() {
                @Override
                public void onFound(String deviceId) {
                    CirculateLog.logDebugConditional(TAG, true, "onFound: " + CirculateLog.sanitize(deviceId));
                    if (mCallback != null ) {
                        RemoteDeviceInfo info = mMiuiSynergySdk.queryRemoteDevice(mContext, deviceId);
                        if (!isDeviceValid(info)) {
                            CirculateLog.logVerbose(TAG, "onFound: " + CirculateLog.sanitize(deviceId) + " not support circulate");
                            return;
                        }

                        // Builds a fresh device whose single 196608 entry has state 2 if the
                        // remote shows mirror, else 0, and reports it as found.
                        CirculateDeviceInfo device = convertRemoteDeviceInfo(info);
                        EvreVikInfo serviceInfo = EvreVikInfo
                                .build(196608);
                        serviceInfo.connectState = info.isShowMirror() ? 2 : 0;
                        serviceInfo.deviceId = info.getId();

                        device.circulateServices.add(serviceInfo);

                        // 直接通知框架层数据变化，由框架层统一处理数据逻辑
                        mCallback.onServiceFound(196608, device, serviceInfo);
                    }
                }

                @Override
                public void onLost(String deviceId) {
                    CirculateLog.logDebugConditional(TAG, true, "onLost: " + CirculateLog.sanitize(deviceId));
                    if (mCallback != null ) {
                        // A lost device is reported lost with the manager's cached entry, not
                        // removed here. Ids the manager does not hold are only logged.
                        CirculateDeviceInfo device = CirculateDeviceManager.getInstance().getDevice(deviceId);
                        if(device != null) {
                            EvreVikInfo serviceInfo = device.find(196608);
                            mCallback.onServiceLost(196608,
                                    device, serviceInfo);
                        }else {
                            CirculateLog.logVerbose(TAG, "onLost: " + CirculateLog.sanitize(deviceId) + " not support circulate");
                        }
                    }
                }

                @Override
                public void onUpdate(String deviceId) {
                    CirculateLog.logDebugConditional(TAG, true, "onUpdate: " + CirculateLog.sanitize(deviceId));
                    if (mCallback != null ) {
                        RemoteDeviceInfo info = mMiuiSynergySdk.queryRemoteDevice(mContext, deviceId);
                        if (!isDeviceValid(info)) {
                            CirculateLog.logVerbose(TAG, "onUpdate: " + CirculateLog.sanitize(deviceId) + " not support circulate");
                            return;
                        }

                        CirculateDeviceInfo updatedInfo = convertRemoteDeviceInfo(info);
                        // The cached entry is looked up by id only to learn the previous connected
                        // state and to reuse its object.
                        CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(updatedInfo.id);
                        EvreVikInfo serviceInfo = deviceInfo != null ?
                                deviceInfo.find(196608) : null;
                        // A device with no cached entry counts as previously disconnected. E.g. no
                        // entry and isShowMirror true fires onConnectStateChange(2); cached
                        // connected and now false fires onConnectStateChange(0); equal states fire
                        // only onServiceUpdated.
                        boolean oldState = true;
                        if (serviceInfo == null) {
                            serviceInfo = EvreVikInfo.build(196608);
                            oldState = false;
                        } else {
                            oldState = serviceInfo.isConnected();
                        }
                        // When a cached entry exists, that same object is overwritten here and
                        // attached to the new device record.
                        serviceInfo.deviceId = info.getId();
                        serviceInfo.connectState = info.isShowMirror() ? 2 : 0;
                        updatedInfo.circulateServices.add(serviceInfo);
                        // 直接通知框架层数据变化，由框架层统一处理数据逻辑
                        mCallback.onServiceUpdated(196608, updatedInfo, serviceInfo);
                        // 连接状态发生变化也需要通知
                        CirculateLog.logDebug(TAG, "onUpdate: " + info.isShowMirror() + "," + oldState);
                        if (oldState != info.isShowMirror()) {
                            mCallback.onConnectStateChange(info.isShowMirror() ? 2 : 0,
                                    updatedInfo, serviceInfo);
                        }
                    }
                }
            };

    /**
     * Shared by every sendAppToRemoteDevice call. Success is reported as 2, and a failure code
     * goes through dealRelayResult's filter, against whatever mRelayDevice holds when the callback
     * fires.
     */
    private final MiuiSynergySdk.RelayAppCallback mRelayCallBack =
            new MiuiSynergySdk.RelayAppCallback() {
                @Override
                public void onFailure(int errorCode) {
                    CirculateLog.logDebugConditional(TAG, true, "onFailure: " + errorCode);
                    dealRelayResult(errorCode);
                }

                @Override
                public void onSuccess() {
                    CirculateLog.logDebugConditional(TAG, true, "onSuccess: ");
                    dealRelayResult(2);
                }
            };

    /**
     * Both id and idHash take the SDK id, so manager lookups by id match the ids used in listener
     * callbacks.
     */
    private static CirculateDeviceInfo convertRemoteDeviceInfo(RemoteDeviceInfo remoteDeviceInfo) {
        CirculateLog.logDebug(TAG, "convert MIUI+ device: " + remoteDeviceInfo.getDisplayName()
                + ", isShowMirror = " + remoteDeviceInfo.isShowMirror() + ", appVersion="
                + remoteDeviceInfo.getAppVersion());
        // 将mirror协议的设备信息转换成框架层的设备信息
        CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
        deviceInfo.id = remoteDeviceInfo.getId();
        deviceInfo.idHash = remoteDeviceInfo.getId();
        deviceInfo.devicesName = remoteDeviceInfo.getDisplayName();

        // Pad and phone use the SDK device id as statistics id, Windows uses the MD5 of the
        // serial, and car or unknown platforms leave it null. Only the car platform is matched
        // ignoring case.
        String platform = remoteDeviceInfo.getPlatform();
        String statisticsId = null;
        if ("AndroidPad".equals(platform)) {
            deviceInfo.devicesType = "AndroidPad";
            statisticsId = remoteDeviceInfo.getDeviceId();
        } else if ("Windows".equals(platform)) {
            deviceInfo.devicesType = "Windows";
            statisticsId = EncryptUtil.md5(remoteDeviceInfo.getSn());
        } else if ("AndroidPhone".equals(platform)) {
            deviceInfo.devicesType = "AndroidPhone";
            statisticsId = remoteDeviceInfo.getDeviceId();
        } else if ("AndroidPadCar".equalsIgnoreCase(platform)) {
            deviceInfo.devicesType = "AndroidCar";
        } else {
            deviceInfo.devicesType = "unknown";
        }

        HashMap< String,String > capabilitiesMap = remoteDeviceInfo.getCapabilities();
        if (capabilitiesMap != null ) {
            CirculateLog.logInfo(TAG, "capabilityMap:" + capabilitiesMap);
        }
        // 1. 低版本mirror版本号为5
        // 2. 高版本公共能力集合里面有特性
        boolean isSupportAudioToPc = (remoteDeviceInfo.getAppVersion() == SUPPORT_AUDIO_TO_PC_VERSION
                || (remoteDeviceInfo.getAppVersion() > SUPPORT_AUDIO_TO_PC_VERSION && (capabilitiesMap == null
                || isContainCapability(capabilitiesMap, VALUE_CAPABILITY))));
        // E.g. appVersion 5 gives true whatever the map holds; 6 with a null map gives true; 6
        // with "pc" set to "x;mpa" gives true; 6 with no "pc" key gives false; 4 gives false.
        deviceInfo.setSupportAudioToPc(isSupportAudioToPc);

        CirculateLog.logDebug(TAG, "is support audio to pc = "
                + isSupportAudioToPc + ", statisticsId = " + CirculateLog.sanitize(statisticsId)
                + ", isLyra = " + remoteDeviceInfo.isLyra() + ", btmac = " +
                CirculateLog.sanitize(remoteDeviceInfo.getBtMac()) + ", MIRROR_STATUS = "
                + remoteDeviceInfo.isMirrorEnabled() + ", SUB_SCREEN_STATUS = "
                + remoteDeviceInfo.isSubscreenEnabled() + ", SUPPORT_ENABLE_MIRROR = "
                + remoteDeviceInfo.isSupportEnableMirror());
        // mac and bluetooth_mac both carry the BT MAC. evreVik reads bluetooth_mac for
        // the NFC mirror path.
        deviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder()
                .putString("statistics_id", statisticsId)
                .putString("mac", remoteDeviceInfo.getBtMac())
                .putString("bluetooth_mac",
                        remoteDeviceInfo.getBtMac())
                .putString("device_model", remoteDeviceInfo.getProductType())
                .putBoolean("is_lyra", remoteDeviceInfo.isLyra())
                .putBoolean("hand_off_switch",
                        remoteDeviceInfo.getHandOffSwitch())
                .putBoolean("is_support_sub_screen",
                        remoteDeviceInfo.isSupportSubScreen())
                .putInt("mirror_status",
                        remoteDeviceInfo.isMirrorEnabled())
                .putInt("sub_screen_status",
                        remoteDeviceInfo.isSubscreenEnabled())
                .putInt("support_enable_mirror",
                        remoteDeviceInfo.isSupportEnableMirror())
                .build();
        return deviceInfo;
    }

    /**
     * Syncs the manager's 196608 devices with the SDK cache. A null or empty SDK list clears all
     * of them. Otherwise, devices missing from the SDK list are reported lost, then each valid SDK
     * device is re-added through onDeviceFound.
     */
    @SuppressLint("NewApi")
    private void dealDeviceCache() {
        List<RemoteDeviceInfo> cacheDeviceInfoList = mMiuiSynergySdk.queryRemoteDevices(mContext, false);
        if (cacheDeviceInfoList == null || cacheDeviceInfoList.isEmpty()) {
            CirculateLog.logDebug(TAG, "device cache: null");
            CirculateDeviceManager.getInstance().clearProtocolDevices(
                    196608,false);
            return;
        }

        List<CirculateDeviceInfo> localCacheList = CirculateDeviceManager.getInstance()
                .getDevicesByProtocol(196608);

        // 移除MIUI+list中不存在的设备
        for (CirculateDeviceInfo device : localCacheList) {
            // Matching is by exact id. The service entry passed to onDeviceLost is null if the
            // cached device has no 196608 entry.
            if (cacheDeviceInfoList.stream()
                    .noneMatch(info -> TextUtils.equals(info.getId(), device.id))) {
                CirculateDeviceManager.getInstance().onDeviceLost(device, device.find(196608));
            }
        }

        CirculateLog.logDebug(TAG, "query device cache: " + cacheDeviceInfoList.size());

        for (RemoteDeviceInfo info : cacheDeviceInfoList) {
            // An invalid device is neither re-added nor reported lost, so a copy already held by
            // the manager stays in place.
            if (!isDeviceValid(info)) {
                CirculateLog.logDebug(TAG, "devices not support DFS, drop it, name="
                        + info.getDisplayName());
                continue;
            }
            CirculateDeviceInfo deviceInfo = convertRemoteDeviceInfo(info);
            EvreVikInfo serviceInfo = EvreVikInfo
                    .build(196608);
            serviceInfo.connectState = info.isShowMirror() ? 2 : 0;
            serviceInfo.deviceId = info.getId();
            deviceInfo.circulateServices.add(serviceInfo);

            // 修改缓存列表直接通知框架层
            CirculateDeviceManager.getInstance().onDeviceFound(deviceInfo, serviceInfo);
        }
    }

    /**
     * Turns a result code into a connect-state change for mRelayDevice. Nothing is sent when there
     * is no callback or relay device, or when that device has no 196608 entry.
     */
    private void dealRelayResult(int errorCode) {
        if (mCallback == null) {
            return;
        }
        // 非预期的结果码统一按失败处理
        if (errorCode != 2
                && errorCode != 3
                && errorCode != -101
                && errorCode != -12
                && errorCode != -10) {
            errorCode = -1;
        }
        // E.g. onSuccess gives 2, evreVik's pre-send call gives 3, onFailure(-12) passes -12
        // through, and onFailure(-5) becomes -1.
        EvreVikInfo serviceInfo = mRelayDevice != null ? mRelayDevice
                .find(196608) : null;
        if (serviceInfo != null) {
            mCallback.onConnectStateChange(errorCode, mRelayDevice, serviceInfo);
        }
    }

    /**
     * Splits the "pc" entry on ';' and needs an exact element match. E.g. "abc;mpa" matches "mpa",
     * but "mpa2" does not; a missing key gives false.
     */
    private static Boolean isContainCapability(HashMap<String, String> capabilityMap, String capabilityStr) {
        boolean result = false;
        if (!capabilityMap.containsKey(KEY_CAPABILITY)) {
            return false;
        }
        String[] mCapabilitiesList = capabilityMap.get(KEY_CAPABILITY).split(";");
        CirculateLog.logInfo(TAG, "capabilitiesList:" + mCapabilitiesList);
        for (int i = 0; i < mCapabilitiesList.length; i++) {
            if (TextUtils.equals(mCapabilitiesList[i], capabilityStr)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Null gives false. Otherwise the device must be on an international build or support
     * send-app, and a non-Lyra car device must also have account status 1.
     */
    private boolean isDeviceValid(RemoteDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        // 车机设备（非Lyra）需校验账号状态
        boolean isSameAccount = true;
        if ("AndroidPadCar".equalsIgnoreCase(deviceInfo.getPlatform())
                && !deviceInfo.isLyra()) {
            isSameAccount = deviceInfo.getAccountStatus() == 1;
        }
        CirculateLog.logDebug(TAG, "isSameAccount=" + isSameAccount);
        return (MiuiBuildUtil.isInternationalBuild || deviceInfo.isSupportSendApp())
                && isSameAccount;
    }

    /**
     * Needs a non-null mirror manager, the package installed at versionCode 30600 or higher, and
     * model support. Any exception, including a missing package or a NoSuchMethodError, gives
     * false.
     */
    private boolean isSupportDFS(@NonNull Context context) {
        try {
            IMirrorManager mirrorManager = MirrorManager.get(context);
            if (mirrorManager == null) {
                CirculateLog.logVerbose(TAG, "isSupportDFS error, null manager");
                return false;
            }
            return context.getPackageManager().getPackageInfo(SELMELIN_PACKAGE, 0)
                    .versionCode >= SELMELIN_VERSION && mirrorManager.isModelSupport();
        } catch (Exception | NoSuchMethodError e) {
            CirculateLog.logError(TAG, "isSupportDFS error", e);
        }
        return false;
    }

    @Override
    public ServiceController getServiceController(int protocolType) throws AppException {
        if (!mIsSdkSupport) {
            CirculateLog.logVerbose(TAG, "getServiceController error, miui+ sdk not support");
            return null;
        }
        if (!isAvailable()) {
            throw new AppException(
                    "getServiceController error, client not available, please init first");
        }
        return mServiceControl;
    }

    @Override
    public int getClientType() {
        return 196608;
    }

    @Override
    @SuppressLint("NewApi")
    public void init() {
        CirculateLog.logDebugConditional(TAG, true, "init");
        if (!mIsSdkSupport) {
            mCallback.onInitSuccess(196608);
            return;
        }
        mMiuiSynergySdk.setRemoteDeviceListener(mContext, mDeviceListener);
        dealDeviceCache();
        setAvailable(true);
        mCallback.onInitSuccess(196608);
    }

    @Override
    public void release() {
        CirculateLog.logDebug(TAG, "release");
        setAvailable(false);
        if (!mIsSdkSupport) {
            return;
        }
        unRegisterListener();
    }

    /**
     * Must run before init, discovery and evreVik, which read the fields set here. The
     * support check uses the context argument.
     */
    @Override
    public void clientInstall(Context context, CirculateEventListener callback, String extra) {
        CirculateLog.logInfoConditional(TAG, true, "clientInstall");
        super.clientInstall(context, callback, extra);
        mMiuiSynergySdk = MiuiSynergySdk.getInstance();
        mServiceControl = new SelmeLinServiceControl(mMiuiSynergySdk, mContext);
        mIsSdkSupport = isSupportDFS(context);
        CirculateLog.logInfo(TAG, "miui+ support DFS=" + mIsSdkSupport);
    }

    /**
     * Resets mRelayDevice, then validates arguments and dispatches by the protocol in param. Each
     * target handled clears allFail, and if no target was handled, every target gets -3.
     */
    @Override
    public void evreVik(List<CirculateDeviceInfo> platform, @NonNull List<CirculateDeviceInfo> toDevices,
                                 CirculateParam param) throws AppException {
        CirculateLog.logInfo(TAG, "evreVik");
        if (!mIsSdkSupport) {
            return;
        }
        // A missing param or an empty target list reports -3 for all targets and stops.
        if (toDevices == null || toDevices.size() == 0 || param == null) {
            circulateResult(mCallback, 196608,
                    -3, toDevices.toArray(new CirculateDeviceInfo[toDevices.size()]));
            return;
        }
        int protocol = param.evreVikInfo.protocolType;
        mRelayDevice = null;
        // Relay needs taskId, packageName, appName and ref in the extras; if any one is missing,
        // every target gets -3.
        if (protocol == 196608 && (!param.extraParam.containsKey("taskId")
                || !param.extraParam.containsKey("packageName") || !param.extraParam.containsKey("appName")
                || !param.extraParam.containsKey("ref"))) {
            circulateResult(mCallback, protocol,
                    -3, toDevices.toArray(new CirculateDeviceInfo[toDevices.size()]));
            return;
        }
        CirculateLog.logDebugConditional(TAG, true, "evreVik: protocol="
                + protocol + ", toDevices size=" + toDevices.size());
        // 镜像协议下先处理来源设备
        if (protocol == 196609) {
            // For mirroring, each non-local source device with a 196608 entry is handled first. A
            // disconnected phone gets its main display mirrored from the remote. Any other such
            // source gets result 1 and has its mirror closed.
            for (CirculateDeviceInfo d : platform) {
                if (!"local_device_id".equals(d.id)
                        && d.find(196608) != null) {
                    EvreVikInfo serviceInfo = d.find(196608);
                    if (!serviceInfo.isConnected() && "AndroidPhone".equals(d.devicesType)) {
                        mRelayDevice = d;
                        mMiuiSynergySdk.startRemoteMainMirrorDisplay(mContext, serviceInfo.deviceId
                                , new MiuiSynergySdk.RelayAppCallback() {
                                    @Override
                                    public void onFailure(int errorCode) {
                                        CirculateLog.logDebugConditional(TAG, true, "open mirror Failure: " + errorCode);
                                        // -101 and -4 pass through unchanged; any other failure
                                        // code is reported as -1.
                                        if (errorCode == -101 || errorCode == -4) {
                                            circulateResult(mCallback, protocol, errorCode, d);
                                        } else {
                                            circulateResult(mCallback, protocol,
                                                    -1, d);
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        CirculateLog.logInfo(TAG, "open mirror success");
                                    }
                                });
                    } else {
                        CirculateLog.logDebug(TAG, "evreVik: stop from devices");
                        circulateResult(mCallback, protocol,
                                1, d);
                        mMiuiSynergySdk.closeRemoteDeviceMirror3(mContext, d.id);
                    }
                }
            }
        }
        // Stays true unless some target is handled. E.g. targets holding only the local device, or
        // an unsupported protocol, end with -3 for all targets.
        boolean allFail = true;
        if (protocol == 196608) {
            // Local and entry-less targets are skipped. Each remaining target becomes mRelayDevice
            // before dealRelayResult(3), so that the "3" is reported against this device.
            for (CirculateDeviceInfo d : toDevices) {
                if ("local_device_id".equals(d.id)
                        || d.find(196608) == null) {
                    continue;
                }
                CirculateLog.logDebugConditional(TAG, true, "evreVik: relay "
                        + d.devicesName);
                EvreVikInfo serviceInfo = d.find(196608);
                if (serviceInfo == null) {
                    CirculateLog.logVerbose(TAG, "evreVik: relay to null id hash");
                    continue;
                }
                allFail = false;
                mRelayDevice = d;
                dealRelayResult(3);
                // Package and class only build the component name that is logged. The SDK call
                // uses taskId, packageName, appName and ref, which default to 0 or empty.
                String pkg = param.extraParam.getString("package", "");
                String cls = param.extraParam.getString("class", "");
                ComponentName mainComponentName = new ComponentName(pkg, cls);
                CirculateLog.logInfo(TAG, "sendAppToRemote with " + mainComponentName.flattenToString());
                mMiuiSynergySdk.sendAppToRemoteDevice(mContext, serviceInfo.deviceId
                        , param.extraParam.getInt("taskId", 0)
                        , param.extraParam.getString("packageName", "")
                        , param.extraParam.getString("appName", "")
                        , param.extraParam.getString("ref", "")
                        , mRelayCallBack);
            }
        } else if (protocol == 196609) {
            // A target with is_nfc_circulate goes only down the BT MAC path and is handled only
            // when the flag is true and bluetooth_mac is present. A target with the flag set to
            // false is skipped and does not fall through to the normal mirror branch.
            for (CirculateDeviceInfo d : toDevices) {
                if (d.deviceProperties != null && d.deviceProperties.containsKey("is_nfc_circulate")) {
                    if (d.deviceProperties.getBoolean("is_nfc_circulate", false) && d.deviceProperties.containsKey("bluetooth_mac")) {
                        allFail = false;
                        String btMac = d.deviceProperties.getString("bluetooth_mac","");
                        boolean abilityLyra = param.extraParam.getBoolean("abilityLyra", false);
                        String deviceType = d.devicesType;
                        int mode;
                        // E.g. an AndroidPad target opens with mode 8, Windows with mode 3, and
                        // any other type with -1.
                        switch (deviceType) {
                            case "AndroidPad":
                                mode = 8;
                                break;
                            case "Windows":
                                mode = 3;
                                break;
                            default:
                                mode = -1;
                                break;
                        }
                        // Progress 3 is reported before the open call, so a later failure callback
                        // follows it for the same device.
                        circulateResult(mCallback, protocol, 3, d);
                        CirculateLog.logDebugConditional(TAG, true, "evreVikByBtMac " + deviceType+ " " + CirculateLog.sanitize(btMac));
                        mMiuiSynergySdk.openRemoteDeviceMirrorByBtMac(mContext,btMac , mode,new MiuiSynergySdk.RelayAppCallback() {
                                    @Override
                                    public void onFailure(int errorCode) {
                                        CirculateLog.logDebugConditional(TAG, true, "open mirror by btMac Failure: " + errorCode);
                                        // These callbacks report under the request protocol and against
                                        // d, not mRelayDevice.
                                        if (errorCode == -101 || errorCode == -4) {
                                            circulateResult(mCallback, protocol, errorCode, d);
                                        } else {
                                            circulateResult(mCallback, protocol,
                                                    -1, d);
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        CirculateLog.logInfo(TAG, "open mirror success");
                                    }
                                },
                                abilityLyra
                        );
                    }
                } else if(!"local_device_id".equals(d.id)
                        && d.find(196608) != null) {
                    CirculateLog.logDebugConditional(TAG, true, "evreVik: mirror "
                            + d.devicesName);

                    circulateResult(mCallback, protocol, 3, d);

                    // 手机投MIUI+
                    EvreVikInfo serviceInfo = d.find(196608);
                    if (serviceInfo == null) {
                        CirculateLog.logVerbose(TAG, "evreVik: mirror to null id hash");
                        continue;
                    }
                    allFail = false;
                    mRelayDevice = d;
                    // Callbacks report on the device they were started for.
                    mMiuiSynergySdk.openRemoteDeviceMirror3(mContext, serviceInfo.deviceId,
                            new MiuiSynergySdk.RelayAppCallback() {
                                @Override
                                public void onFailure(int errorCode) {
                                    CirculateLog.logDebugConditional(TAG, true, "open mirror Failure: " + errorCode);
                                    if (errorCode == -101 || errorCode == -4) {
                                        circulateResult(mCallback, protocol, errorCode, d);
                                    } else {
                                        circulateResult(mCallback,
                                                protocol,
                                                -1, d);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    CirculateLog.logInfo(TAG, "open mirror success");
                                }
                            });
                }
            }
        } else {
            CirculateLog.logVerbose(TAG, "evreVik: not support protocol");
        }
        if (allFail) {
            circulateResult(mCallback, protocol,
                    -3, toDevices.toArray(new CirculateDeviceInfo[toDevices.size()]));
        }
    }

    /**
     * The networking policy is updated on every call, even while discovery is already running.
     * Only a call that flips the flag from false to true replays the manager's 196608 devices to
     * onServiceFound.
     */
    @Override
    public void startDiscovery(@NonNull TaskRecord task, @Nullable Executor executor)
            throws AppException {
        if (!mIsSdkSupport) {
            return;
        }
        mServiceControl.updateHomepageNetworkingPolicy();
        boolean result = mDiscovery.compareAndSet(false, true);
        CirculateLog.logDebug(TAG, "startDiscovery: " + result);
        if(result) {
            if (mCallback != null) {
                List<CirculateDeviceInfo> deviceInfoList = CirculateDeviceManager.getInstance()
                        .getDevicesByProtocol(196608);
                for (CirculateDeviceInfo device : deviceInfoList) {
                    EvreVikInfo mServiceInfo = device.find(196608);
                    // 直接通知框架层数据变化，由框架层统一处理数据逻辑
                    if(mServiceInfo != null) {
                        mCallback.onServiceFound(196608, device, mServiceInfo);
                    }
                }
            }
        }
    }

    @Override
    public void stopDiscovery(TaskRecord task, boolean explicitly) {
        if (!mIsSdkSupport) {
            return;
        }
        boolean result = mDiscovery.compareAndSet(true, false);
        CirculateLog.logDebug(TAG, "stopDiscovery: " + result);
    }

    @Override
    public void unInit() {
        unRegisterListener();
    }

    /**
     * The listener is removed using CirculateContext's context rather than mContext.
     */
    public void unRegisterListener() {
        // 移除监听时的异常仅记录，不向外抛出
        try {
            mMiuiSynergySdk.removeRemoteDeviceListener(CirculateContext.getInstance()
                    .getContext(), mDeviceListener);
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "miui sdk unregisterListener exception:" + e);
        }
    }
}
