/*
 * Handles the command-session events that describe nearby devices and keeps the device lists, the
 * client callbacks and the session controller in step with them. Each device-info handler passes
 * the raw bytes to DeviceManager.analysisDeviceInfo first, then takes the merged device from
 * updateMiDevice and decides whether to report it as found, lost or updated. A device that joins a
 * stereo group may take over the uuid of the member already listed, and a device that changes
 * between single and stereo is first reported lost under its old uuid. Mirror reconnection runs
 * through startReConnect and through the callback that the constructor registers with
 * MelmezaMultiDisplayManage. The playback position has its own lock, and cmdSessionDeviceChange
 * runs under mLock.
 */
package com.xiaomi.melmeza.mylibrary.restructure;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MetaInfoManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.MelmeZaClientAPI;
import com.xiaomi.melmeza.mylibrary.circulate.MelmezaMirrorService;
import com.xiaomi.melmeza.mylibrary.devicestore.ICacheDeviceHelper;
import com.xiaomi.melmeza.mylibrary.lyra.discovery.LyraClient;
import com.xiaomi.melmeza.mylibrary.manager.AudioManagerHelper;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.ActiveSessionRecord;
import com.xiaomi.melmeza.mylibrary.session.data.MediaMetaData;
import com.xiaomi.melmeza.mylibrary.session.data.PlaybackState;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.smartplay.VideoCastCallback;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.DeviceStatus;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.VideoCastCallbackImpl;
import com.xiaomi.melmeza.mylibrary.utils.AccountUtils;
import com.xiaomi.melmeza.mylibrary.utils.Constant;
import com.xiaomi.melmeza.mylibrary.utils.UUIDGenerator;

import java.util.Map;
import java.util.Objects;

/**
 * Holds no device state of its own beyond the position value; device data lives in DeviceManager,
 * and the other collaborators are all injected through the constructor.
 */
public class MelmezaSessionCallbackManage {
    private final static String TAG = MelmezaSessionCallbackManage.class.getSimpleName();

    private Handler mHandler;
    private MelmeZaAudioService mService;
    private DeviceManager mDeviceManager;
    private MelmezaClientCallBackProxy mCallBackProxy;
    private MelmezaSessionCtrProxy mSessionCtrProxy;
    private MelmeZaClientAPI mClient;
    private final LyraClient mLyraClient;
    private ICacheDeviceHelper mCacheDeviceHelper;
    private VideoCastCallback mVideoCastCallback;
    private VideoCastCallbackImpl mCpCallback;
    /**
     * Has the same type as mSessionCtrProxy but is held separately; in this class it is used only
     * to push media info once a Lyra device's account matches.
     */
    private MelmezaSessionCtrProxy mMelmezaSessionCtrProxy;
    private ActiveAudioSessionManager mActiveAudioSessionManager;
    private MetaInfoManager mMetaInfoManager;
    /**
     * Guards mPosition, which updatePosition writes, mirrorModeNotify resets to 0, and getPosition
     * reads.
     */
    private final Object mPositionLock = new Object();
    private long mPosition;
    /**
     * Serialises cmdSessionDeviceChange only; the other device-info handlers run without it.
     */
    private final Object mLock = new Object();
    private final AudioManagerHelper mAudioManagerHelper;

