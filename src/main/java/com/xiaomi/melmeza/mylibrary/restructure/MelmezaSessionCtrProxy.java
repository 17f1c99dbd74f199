/*
 * Routes playback, volume, metadata and device-info commands to per-device CmdSessionControl
 * objects, which it looks up by device MAC in the service's getCmdSessionControlMap on every call.
 * Most multi-device methods first call DeviceManager.getDevices with the caller's ids and then
 * walk getCmdIngDeviceList, so that list is state shared between the two calls. Ids that
 * Constant.isLocalCmd accepts are handled on this phone through ActiveAudioSessionManager or
 * AudioManagerHelper, and queries are answered at once through the client callback proxy. Metadata
 * pushes to several devices run as ThreadPoolManager tasks. setSessionManager must be called
 * before any method that reaches mSessionManager.
 */
package com.xiaomi.melmeza.mylibrary.restructure;

import android.media.session.PlaybackState;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.mylibrary.DataModel;
import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MetaInfoManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.lan.ThreadPoolManager;
import com.xiaomi.melmeza.mylibrary.lyra.protocol.ProtocolSession;
import com.xiaomi.melmeza.mylibrary.lyra.protocol.SecretKeyCommand;
import com.xiaomi.melmeza.mylibrary.manager.AudioManagerHelper;
import com.xiaomi.melmeza.mylibrary.mirror.CmdSessionControl;
import com.xiaomi.melmeza.mylibrary.mirror.MultiMirrorControl;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.ActiveSessionRecord;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.smartplay.PermissionHelper;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.DeviceStatus;
import com.xiaomi.melmeza.mylibrary.utils.Constant;

// session control command proxy
public class MelmezaSessionCtrProxy {
    private static final String TAG = MelmezaSessionCtrProxy.class.getSimpleName();
    /**
     * Source of getCmdSessionControlMap for every lookup. It is also passed as the context
     * argument to PermissionHelper, Constant.getLocalIp, sourceNameToJson and getAppVersionCode.
     */
    private MelmeZaAudioService mService;
    /**
     * getDevices fills the list that getCmdIngDeviceList returns, so methods that use that list
     * must call getDevices first. Methods that take a single uuid use getDeviceMacByID instead,
     * and some scan getMiDeviceList, the full device list.
     */
    private DeviceManager mDeviceManager;
    /**
     * Used only when the target is local, to read or set the phone volume.
     */
    private AudioManagerHelper mAudioManagerHelper;
    /**
     * Answers local queries synchronously through playStateAck, positionAck and volumeAck. Remote
     * devices are only sent a request here, and this class returns nothing for them.
     */
    private MelmezaClientCallBackProxy mMelmezaClientCallBackProxy;
    /**
     * Not set by the constructor, so it stays null until setSessionManager runs. Before that, any
     * local branch or any connect-state-1 branch that calls it throws NullPointerException.
     * topActiveSessionChange reads it outside its try block, so the exception reaches the caller.
     */
    private ActiveAudioSessionManager mSessionManager;
    /**
     * Turns a MediaMetaData into the per-device JSON that setMediaInfo sends, and builds client
     * metadata from session metadata in topActiveSessionChange.
     */
    private MetaInfoManager mMetaInfoManager;

    /**
     * Keeps the collaborators and registers the mirror-key callback. Field initializers run before
     * the constructor body, so mSessionKeyCallBack is already non-null when it is added. The
     * parameter named mDeviceManager shadows the field, which is why the assignment needs this.
     */
    public MelmezaSessionCtrProxy(MelmeZaAudioService service, DeviceManager mDeviceManager,
                                 AudioManagerHelper audioManagerHelper, MelmezaClientCallBackProxy clientCallBackProxy,
                                 MetaInfoManager metaInfoManager) {
        mService = service;
        this.mDeviceManager = mDeviceManager;
        this.mAudioManagerHelper = audioManagerHelper;
        this.mMelmezaClientCallBackProxy = clientCallBackProxy;
        this.mMetaInfoManager = metaInfoManager;
        // Each proxy that is constructed adds its own callback, so MultiMirrorControl holds a
        // reference to it and, through the anonymous class, to this proxy.
        MultiMirrorControl.add(mSessionKeyCallBack);
    }