    public MelmezaSessionCallbackManage(Handler handler, MelmeZaAudioService service, DeviceManager deviceManager,
                                       MelmezaClientCallBackProxy callBackProxy, MelmezaSessionCtrProxy sessionCtrProxy,
                                       MelmeZaClientAPI client, LyraClient lyraClient, ICacheDeviceHelper cacheDeviceHelper,
                                       VideoCastCallback videoCastCallback, VideoCastCallbackImpl cpCallback,
                                       MelmezaSessionCtrProxy melmezaSessionCtrProxy,
                                       ActiveAudioSessionManager activeAudioSessionManager,
                                       MetaInfoManager metaInfoManager, AudioManagerHelper audioManagerHelper){
        mHandler = handler;
        mService = service;
        mDeviceManager = deviceManager;
        mCallBackProxy = callBackProxy;
        mSessionCtrProxy = sessionCtrProxy;
        mClient = client;
        mLyraClient = lyraClient;
        mCacheDeviceHelper = cacheDeviceHelper;
        mVideoCastCallback = videoCastCallback;
        mCpCallback = cpCallback;
        mMelmezaSessionCtrProxy = melmezaSessionCtrProxy;
        mActiveAudioSessionManager = activeAudioSessionManager;
        mMetaInfoManager = metaInfoManager;
        mAudioManagerHelper = audioManagerHelper;

        // Field initialisers run before the constructor body, so mReconnectCallBack is already
        // built when it is registered here.
        MelmezaMultiDisplayManage.add(mReconnectCallBack);
    }

    /**
     * Called when a display connects; if that device is waiting in the reconnect list, it is taken
     * off the list and local playback is resumed unless the state already reads playing.
     */
    private MelmezaMultiDisplayManage.ReconnectCallBack mReconnectCallBack = new MelmezaMultiDisplayManage.ReconnectCallBack() {
        @Override
        public void onConnected(MiDevice device, int displayHashCode) {
            Logger.i(TAG,  "onConnected:" + device.pritfDeviceInfo());
            // An empty reconnect list means no reconnect is pending, so a new connection changes
            // nothing here.
            if(!mDeviceManager.getReConnectDeviceList().isEmpty()){
                for (MiDevice dev : mDeviceManager.getReConnectDeviceList()) {
                    // As in startReConnect, the Lyra id comparison has a null check, because
                    // TextUtils.equals returns true for two nulls.
                    if (TextUtils.equals(dev.getMac(), device.getMac())
                            || (dev.getLyraDeviceId() != null
                            && TextUtils.equals(dev.getLyraDeviceId(), device.getLyraDeviceId()))) {
                        Logger.i(TAG, "startReConnect success.");
                        // Only the first matching entry is handled; the break below ends the scan
                        // so the list is not walked after it has been changed.
                        mDeviceManager.removeReconnectDevice(device);
                        // 3: playing
                        if (PlaybackState.getInstance().getState() != 3){
                            mActiveAudioSessionManager.LocalPlay();
                        }
                        break;
                    }
                }
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void handleDevice(MiDevice device) {
        Logger.i(TAG,  "handleDevice.");
        if (TextUtils.isEmpty(device.getGroupId())) {
            mCallBackProxy.reportDeviceFound(device);
            // For type 5 devices, when the idhash is reached over both p2p and wlan, the wlan
            // command session is dropped through the handler, leaving the p2p link.
            if (device.getDeviceType() == 5) {
                String connectType = mDeviceManager.connectTypeWithIdhash(device.getIdhash());
                Logger.i(TAG,  "connectType:" + connectType);
                if (connectType.contains("p2p") && connectType.contains("wlan")) {
                    MiDevice wlanDevice = mDeviceManager.wlanConnectDeviceWithIdhash(device.getIdhash());
                    Logger.i(TAG,  "disconnect wlan cmdsession:" + wlanDevice.getUuid() + " ,idhash:" + wlanDevice.getIdhash());
                    // 25: disconnect the wlan cmdsession
                    mHandler.obtainMessage(25, wlanDevice).sendToTarget();
                }
            }
        } else {
            // When a device of the same group is already listed, this device takes that member's
            // uuid and is not reported again, so the pair is seen as one device. For example, if B
            // is listed with uuid U and group g1, then A in group g1 becomes U. An empty uuid from
            // getFirstStereoUuid means this device itself is the listed one, so it is reported.
            if (mDeviceManager.isGroupIdExists(mDeviceManager.getMiDeviceList(), device.getGroupId())) {
                String uuid = mDeviceManager.getFirstStereoUuid(device.getGroupId(), device.getMac());
                if (TextUtils.isEmpty(uuid)) {
                    Logger.i(TAG,  "this Same device");
                    mCallBackProxy.reportDeviceFound(device);
                } else {
                    Logger.i(TAG,  "groupId already exists,uuid:" + uuid);
                    device.updateUuid(uuid);
                }
            } else {
                mCallBackProxy.reportDeviceFound(device);
            }
        }

        // All four checks must hold for a dynamic stereo join: a group id is present, two devices
        // share it, the other member's connect state is 1, and this member's is not. Only then is
        // just this MAC reconnected to the mirror; in every other case the ordinary reconnect path
        // runs.
        if (!TextUtils.isEmpty(device.getGroupId()) && mDeviceManager.isGroupIdExistTwoSame(device.getGroupId())
                && mDeviceManager.queryOtherConnectStateFromGroupId(mDeviceManager.getMiDeviceList(), device.getGroupId(),
                device.getMac()) == 1 && mDeviceManager.queryCurrentConnectStateFromGroupId(mDeviceManager.getMiDeviceList(), device.getGroupId(),
                device.getMac()) != 1) {
            Logger.d(TAG, "dynamic join stereo mac:" + device.getMac());
            mService.getMultiDisplayManage().reConnectMirror(device.getMac());
        } else {
            startReConnect(device);
        }

        mSessionCtrProxy.setDevice(device);
        mSessionCtrProxy.getMirrorMode(device);
        // Marks that the device info has been processed for this device.
        device.setHasDeviceInfo(1);
    }

    /**
     * Returns true only when the remote account id is non-empty and equal to the local one; with
     * no service the local id is "", so the result is then false.
     */
    private boolean isSameAccount(@NonNull MiDevice device){
        Objects.requireNonNull(device);
        String remoteId = device.getAccountId();
        String localId = mService != null ?
                AccountUtils.getAccountId(mService.getApplicationContext()) : "";
        if (remoteId != null && !TextUtils.isEmpty(remoteId)
                && TextUtils.equals(remoteId, localId)) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void reportDeviceLost(MiDevice  device){
        Logger.i(TAG,  "reportDeviceLost.");
        mCallBackProxy.deviceLost((device.getUuid()));

        Logger.d(TAG, "cmdSessionDeviceChange stop cast:" + device.toString());
        String[] uuids = new String[1];
        uuids[0] = device.getUuid();
        mService.getMultiDisplayManage().stopCast(uuids);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void updateDevice(MiDevice device){
        mDeviceManager.updateMiDeviceList(device);
        mDeviceManager.updateConnectedMiDeviceList(device);
        mCallBackProxy.deviceUpdate(device);
        mSessionCtrProxy.setDevice(device);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void verifySameAccount(MiDevice device) {
        Logger.i(TAG,  "verifySameAccount verifyStatus:" + device.getVerifyStatus());
        Logger.i(TAG,  "verifySameAccount canrevctrl:" + device.getCanRevCtrl());
        if(TextUtils.equals(device.getCanRevCtrl(),"1")){
            String deviceUuid = device.getLyraDeviceId();
            if (TextUtils.isEmpty(deviceUuid)) {
                if (device.getVerifyStatus() == 1) {
                    mClient.VerifySameAccount(device.getServiceProto());
                } else {
                    mSessionCtrProxy.setLocalDeviceInfoSameAccount(device.getMac(), 0);
                }
            } else {
                String remoteId = device.getAccountId();
                String localId = mService != null ?
                        AccountUtils.getAccountId(mService.getApplicationContext()) : "";
                Logger.i(TAG,  "remote device lyraDeviceId: " + deviceUuid);
                if (remoteId != null && !TextUtils.isEmpty(remoteId)
                        && TextUtils.equals(remoteId, localId)) {
                    device.setVerifySameAccount(true);
                    mSessionCtrProxy.setLocalDeviceInfoSameAccount(device.getMac(), 1);
                    ActiveSessionRecord record = mActiveAudioSessionManager.getTopActiveSessionRecord();
                    // With no active audio session there is no media info to send, so marking the
                    // device same-account is the only effect.
                    if (record == null) {
                        Logger.i(TAG,  "record is null");
                        return;
                    }

                    // Converts the top session's metadata into the client format, using the device
                    // type, the session's package name and the mapped local play state, and sends
                    // it to the matching device.
                    MediaMetaData data = record.getAudioMediaController().getMediaMetaData();
                    com.xiaomi.melmeza.audioclient.MediaMetaData metaData = mMetaInfoManager.
                            parseClientDevice(data, device.getDeviceType()
                                    , mActiveAudioSessionManager.getTopActiveSessionRecord().getPackageName()
                                    , mDeviceManager.getDeviceState(mActiveAudioSessionManager.getLocalPlayState()));

                    mMelmezaSessionCtrProxy.setMediaInfo(device, metaData);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void cmdSessionDeviceChange(MiDevice device, byte[] deviceInfo) {
        Logger.i(TAG,  "cmdSessionDeviceChange update before device:");
        // Payloads shorter than 40 bytes are ignored, so a 39-byte array leaves the device lists
        // untouched.
        if (deviceInfo == null || deviceInfo.length < 40) {
            Logger.i(TAG,  "deviceinfo==null");
            return;
        } else {
            synchronized (mLock) {
                mDeviceManager.analysisDeviceInfo(deviceInfo);
                boolean isGroupIdNull = mDeviceManager.isDevicesChangeGroupIdNull();
                Logger.i(TAG,  "cmdSessionDeviceChange isGroupIdNull:" + isGroupIdNull);
                if (TextUtils.isEmpty(device.getGroupId())) {
                    if (isGroupIdNull) {
                        Logger.i(TAG, "cmdSessionDeviceChange current Still is whole house");
                        device = mDeviceManager.updateMiDevice(device);
                        mCallBackProxy.deviceUpdate(device);
                        return;
                    }

                    // Single to stereo: the lost report uses the old single uuid before
                    // updateMiDevice and the uuid changes below.
                    reportDeviceLost(device);

                    MiDevice newDevice = mDeviceManager.updateMiDevice(device);
                    Logger.d(TAG, "newDevice:" + newDevice.toString());

                    Logger.i(TAG,  "-----------Stereo on");
                    // If another member of the new group is already listed, its uuid is reused; if
                    // this is the only member, a fresh uuid is generated so the old single
                    // identity is not reused.
                    if (mDeviceManager.isGroupIdExistTwoSame(newDevice.getGroupId())) {
                        String uuid = mDeviceManager.getFirstStereoUuid(newDevice.getGroupId(), newDevice.getMac());
                        if (TextUtils.isEmpty(uuid)) {
                            Logger.i(TAG,  "this same device");
                            mCallBackProxy.reportDeviceFound(device);
                        } else {
                            Logger.i(TAG,  "groupId already exists,uuid:" + uuid);
                            device.updateUuid(uuid);
                            mCallBackProxy.reportDeviceFound(device);
                            mDeviceManager.updateConnectedMiDeviceList(newDevice);
                        }
                    } else {
                        newDevice.updateUuid(UUIDGenerator.getUUID());
                        mCallBackProxy.reportDeviceFound(newDevice);
                        mDeviceManager.updateConnectedMiDeviceList(newDevice);
                    }

                    Logger.d(TAG, "cmdSessionDeviceChange stereo after:" + newDevice.toString());
                    mSessionCtrProxy.setDevice(newDevice);
                } else {
                    if (!isGroupIdNull) {
                        Logger.i(TAG, "onDeviceChanged current Still is stereo");
                        device = mDeviceManager.updateMiDevice(device);
                        mCallBackProxy.deviceUpdate(device);
                        return;
                    }

                    // Stereo to single: the device is reported lost under the shared group uuid
                    // and then given a fresh uuid of its own, so it no longer matches its former
                    // partner.
                    reportDeviceLost(device);

                    device = mDeviceManager.updateMiDevice(device);
                    Logger.d(TAG, "newDevice:" + device.toString());

                    Logger.i(TAG,  "-----------Stereo off");
                    String uuid = UUIDGenerator.getUUID();
                    device.updateUuid(uuid);

                    Logger.i(TAG,  "single uuid update after:" + device.getUuid());
                    mDeviceManager.updateMiDeviceList(device);
                    mDeviceManager.updateConnectedMiDeviceList(device);
                    mCallBackProxy.reportDeviceFound(device);
                    mSessionCtrProxy.setDevice(device);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void cmdSessionDevicesInfo(MiDevice device, byte[] deviceInfo) {
        Logger.i(TAG,  "onDeviceInfo." + Constant.getInstance().convertMac(device.getMac()));
        if (device.getCmdSessionState() != 1) {
            Logger.i(TAG,  "cmdsession connection non success.");
            return;
        }
        if (deviceInfo == null || deviceInfo.length < 40) {
            Logger.i(TAG,  "deviceinfo==null");
            mCallBackProxy.reportDeviceFound(device);
            return;
        }
        mDeviceManager.analysisDeviceInfo(deviceInfo);
        MiDevice ytDevice = mDeviceManager.updateMiDevice(device);

        String deviceId = ytDevice.getLyraDeviceId();
        // The check applies only when a Lyra client exists, the device has a Lyra id, and no Lyra
        // channel is open for it yet. A PC device (type 3) from another account is then dropped
        // before it is reported or cached.
        if(mLyraClient!= null && deviceId != null && !mLyraClient.isLyraChannelExisted(deviceId)){
            // 3: pc device
            if (ytDevice.getDeviceType() == 3) {
                if (!isSameAccount(ytDevice)) {
                    Logger.i(TAG,  "remote pc device has no same account with local, ignore!");
                    return;
                }
            }
        }

        // The account check runs before handleDevice, so the same-account flag and media info are
        // set before the device is reported and handed to the session controller.
        verifySameAccount(ytDevice);
        handleDevice(ytDevice);

        mCacheDeviceHelper.updateCachesDevices(ytDevice);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void cmdSessionDevicesInfoChanged(MiDevice device, byte[] deviceInfo) {
        Logger.i(TAG,  "cmdSessionDevicesInfoChanged:" + device.pritfDeviceInfo());
        boolean isGroupIdEmpty = TextUtils.isEmpty(device.getGroupId());
        if (deviceInfo == null || deviceInfo.length < 40) {
            Logger.i(TAG,  "deviceInfoChanged==null");
            return;
        } else {
            mDeviceManager.analysisDeviceInfo(deviceInfo);
            // If the parsed info matches the stored device, nothing is reported and the manager's
            // parsed map is cleared instead.
            if (!mDeviceManager.deviceEquals(device)){
                MiDevice newDevice = mDeviceManager.updateMiDevice(device);
                Logger.d(TAG, "cmdSessionDevicesInfoChanged update after device:" + device.toString());
                if (!TextUtils.isEmpty(newDevice.getGroupId())) {
                    Logger.i(TAG,  "isGroupIdEmpty:" + isGroupIdEmpty);
                    //单设备转立体声，且信息不全，需要先删除单设备，再添加立体声分别设备
                    if (isGroupIdEmpty) {
                        Logger.i(TAG,  "cmdSessionDevicesInfoChanged need delete device , because Last time deviceinfo is null");
                        reportDeviceLost(newDevice);

                        // Uses the same uuid rule as handleDevice: reuse the listed partner's
                        // uuid, report as-is when the device itself is the listed one, or generate
                        // a new uuid when the group is not yet listed.
                        if (mDeviceManager.isGroupIdExists(mDeviceManager.getMiDeviceList(), device.getGroupId())) {
                            String uuid = mDeviceManager.getFirstStereoUuid(device.getGroupId(), device.getMac());
                            if (TextUtils.isEmpty(uuid)) {
                                Logger.i(TAG,  "this same device");
                                mCallBackProxy.reportDeviceFound(newDevice);
                            } else {
                                newDevice.updateUuid(uuid);
                                Logger.i(TAG,  "uuid update after:" + newDevice.getUuid());
                                mDeviceManager.updateMiDeviceList(newDevice);
                                mDeviceManager.updateConnectedMiDeviceList(newDevice);
                                mCallBackProxy.reportDeviceFound(newDevice);
                            }
                        } else {
                            newDevice.updateUuid(UUIDGenerator.getUUID());
                            Logger.i(TAG,  "uuid update after:" + newDevice.getUuid());
                            mDeviceManager.updateMiDeviceList(newDevice);
                            mDeviceManager.updateConnectedMiDeviceList(newDevice);
                            mCallBackProxy.reportDeviceFound(newDevice);
                        }
                        mSessionCtrProxy.setDevice(newDevice);
                        return;
                    }
                }
                updateDevice(newDevice); //单设备更新
            } else {
                Logger.i(TAG, "deviceInfoChanged no Changed");
                mDeviceManager.clearDeviceMap();
                return;
            }
        }
    }

    /**
     * Returns the value last stored by updatePosition, or 0 after a mirror-mode change reset it.
     */
    public long getPosition(){
        synchronized (mPositionLock) {
            return mPosition;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void mirrorModeNotify(MiDevice device, int mirrorMode) {
        for (MiDevice dev : mDeviceManager.getMiDeviceList()) {
            if (dev.getMac().equals(device.getMac())) {
                if (device.getMirrorMode() != mirrorMode) {
                    synchronized (mPositionLock) {
                        mPosition = 0;
                    }
                    // Leaving mode 3 ends video circulation. For cast version 1, the mirror
                    // service is stopped only if it is circulating and not resuming. For version
                    // 2, the remote audio device is removed, both cast callbacks get a disconnect
                    // with -1, and the remote name is cleared. For example, a change from 3 to 0
                    // with version 2 takes the second path.
                    if (device.getMirrorMode() == 3) {
                        Logger.i(TAG,  "disconnect video circulate videoCastVersion:" + device.getVideoCastVersion());
                        if (device.getVideoCastVersion() == 1) {
                            MelmezaMirrorService mirrorService = mService.getMelmezaMirrorService();
                            if (mirrorService != null) {
                                Logger.i(TAG,  "mCirculateStatus:" + mirrorService.getCirculateStatus());
                                Logger.i(TAG,  "isResumeMirroring:" + mirrorService.isResumeMirrorings());
                                if (!mirrorService.isResumeMirrorings()) {
                                    if (mirrorService.getCirculateStatus() == MelmezaMirrorService.CIRCULATE_STATUS_CIRCULATE) {
                                        mirrorService.onStoped(0);
                                    }
                                }
                            }
                        } else if (device.getVideoCastVersion() == 2) {

                            if(mAudioManagerHelper!=null){
                                mAudioManagerHelper.removeAudioRemoteDevice(device);
                            }

                            mVideoCastCallback.onCastVideoDisconnected(device.getUuid(),-1);
                            mCpCallback.onCastVideoDisconnected(device.getMac(),-1);
                            DeviceStatus.getInstance().setRemoteDeviceName("");
                        }
                    }
                    // The new mode is written on the list entry dev, which the loop found by MAC.
                    dev.setMirrorMode(mirrorMode);
                    Logger.i(TAG,  "fix after MirrorMode::" + dev.getMirrorMode());

                    if (mirrorMode == 3) {
                        Logger.i(TAG,  "connect video circulate");
                    }
                }
                // MACs are treated as unique in the list, so the scan stops at the first match
                // whether or not the mode changed.
                break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void physicalBtVolumeNotify(MiDevice device, int volume) {
        Logger.i(TAG,  "onPhysicalBtVolumeNotify.volume：" + volume);
        if (!TextUtils.isEmpty(device.getGroupId())) {//立体声模式
            if (device.getDeviceConnectState() == 1) {
                // Only the first listed device with the same group id and a different MAC gets the
                // volume; for example, in a pair A and B a change on A sets B once and stops.
                for (MiDevice dev : mDeviceManager.getMiDeviceList()) {
                    if (TextUtils.equals(dev.getGroupId(), device.getGroupId()) && !TextUtils.equals(dev.getMac(), device.getMac())) {
                        mSessionCtrProxy.setVolume(dev, volume);
                        Logger.d(TAG, "start stereo syncvolume:" + dev.toString());
                        break;
                    }
                }
                Logger.i(TAG,  "start report volume");
                mCallBackProxy.volumeChange(device, volume);
            } else {
                mCallBackProxy.volumeChange(device, volume);
            }
        } else {
            Logger.i(TAG,  "no stereo notify volume change：");
            mCallBackProxy.volumeChange(device, volume);
        }
    }

    /**
     * Restarts mirroring for a device in the reconnect list, provided its entry is fresh enough
     * and an audio session is still active. A device with no recorded reconnect time is left
     * alone.
     */
    public void startReConnect(MiDevice device){
        Logger.i(TAG,  "startReConnect:" + device.pritfDeviceInfo());
        if (!mDeviceManager.getReConnectDeviceList().isEmpty()) {
            // The reconnect time is looked up by MAC, so an entry matched only by Lyra id still
            // needs a MAC entry to proceed.
            Long reConnectTime = mDeviceManager.getReConnectTimeMap().get(device.getMac());
            if (reConnectTime == null){
                return;
            }

            //超过5分钟不重连
            if(System.currentTimeMillis() - reConnectTime > 300000L){
                Logger.i(TAG,  "Do not reconnect after 5 minutes");
                // For example, a time recorded at 1000 checked at 302000 gives 301000, which is
                // over 300000, so the device is removed instead of reconnected.
                mDeviceManager.removeReconnectDevice(device);
                return;
            }

            // With no active audio session there is nothing to resume on the device, so the
            // pending reconnect is dropped.
            if(mActiveAudioSessionManager.getTopActiveSessionRecord() == null){
                Logger.i(TAG,  "record is null");
                mDeviceManager.removeReconnectDevice(device);
                return;
            }

            for (MiDevice dev : mDeviceManager.getReConnectDeviceList()) {
                if (TextUtils.equals(dev.getMac(), device.getMac()) || (dev.getLyraDeviceId() != null
                        && TextUtils.equals(dev.getLyraDeviceId(), device.getLyraDeviceId()))) {
                    Map<String, Integer> indexMap = mService.getMultiDisplayManage().getIndexMap();
                    // A MAC already in the index map already has a display, so it is not
                    // reconnected twice. When the map is empty, capture is started before the
                    // first reconnect.
                    if (indexMap.get(device.getMac()) == null) {
                        Logger.i(TAG, "startReConnect:" + Constant.getInstance().convertMac(device.getMac()));
                        if (indexMap.isEmpty()) {
                            mService.getMultiDisplayManage().startCapture(null);
                        }
                        mService.getMultiDisplayManage().reConnectMirror(device.getMac());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stores the given value as the current position under mPositionLock; getPosition returns it
     * until the next update or a mirror-mode change.
     */
    public void updatePosition(long duration) {
        Logger.i(TAG,  "updatePosition.");
        synchronized (mPositionLock) {
            mPosition = duration;
            Logger.i(TAG,  "mPosition:" + mPosition);
        }
    }
}