    /**
     * Called by MultiMirrorControl with a device MAC and a SecretKeyCommand. It serializes the
     * command to JSON and hands the string to the session for that MAC.
     */
    private MultiMirrorControl.SessionKeyCallBack mSessionKeyCallBack = new MultiMirrorControl.SessionKeyCallBack() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void sendCMDMirrorKey(String deviceMac, SecretKeyCommand mirrorKey) {
            Logger.i(TAG, "sendCMDMirrorKey:" + deviceMac);
            // ProtocolSession is a singleton, so every proxy uses the same serializer. The full
            // JSON is written to the debug log on the next line.
            String json = ProtocolSession.getInstance().toJson(mirrorKey);
            Logger.d(TAG, "json:" + json);
            setMirrorKey(deviceMac, json);
        }
    };

    /**
     * Shared by the mirror-key callback. If the MAC has no session, it only logs and drops the
     * key, and nothing is queued for later.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setMirrorKey(String deviceMac, String key) {
        Logger.i(TAG, "setMirrorKey.");
        if (mService.getCmdSessionControlMap().get(deviceMac) == null) {
            Logger.i(TAG, "CmdSessionControl on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(deviceMac).setMirrorKey(key);
    }

    /**
     * Sends closeDevice and then closeCmdSession to each command-target device. A device with no
     * session ends the whole loop. For example, with targets A, B and C where B has no map entry,
     * only A is closed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void close(String[] deviceIds) {
        // The return value is discarded. The loop reads getCmdIngDeviceList, so this call must
        // come first to select the targets.
        mDeviceManager.getDevices(deviceIds);

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap on a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).closeDevice();
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).closeCmdSession();
        }
    }

    /**
     * Sends a frequency query to each target session. This method returns nothing, and no reply is
     * handled in this class. A missing session stops the loop at that device.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getBtFrequency(String[] deviceIds) {
        mDeviceManager.getDevices(deviceIds);

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap on a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).getBtFrequency();
        }
    }

    /**
     * Same pattern as getBtFrequency: a channel query goes to each target in order, and the first
     * device with no session ends the loop.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getChannel(String[] deviceIds) {
        mDeviceManager.getDevices(deviceIds);

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "CmdSessionControl.getChannel()' on a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).getChannel();
        }
    }

    /**
     * Sends a media-info query to each target. Devices after the first one lacking a session are
     * skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getMediaInfo(String[] deviceIds) {
        mDeviceManager.getDevices(deviceIds);

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap on a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).getMediaInfo();
        }
    }

    /**
     * Acts only when devType is 1, and otherwise logs and returns. tempGroupId starts as "-1" and
     * then takes the group id of the last device served. If a device has the same group id as the
     * one before it, the method returns. For groups g1, g1, g2, only the first device gets the
     * request, and the g2 device is never reached. A first device with group id "-1", or two
     * devices in a row with null group ids (TextUtils.equals treats null and null as equal), also
     * stops it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getMediaInfo2(String[] deviceIds, int devType) {
        if (devType != 1) {
            Logger.i(TAG, "cmdType error");
            return;
        }
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";
        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (TextUtils.equals(deviceInfo.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "getmediainfo2 groupId equals:" + tempGroupId);
                return;
            }
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }
            // The payload comes from Constant.getCmdbyte with code 7 and an empty argument. It is
            // rebuilt for each device.
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPlayerGetMediaInfo(Constant.getInstance().getCmdbyte(7, ""));
            // Updating after the send means the next device is compared with the group just
            // served.
            tempGroupId = deviceInfo.getGroupId();
        }
    }

    /**
     * Turns the uuid into a MAC through DeviceManager and queries that one session. ssid is only
     * logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPlayRate(String uuid, String ssid) {
        Logger.i(TAG, "getPlayRate:" + uuid + " ,packageId:" + ssid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl getPlayRate on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).getPlayRate();
    }

    /**
     * Single-device query resolved from uuid to MAC. If there is no session for that MAC, it only
     * logs.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPlayRateList(String uuid) {
        Logger.i(TAG, "getPlayRateList:" + uuid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl getPlayRateList on a null object");
            return;
        }

        mService.getCmdSessionControlMap().get(mac).getPlayRateList();
    }

    /**
     * A local id is answered at once with a new MiDevice whose uuid is "local_device_id" and the
     * session manager's local play state. Other ids become state requests to each target's
     * session. The reply for those is not produced here.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPlayState(String[] deviceIds) {
        if (Constant.getInstance().isLocalCmd(deviceIds)) {
            MiDevice localDevice = new MiDevice();
            localDevice.setUuid("local_device_id");
            int playState = mSessionManager.getLocalPlayState();
            Logger.i(TAG, "local_device:" + localDevice.getUuid() + " state");
            mMelmezaClientCallBackProxy.playStateAck(localDevice, playState);
        } else {
            Logger.i(TAG, "no-local cmd");
            mDeviceManager.getDevices(deviceIds);
            for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
                // The MAC passes through convertMac before logging, so the raw address is not
                // written directly.
                Logger.i(TAG, "getState id:" + (Constant.getInstance().convertMac(deviceInfo.getMac())) + " ,uuid:" + (deviceInfo.getUuid()));
                if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                    Logger.i(TAG, "cmdSessionControlMap on a null object");
                    return;
                }
                // This uses the same getState request as getVideoPlayState.
                mService.getCmdSessionControlMap().get(deviceInfo.getMac()).getState();
            }
        }
    }

    /**
     * Same devType and group rules as getMediaInfo2. Each new group gets the payload from
     * getCmdbyte code 4. A repeated consecutive group id or a missing session ends the loop.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPlayState2(String[] deviceIds, int devType) {
        if (devType != 1) {
            Logger.i(TAG, "cmdType error");
            return;
        }
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";
        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {

            if (TextUtils.equals(deviceInfo.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "getplaystate2 groupId equals:" + tempGroupId);
                return;
            }
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }

            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPlayerGetState(Constant.getInstance().getCmdbyte(4, ""));
            tempGroupId = deviceInfo.getGroupId();
        }
    }

    /**
     * A local id gets the local position under "local_device_id". In the remote branch, a target
     * with connect state 1 is also answered from the phone's local position, but under its own
     * uuid. Any other target is asked through its session. For example, targets X (state 1) and Y
     * (state 0) give one positionAck for X and one getPosition request to Y.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPosition(String[] deviceIds) {
        long position;
        if (Constant.getInstance().isLocalCmd(deviceIds)) {
            position = mSessionManager.getLocalPosition();
            Logger.i(TAG, "local_device:local_device_id position:" + position);
            mMelmezaClientCallBackProxy.positionAck("local_device_id", position);
        } else {
            Logger.i(TAG, "no-local cmd");
            mDeviceManager.getDevices(deviceIds);
            for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
                // No session lookup is made for state-1 devices, so a missing map entry does not
                // stop the loop here.
                if (deviceInfo.getDeviceConnectState() == 1) {
                    position = mSessionManager.getLocalPosition();
                    mMelmezaClientCallBackProxy.positionAck(deviceInfo.getUuid(), position);
                } else {
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "CmdSessionControl.getPosition()' on a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).getPosition();
                }
            }
        }
    }

    /**
     * Group-deduplicated like getMediaInfo2 and guarded by devType 1. It uses the payload from
     * getCmdbyte code 5.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPosition2(String[] deviceIds, int devType) {
        if (devType != 1) {
            Logger.i(TAG, "cmdType error");
            return;
        }
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";
        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {

            if (TextUtils.equals(deviceInfo.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "getposition2 groupId equals:" + tempGroupId);
                return;
            }
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPlayerGetPosition(Constant.getInstance().getCmdbyte(5, ""));
            tempGroupId = deviceInfo.getGroupId();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getSequel(String uuid, String sssid, String title) {
        Logger.i(TAG, "getSequel:" + uuid + " ,packageId:" + sssid + " ,title:" + title);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl getSequel on a null object");
            return;
        }
    }

    /**
     * Resolves uuid to MAC and sends the same getState request that getPlayState uses for remote
     * devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getVideoPlayState(String uuid) {
        Logger.i(TAG, "getVideoPlayState:" + uuid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl getVideoPlayState on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).getState();
    }

    /**
     * Resolves uuid to MAC and sends the session's generic getPosition request.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getVideoPosition(String uuid) {
        Logger.i(TAG, "getVideoPosition:" + uuid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl getVideoPosition on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).getPosition();
    }

    /**
     * A null or empty id array only logs, and no ack or request is produced. A local id returns
     * the phone volume through volumeAck. Otherwise each resolved target's session is asked, with
     * an extra guard when getDevices produced no targets.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getVolume(String[] deviceIds) {
        Logger.i(TAG, "getVolume.");
        if (deviceIds == null || 0 == deviceIds.length) {
            Logger.i(TAG, "deviceMacList is null");
        } else {
            if (Constant.getInstance().isLocalCmd(deviceIds)) {
                int volume = mAudioManagerHelper.getVolume();
                MiDevice localDevice = new MiDevice();
                localDevice.setUuid("local_device_id");
                mMelmezaClientCallBackProxy.volumeAck(localDevice, volume);
            } else {
                Logger.i(TAG, "no-local cmd");
                mDeviceManager.getDevices(deviceIds);
                // Checks for a null list as well as an empty one. The other loops in this class
                // iterate the list without this check.
                if (mDeviceManager.getCmdIngDeviceList() == null || 0 == mDeviceManager.getCmdIngDeviceList().size()) {
                    Logger.i(TAG, "cmdIngDeviceList is null");
                } else {
                    for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
                        if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                            Logger.i(TAG, "cmdSessionControlMap on a null object");
                            return;
                        }
                        mService.getCmdSessionControlMap().get(deviceInfo.getMac()).getVolume();
                    }
                }
            }
        }
    }

    /**
     * Looks for the uuid in the full device list, not the command-target list, and acts on the
     * first match only, because of the return after sending. The capacity number is turned into a
     * decimal string before DeviceManager builds the payload. For example, 2 becomes "2". Any
     * exception is printed and swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void localAlonePlayCapacity(String uuid, int capacity) {
        try {
            for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
                if (TextUtils.equals(uuid, deviceInfo.getUuid())) {
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "CmdSessionControl on a null object");
                        return;
                    }
                    // The payload is built only after the first session check passes. The second
                    // check repeats the lookup before the send.
                    byte[] data = mDeviceManager.setLocalAlonePlayCapacity(capacity + "");
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "cmdSessionControlMap on a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setLocalDeviceInfo(data);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as localAlonePlayCapacity, but the payload comes from setLocalCanAlonePlayCtrl.
     * Only the first device whose uuid matches is updated, and exceptions are printed and
     * swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void localCanAlonePlayCtrl(String uuid, int canAlonePlayCtrl) {
        try {
            for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
                if (TextUtils.equals(uuid, deviceInfo.getUuid())) {
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "CmdSessionControl on a null object");
                        return;
                    }
                    byte[] data = mDeviceManager.setLocalCanAlonePlayCtrl(canAlonePlayCtrl + "");
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "cmdSessionControlMap on a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setLocalDeviceInfo(data);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by devType 1 and deduplicated by consecutive group id as in getMediaInfo2. Each
     * served group gets the payload from getCmdbyte code 8.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void next2(String[] deviceIds, int devType) {
        if (devType != 1) {
            Logger.i(TAG, "cmdType error");
            return;
        }
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (TextUtils.equals(deviceInfo.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "next2 groupId equals:" + tempGroupId);
                return;
            }

            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPlayerNext(Constant.getInstance().getCmdbyte(8, ""));
            tempGroupId = deviceInfo.getGroupId();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void nextVideo(String uuid) {
        Logger.i(TAG, "nextVideo:" + uuid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);

        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl nextVideo on a null object");
            return;
        }
    }

    /**
     * A local id runs LocalNext once. In the remote branch, every target with connect state 1 runs
     * LocalNext again, so two such targets advance local playback twice. Other targets get
     * playNext, and the first of those with no session ends the loop.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onNext(String[] deviceIds) {
        if (Constant.getInstance().isLocalCmd(deviceIds)) {
            mSessionManager.LocalNext();
        } else {
            mDeviceManager.getDevices(deviceIds);
            for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {

                if (deviceInfo.getDeviceConnectState() == 1) {
                    mSessionManager.LocalNext();
                } else {
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "cmdSessionControlMap on a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).playNext();
                }
            }
        }
    }

    /**
     * A local id pauses local playback. For a connect-state-1 target, local playback is paused
     * only when exactly one connected device exists, and the target's session still gets
     * pauseDevice. Other targets get pauseMediaPlayer. For example, with two connected devices, a
     * state-1 target leaves local playback running and pauses only the device.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onPause(String[] deviceIds) {
        if (Constant.getInstance().isLocalCmd(deviceIds)) {
            mSessionManager.LocalPause();
        } else {
            Logger.i(TAG, "no-local cmd");
            mDeviceManager.getDevices(deviceIds);
            for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
                Logger.i(TAG, "DeviceConnectState:" + deviceInfo.getDeviceConnectState());
                if (deviceInfo.getDeviceConnectState() == 1) {
                    Logger.i(TAG, "ConnectedMiDeviceList:" + mDeviceManager.getConnectedMiDeviceList().size());
                    // The connected-device count is read again here, apart from the logged value.
                    if (mDeviceManager.getConnectedMiDeviceList().size() == 1) {
                        mSessionManager.LocalPause();
                    }

                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "CmdSessionControl.pauseDevice()' on a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).pauseDevice();
                } else {
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "cmdSessionControlMap a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).pauseMediaPlayer();
                }
            }
        }
    }

    /**
     * Mirrors onNext. LocalPrevious runs for a local id and once for each connect-state-1 target,
     * and other targets get playPrev.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onPrev(String[] deviceIds) {
        if (Constant.getInstance().isLocalCmd(deviceIds)) {
            mSessionManager.LocalPrevious();
        } else {
            mDeviceManager.getDevices(deviceIds);
            for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {

                if (deviceInfo.getDeviceConnectState() == 1) {
                    mSessionManager.LocalPrevious();
                } else {
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "cmdSessionControlMap on a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).playPrev();
                }
            }
        }
    }

    /**
     * Does nothing until PermissionHelper reports CTA agreement for the service. For each device
     * whose getHasDeviceInfo is 1, it first sends the local source name with hscVersion 0 and then
     * requests that device's info. Other devices are only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRefreshDeviceInfo() {
        Logger.i(TAG, "onRefreshDeviceInfo.");
        if (!PermissionHelper.isCTAAgree(mService)) {
            Logger.i(TAG, "not obtained cta permission!");
            return;
        }
        for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
            if (deviceInfo.getHasDeviceInfo() == 1) {
                // setLocalDeviceInfoSourceName makes its own map check and just returns. If the
                // session is missing, the check below also fails, and that return ends the scan of
                // the remaining devices.
                setLocalDeviceInfoSourceName(deviceInfo.getMac(), 0);
                if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                    Logger.i(TAG, "cmdSessionControlMap on a null object");
                    return;
                }
                mService.getCmdSessionControlMap().get(deviceInfo.getMac()).getDeviceInfo();

            } else {
                Logger.i(TAG, "cmdsession connect non-success:" + deviceInfo.pritfDeviceInfo());
            }
        }
    }

    /**
     * A local id starts local playback. For a connect-state-1 target, LocalPlay runs when the
     * target has a non-empty group id and exactly two devices are connected, or when exactly one
     * device is connected. resumeDevice then always runs for that MAC. Other targets get
     * resumeMediaPlayer.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onResume(String[] deviceIds) {
        if (Constant.getInstance().isLocalCmd(deviceIds)) {
            mSessionManager.LocalPlay();
        } else {
            Logger.i(TAG, "no-local cmd");
            mDeviceManager.getDevices(deviceIds);
            for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
                if (deviceInfo.getDeviceConnectState() == 1) {
                    // With two connected devices, only grouped targets restart local playback.
                    // With three or more, neither condition matches and only the device is
                    // resumed.
                    if (!TextUtils.isEmpty(deviceInfo.getGroupId()) && mDeviceManager.getConnectedMiDeviceList().size() == 2) {
                        mSessionManager.LocalPlay();
                    }
                    Logger.i(TAG, "ConnectedMiDeviceList:" + mDeviceManager.getConnectedMiDeviceList().size());

                    if (mDeviceManager.getConnectedMiDeviceList().size() == 1) {
                        mSessionManager.LocalPlay();
                    }
                    // resumeDevice does its own null check and returns only from itself, so a
                    // missing session here does not stop the loop.
                    resumeDevice(deviceInfo.getMac());
                } else {
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "cmdSessionControlMap a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).resumeMediaPlayer();
                }
            }
        }
    }

    /**
     * msec is passed unchanged both to LocalSeek and to seekMediaPlayer. Connect-state-1 targets
     * seek the local session instead of their own session.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onSeek(String[] deviceIds, long msec) {
        if (Constant.getInstance().isLocalCmd(deviceIds)) {
            mSessionManager.LocalSeek(msec);
        } else {
            mDeviceManager.getDevices(deviceIds);
            for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
                if (deviceInfo.getDeviceConnectState() == 1) {
                    mSessionManager.LocalSeek(msec);
                } else {
                    if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                        Logger.i(TAG, "CmdSessionControl.seek()' on a null object");
                        return;
                    }
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).seekMediaPlayer(msec);
                }
            }
        }
    }

    /**
     * Scans every known device with that MAC and does not stop at the first match. Each match
     * opens the session with the local IP that Constant.getLocalIp chooses for that device and the
     * given sample rate. Exceptions are printed and swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void openDevice(String mac, int sampleRate) {
        try {
            for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
                if (TextUtils.equals(deviceInfo.getMac(), mac)) {
                    if (mService.getCmdSessionControlMap().get(mac) == null) {
                        Logger.i(TAG, "CmdSessionControl.openDevice()' on a null object");
                        return;
                    }
                    String localIp = Constant.getInstance().getLocalIp(deviceInfo, mService);
                    mService.getCmdSessionControlMap().get(mac).openDevice(localIp, sampleRate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by devType 1 and deduplicated by consecutive group id as in getMediaInfo2. Each
     * served group gets the payload from getCmdbyte code 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void pause2(String[] deviceIds, int devType) {
        if (devType != 1) {
            Logger.i(TAG, "cmdType error");
            return;
        }
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (TextUtils.equals(deviceInfo.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "pause2 groupId equals:" + tempGroupId);
                return;
            }
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPlayerPause(Constant.getInstance().getCmdbyte(1, ""));
            tempGroupId = deviceInfo.getGroupId();
        }
    }


    /**
     * Resolves uuid to MAC and uses the same pauseDevice call that onPause sends to
     * connect-state-1 targets.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void pauseVideo(String uuid) {
        Logger.i(TAG, "pauseVideo:" + uuid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl pauseVideo on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).pauseDevice();
    }


    /**
     * Same devType and group rules as getMediaInfo2, with the payload from getCmdbyte code 9.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void prev2(String[] deviceIds, int devType) {
        if (devType != 1) {
            Logger.i(TAG, "cmdType error");
            return;
        }
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (TextUtils.equals(deviceInfo.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "prev2 groupId equals:" + tempGroupId);
                return;
            }
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPlayerPrev(Constant.getInstance().getCmdbyte(9, ""));
            tempGroupId = deviceInfo.getGroupId();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void prevVideo(String uuid) {
        Logger.i(TAG, "prevVideo:" + uuid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl prevVideo on a null object");
            return;
        }
    }

    /**
     * Resolves uuid to MAC and passes the caller's byte array to openAVDevice as it is.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void relayVideo(String uuid, byte[] relayVideoData) {
        Logger.i(TAG, "relayVideo:" + uuid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl relayVideo on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).openAVDevice(relayVideoData);
    }

    /**
     * Same devType and group rules as getMediaInfo2, with the payload from getCmdbyte code 2.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void resume2(String[] deviceIds, int devType) {
        if (devType != 1) {
            Logger.i(TAG, "cmdType error");
            return;
        }
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (TextUtils.equals(deviceInfo.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "resume2 groupId equals:" + tempGroupId);
                return;
            }
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPlayerResume(Constant.getInstance().getCmdbyte(2, ""));
            tempGroupId = deviceInfo.getGroupId();
        }
    }

    /**
     * Shared by onResume and setBoxResume. A missing session only returns from this method, so
     * those callers keep looping.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void resumeDevice(String mac) {
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).resumeDevice();
    }

    /**
     * Resolves uuid to MAC and calls the same resumeDevice on the session that
     * resumeDevice(String) uses.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void resumeVideo(String uuid) {
        Logger.i(TAG, "resumeVideo:" + uuid);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl resumeVideo on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).resumeDevice();
    }

    /**
     * Same devType and group rules as getMediaInfo2. The position is turned into a decimal string
     * as the getCmdbyte argument with code 3. For example, pos 15000 becomes "15000".
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void seek2(String[] deviceIds, long pos, int devType) {
        if (devType != 1) {
            Logger.i(TAG, "cmdType error");
            return;
        }
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (TextUtils.equals(deviceInfo.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "seek2 groupId equals:" + tempGroupId);
                return;
            }
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPlayerSeek(Constant.getInstance().getCmdbyte(3, pos + ""));
            tempGroupId = deviceInfo.getGroupId();
        }
    }

    /**
     * mediaType is only logged. The position goes to seekMediaPlayer unchanged, in whatever unit
     * the caller used.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void seekTo(String uuid, long pos, int mediaType) {
        Logger.i(TAG, "seekTo:" + uuid + " ,pos:" + pos + " ,mediaType:" + mediaType);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl seekTo on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).seekMediaPlayer(pos);
    }

    /**
     * Passes the same byte array to aloneMediaPriv on each target's session. A null array throws
     * NullPointerException at the length log, after the first session check passes.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void sendCustomProtocol(String[] deviceIds, byte[] data) {
        mDeviceManager.getDevices(deviceIds);

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }

            Logger.i(TAG, "sendCustomProtocol data.len=" + data.length);
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).aloneMediaPriv(data);
        }
    }

    /**
     * Same loop as sendCustomProtocol, but it uses sendHeadSetData. A null array fails at the
     * length log in the same way.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void sendHeadSetData(String[] deviceIds, byte[] data) {
        mDeviceManager.getDevices(deviceIds);

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap a null object");
                return;
            }

            Logger.i(TAG, "msg_cmd_sendheadsetdata data.len=" + data.length);
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).sendHeadSetData(data);
        }
    }

    /**
     * Submits one pool task per target and returns before any data is sent. Each task captures its
     * own deviceInfo and the shared mediaMetaData. A missing session ends only that device's task,
     * and each task catches its own exceptions.
     */
    public void setMediaInfo(String[] deviceIds, MediaMetaData mediaMetaData) {
        mDeviceManager.getDevices(deviceIds);

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            ThreadPoolManager.getInstance().executeRunable(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void run() {
                    try {
                        if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                            Logger.i(TAG, "cmdSessionControlMap on a null object");
                            return;
                        }
                        // A null mediaMetaData throws here, inside the try, so that task prints
                        // the stack trace and stops.
                        Logger.i(TAG, "setMediaInfo = " + mediaMetaData.toString());
                        mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setMediaInfo(mMetaInfoManager.mediaMetaDataToJson(mediaMetaData, deviceInfo));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }

    }

    /**
     * A local id sets the phone volume through AudioManagerHelper. Otherwise each target's session
     * gets the same value, and the first device with no session ends the loop.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setVolume(String[] deviceIds, int volume) {
        Logger.i(TAG, "setVolume:" + volume);
        if (Constant.getInstance().isLocalCmd(deviceIds)) {
            mAudioManagerHelper.setVolume(volume);
        } else {
            Logger.i(TAG, "no-local cmd");
            mDeviceManager.getDevices(deviceIds);

            for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
                if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                    Logger.i(TAG, "cmdSessionControlMap on a null object");
                    return;
                }
                mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setVolume(volume);
            }
        }
    }

    /**
     * Builds one MediaMetaData marked invalid and, in a single pool task, sends it to every device
     * that is in connect state 1 or that has canRevCtrl "1" with a verified same account. After
     * each send, the stored metadata is set to null, and connect-state-1 devices are also paused.
     * A qualifying device with no session ends the task for all devices that follow.
     */
    public void sessionRecordNull() {
        MediaMetaData clearMetaData = new MediaMetaData();
        clearMetaData.setMetaInfoValid(false);
        ThreadPoolManager.getInstance().executeRunable(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void run() {
                try {
                    for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
                        Logger.i(TAG, "canrevctrl:" + deviceInfo.getCanRevCtrl() + " verifysameaccount:" + deviceInfo.isVerifySameAccount());
                        if (deviceInfo.getDeviceConnectState() == 1 ||
                                (TextUtils.equals(deviceInfo.getCanRevCtrl(), "1") && deviceInfo.isVerifySameAccount())) {
                            Logger.i(TAG, "clear box meta");
                            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                                Logger.i(TAG, "cmdSessionControlMap on a null object");
                                return;
                            }
                            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setMediaInfo(mMetaInfoManager.mediaMetaDataToJson(clearMetaData, deviceInfo));
                            // Runs after every send, so the stored metadata is set to null once
                            // per qualifying device, not once in total.
                            mMetaInfoManager.setMetadata(null);
                            // The device is paused only when it is in connect state 1. Devices
                            // that qualify through canRevCtrl and same account receive the cleared
                            // metadata but stay playing.
                            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) != null && deviceInfo.getDeviceConnectState() == 1) {
                                Logger.i(TAG, "pauseDevice.");
                                mService.getCmdSessionControlMap().get(deviceInfo.getMac()).pauseDevice();
                            }
                        } else {
                            Logger.d(TAG, "device_no_connected:" + deviceInfo.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pauses the device when the local play state is -1, 0 (PlaybackState.STATE_NONE) or
     * PlaybackState.STATE_PAUSED. Any other state, such as STATE_PLAYING, sends nothing. The
     * session check here is inverted, so a missing session is skipped silently.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void synPlayState(MiDevice deviceInfo) {
        int playState = mSessionManager.getLocalPlayState();
        Logger.i(TAG, "playState:" + playState);
        if (playState == -1 || playState == 0 || playState == PlaybackState.STATE_PAUSED) {
            Logger.i(TAG, "current state_paused set to box");
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) != null) {
                Logger.i(TAG, "pauseDevice.");
                mService.getCmdSessionControlMap().get(deviceInfo.getMac()).pauseDevice();
            }
        }
    }

    /**
     * Does nothing when there is no top active session. Otherwise one pool task pushes that
     * session's metadata to each qualifying device, using the same rule as sessionRecordNull, and
     * then calls synPlayState for it. mSessionManager is read before the task starts, so it must
     * already be set.
     */
    public void topActiveSessionChange() {
        if (mSessionManager.getTopActiveSessionRecord() != null) {
            ThreadPoolManager.getInstance().executeRunable(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void run() {
                    try {
                        Logger.i(TAG, "Switch app setMediaInfo start");
                        for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
                            // Read again for each device because the task runs later than the
                            // check above. A null record at that point ends the task.
                            ActiveSessionRecord record = mSessionManager.getTopActiveSessionRecord();
                            if (record == null) {
                                Logger.i(TAG, "record is null");
                                return;
                            }
                            // This is the session package's MediaMetaData, a different type from
                            // the imported audioclient one. parseClientDevice converts it using
                            // the device type, the package name and the state that DeviceManager
                            // derives from the local play state.
                            com.xiaomi.melmeza.mylibrary.session.data.MediaMetaData mediaMetaData = record.getAudioMediaController().getMediaMetaData();
                            Logger.i(TAG, "canrevctrl:" + deviceInfo.getCanRevCtrl() + " verifysameaccount:" + deviceInfo.isVerifySameAccount());
                            if (deviceInfo.getDeviceConnectState() == 1 ||
                                    (TextUtils.equals(deviceInfo.getCanRevCtrl(), "1") && deviceInfo.isVerifySameAccount())) {
                                MediaMetaData clientMetaData = mMetaInfoManager.parseClientDevice(mediaMetaData, deviceInfo.getDeviceType(),
                                        mSessionManager.getTopActiveSessionRecord().getPackageName(), mDeviceManager.getDeviceState(mSessionManager.getLocalPlayState()));
                                // A missing session skips only the metadata send. synPlayState
                                // below still runs and makes its own check.
                                if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) != null) {
                                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setMediaInfo(mMetaInfoManager.mediaMetaDataToJson(clientMetaData, deviceInfo));
                                }
                                synPlayState(deviceInfo);
                            } else {
                                Logger.d(TAG, "device_no_connected:" + deviceInfo.toString());
                            }
                        }
                        Logger.i(TAG, "Switch app setMediaInfo end");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Pauses only targets whose getMirrorMode is 1. A missing session for such a device ends the
     * loop.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setBoxPause(String[] deviceIds) {
        mDeviceManager.getDevices(deviceIds);
        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            Logger.d(TAG, "devicemac:" + deviceInfo.getMac() + " MirrorMode:" + deviceInfo.getMirrorMode());
            if (deviceInfo.getMirrorMode() == 1) {
                if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                    Logger.i(TAG, "CmdSessionControl.pauseDevice()' on a null object");
                    return;
                }
                mService.getCmdSessionControlMap().get(deviceInfo.getMac()).pauseDevice();
            }
        }
    }

    /**
     * Resumes only targets whose mirror mode is 1. Because resumeDevice does its own check, a
     * missing session skips just that device, unlike setBoxPause.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setBoxResume(String[] deviceIds) {
        mDeviceManager.getDevices(deviceIds);
        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            Logger.d(TAG, "devicemac:" + deviceInfo.getMac() + " MirrorMode:" + deviceInfo.getMirrorMode());
            if (deviceInfo.getMirrorMode() == 1) {
                resumeDevice(deviceInfo.getMac());
            }
        }
    }

    /**
     * Sends refFreq unchanged to each target's session, and stops at the first device with no
     * session.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setBtFrequency(String[] deviceIds, int refFreq) {
        mDeviceManager.getDevices(deviceIds);

        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                Logger.i(TAG, "cmdSessionControlMap on a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setBtFrequency(refFreq);
        }
    }

    /**
     * Scans the full device list by uuid and sends the channel type to every match, not only the
     * first. A matching device with no session ends the scan.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setChannel(String uuid, int channelType) {
        Logger.i(TAG, "setChannel:" + channelType);
        for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
            if (TextUtils.equals(deviceInfo.getUuid(), uuid)) {
                if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
                    Logger.i(TAG, "CmdSessionControl.setChannel()' on a null object");
                    return;
                }
                mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setChannel(channelType);
            }
        }
    }

    /**
     * When the device's MAC has no session, nothing is sent and nothing is logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setDevice(MiDevice deviceInfo) {
        Logger.i(TAG, "setDevice.");
        if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) != null) {
            mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setDevice(deviceInfo);
        }
    }

    /**
     * The payload is built from the caller's string before the session check, so it is built even
     * when no session exists for that MAC.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setLocalDeviceCanHeadsetCtrl(String deviceMac, String canHeadsetCtrl) {
        Logger.i(TAG, "setLocalDeviceCanHeadsetCtrl." + Constant.getInstance().convertMac(deviceMac) + "canHeadsetCtrl:" + canHeadsetCtrl);
        byte[] localdeviceInfo = mDeviceManager.setLocalcanHeadsetCtrl(canHeadsetCtrl);

        if (mService.getCmdSessionControlMap().get(deviceMac) == null) {
            Logger.i(TAG, "cmdSessionControlMap on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(deviceMac).setLocalDeviceInfo(localdeviceInfo);
    }

    /**
     * Checks the session first, then builds a payload from the local device model,
     * DataModel.SOURCE_DEVICE_ROM_VERSION and the app version code from
     * Constant.getAppVersionCode.
     */
    public void setLocalDeviceInfo(String deviceMac) {
        Logger.i(TAG, "setLocalDeviceInfo.");
        if (mService.getCmdSessionControlMap().get(deviceMac) == null) {
            Logger.i(TAG, "CmdSessionControl on a null object");
            return;
        }
        byte[] localdeviceInfo = mDeviceManager.setLocalDeviceInfo2(mDeviceManager.getLocalDeviceModel(),
                DataModel.SOURCE_DEVICE_ROM_VERSION, Constant.getAppVersionCode(mService));
        mService.getCmdSessionControlMap().get(deviceMac).setLocalDeviceInfo(localdeviceInfo);
    }

    /**
     * DeviceManager turns the int flag into the payload before the session check. The value is
     * forwarded as given, without a range check here.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setLocalDeviceInfoSameAccount(String deviceMac, int isSameAccount) {
        Logger.i(TAG, "setLocalDeviceInfoSameAccount." + Constant.getInstance().convertMac(deviceMac));
        byte[] localdeviceInfo = mDeviceManager.isSameAccountToJson(isSameAccount);

        if (mService.getCmdSessionControlMap().get(deviceMac) == null) {
            Logger.i(TAG, "cmdSessionControlMap on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(deviceMac).setLocalDeviceInfo(localdeviceInfo);
    }

    /**
     * The payload carries the local phone name and the given hscVersion. onRefreshDeviceInfo calls
     * this with 0 before it requests device info.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setLocalDeviceInfoSourceName(String deviceMac, int hscVersion) {
        Logger.i(TAG, "setLocalDeviceInfoSourceName." + Constant.getInstance().convertMac(deviceMac));
        byte[] localdeviceInfo = mDeviceManager.sourceNameToJson(mDeviceManager.getLocalPhoneName(), mService, hscVersion);

        if (mService.getCmdSessionControlMap().get(deviceMac) == null) {
            Logger.i(TAG, "cmdSessionControlMap on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(deviceMac).setLocalDeviceInfo(localdeviceInfo);
    }

    /**
     * Resolves uuid to MAC, checks the session, and sends the ability payload that DeviceManager
     * builds from the string "1".
     */
    public void setLocalMPVAbility(String uuid) {
        Logger.i(TAG, "setMPVAbility.");
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl pauseVideo on a null object");
            return;
        }
        byte[] localAbility = mDeviceManager.getLocalMPVAbility("1");
        mService.getCmdSessionControlMap().get(mac).setLocalDeviceInfo(localAbility);
    }

    /**
     * The uuid argument is used directly as the map key, without getDeviceMacByID. A session is
     * found only when the caller passes the value the map is keyed by.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setMediaState(String uuid, int state) {
        if (mService.getCmdSessionControlMap().get(uuid) == null) {
            Logger.i(TAG, "CmdSessionControl on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(uuid).setMediaState(state);
    }

    /**
     * Resolves uuid to MAC and passes the float rate unchanged to the session.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setPlayRate(String uuid, float playRate) {
        Logger.i(TAG, "setPlayRate:" + uuid + " ,playRate:" + playRate);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl setPlayRate on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(mac).setPlayRate(playRate);
    }

    /**
     * Must run before any method that reaches mSessionManager. Calling it again replaces the
     * manager for all later calls.
     */
    public void setSessionManager(ActiveAudioSessionManager sessionManager) {
        this.mSessionManager = sessionManager;
    }

    /**
     * Uses the same consecutive group-id rule as getMediaInfo2 but has no devType guard. Each new
     * group gets speakerRandomPlay, and a repeated group or a missing session ends the loop.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void speakerRandomPlay(String[] deviceIds) {
        Logger.i(TAG, "speakerRandomPlay.");
        mDeviceManager.getDevices(deviceIds);
        String tempGroupId = "-1";
        for (MiDevice miDevice : mDeviceManager.getCmdIngDeviceList()) {
            MiDevice miDeviceList = miDevice;
            if (TextUtils.equals(miDeviceList.getGroupId(), tempGroupId)) {
                Logger.i(TAG, "speakerrandomplay groupId equals:" + tempGroupId);
                return;
            }
            if (mService.getCmdSessionControlMap().get(miDeviceList.getMac()) == null) {
                Logger.i(TAG, "CmdSessionControl on a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(miDeviceList.getMac()).speakerRandomPlay();
            tempGroupId = miDeviceList.getGroupId();
        }
    }

    /**
     * DeviceStatus is set to 1 before the lookup, so it changes even when the uuid has no session.
     * The device is closed only if a session exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void stopVideo(String uuid) {
        Logger.i(TAG, "stopVideo:" + uuid);

        DeviceStatus.getInstance().setStatus(1);
        String mac = mDeviceManager.getDeviceMacByID(uuid);
        if (mService.getCmdSessionControlMap().get(mac) == null) {
            Logger.i(TAG, "CmdSessionControl stopVideo on a null object");
        } else {
            mService.getCmdSessionControlMap().get(mac).closeDevice();
        }
    }

    /**
     * Closes one MAC's device. Exceptions are printed and swallowed, so a failing close never
     * reaches the caller.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void closeDevice(String mac) {
        try {
            if (mService.getCmdSessionControlMap().get(mac) == null) {
                Logger.i(TAG, "cmdSessionControlMap on a null object");
                return;
            }
            mService.getCmdSessionControlMap().get(mac).closeDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes every known device through closeDevice(String), which returns only from itself. A
     * device without a session is skipped while the rest are still closed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void closeDevice() {
        try {
            for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
                closeDevice(deviceInfo.getMac());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A synchronous, single-device form of setMediaInfo that runs on the caller's thread with no
     * try block. A null mediaMetaData throws to the caller.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setMediaInfo(MiDevice deviceInfo, MediaMetaData mediaMetaData) {
        if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
            Logger.i(TAG, "cmdSessionControlMap on a null object");
            return;
        }
        Logger.i(TAG, "setMediaInfo = " + mediaMetaData.toString());
        mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setMediaInfo(mMetaInfoManager.mediaMetaDataToJson(mediaMetaData, deviceInfo));
    }

    /**
     * Closes the command session of one device, but only logs when that device has no session.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void closeCmdSession(MiDevice deviceInfo) {
        if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
            Logger.i(TAG, "cmdSessionControlMap on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(deviceInfo.getMac()).closeCmdSession();
    }

    /**
     * Requests one device's mirror mode. This method returns nothing, and no reply is handled in
     * this class.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getMirrorMode(MiDevice deviceInfo) {
        Logger.i(TAG, "getMirrorMode..");
        if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
            Logger.i(TAG, "CmdSessionControl on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(deviceInfo.getMac()).getMirrorMode();
    }

    /**
     * A single-device volume set with no local handling. The value goes to the session unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setVolume(MiDevice deviceInfo, int volume) {
        if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) == null) {
            Logger.i(TAG, "cmdSessionControlMap on a null object");
            return;
        }
        mService.getCmdSessionControlMap().get(deviceInfo.getMac()).setVolume(volume);
    }

    /**
     * Closes the command session of every known device that has one. Missing entries are skipped
     * rather than ending the loop.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void closeCmdSession() {
        try {
            for (MiDevice deviceInfo : mDeviceManager.getMiDeviceList()) {
                if (mService.getCmdSessionControlMap().get(deviceInfo.getMac()) != null) {
                    mService.getCmdSessionControlMap().get(deviceInfo.getMac()).closeCmdSession();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates each target to getMirrorMode(MiDevice). A missing session only logs for that
     * device, and the loop carries on.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getMirrorMode(String[] deviceIds) {
        Logger.i(TAG, "getMirrorMode.");
        mDeviceManager.getDevices(deviceIds);
        for (MiDevice deviceInfo : mDeviceManager.getCmdIngDeviceList()) {
            getMirrorMode(deviceInfo);
        }
    }
}
