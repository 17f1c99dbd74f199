package com.xiaomi.melmeza.mylibrary.restructure;

import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.audioclient.IMiPlayClient;
import com.xiaomi.melmeza.audioclient.IMiPlayClientCallback;
import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MetaInfoManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.MelmeZaClientInfo;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.utils.ResourceLockHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder stub for IMiPlayClient. Most calls only post a message with a fixed "what" code to
 * mHandler and return 0 at once, so 0 means the request was queued, not that it succeeded. Work
 * therefore runs on the handler's thread, one message at a time, in the order the calls arrived.
 */
public class MelmezaClientProxy extends IMiPlayClient.Stub {
    private static final String TAG = MelmezaClientProxy.class.getSimpleName();
    public DeviceManager mDeviceManager;
    private Handler mHandler;
    /**
     * These three lists are each reused across calls: every query clears its list, refills it, and
     * returns a copy of it to the caller.
     */
    private List<MiPlayDevice> mMelmeZaDeviceList = new ArrayList<>();
    private List<MiPlayDeviceControlCenter> mMelmeZaDeviceControlCenter = new ArrayList<>();
    private List<MiPlayDeviceControlCenter> mMelmeZaStereoDeviceList = new ArrayList<>();
    private MelmeZaAudioService mService;
    private MetaInfoManager mMetaInfoManager;
    /**
     * Used directly by play() to report devices whose resource lock failed.
     */
    private MelmezaClientCallBackProxy mClientCallBackProxy;
    /**
     * Not set by the constructor. setSessionManager() must run before getCollectAudio(), which
     * dereferences it without a check.
     */
    private ActiveAudioSessionManager mSessionManager;

    public MelmezaClientProxy(Handler handler,
                             MelmeZaAudioService service,
                             DeviceManager deviceManager,
                             MetaInfoManager metaInfoManager,
                             MelmezaClientCallBackProxy callBackProxy) {
        mHandler = handler;
        mService = service;
        mDeviceManager = deviceManager;
        mMetaInfoManager = metaInfoManager;
        mClientCallBackProxy = callBackProxy;
    }

    @Override
    public int closeDevice(String[] uuids) throws RemoteException {
        // Each Object[] payload below is read back by position, so element order must stay in step
        // with the handler for that code.
        mHandler.obtainMessage(6, uuids).sendToTarget();
        return 0;
    }

    @Override
    public int enterSmartHubUI(final int type) throws RemoteException {
        mHandler.obtainMessage(54, type).sendToTarget();
        return 0;
    }

    @Override
    public int getApiVersion() throws RemoteException {
        // Fixed value; no state is consulted.
        return 2;
    }

    @Override
    public int getBtFrequency(String[] deviceIds) throws RemoteException {
        Logger.i(TAG, "getBtFrequency.");
        mHandler.obtainMessage(32, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int getCanAlonePlayCtrl(String deviceId) throws RemoteException {
        // Stays -1 when no device has this uuid or when reading the device list throws. The first
        // matching device wins.
        int ret = -1;
        try {
            List<MiDevice> devices = mDeviceManager.getMiDeviceList();
            for (final MiDevice d : devices) {
                if (TextUtils.equals(d.getUuid(), deviceId)) {
                    ret = d.getCanAlonePlayCtrl();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int getChannel(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(17, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public boolean getCollectAudio() throws RemoteException {
        Logger.i(TAG, "getCollectAudio.");
        return mSessionManager.queryActiveAudioSession();
    }

    @Override
    public synchronized List<MiPlayDeviceControlCenter> getDeviceList() throws RemoteException {
        Logger.i(TAG, "getDeviceList.");
        mMelmeZaDeviceControlCenter.clear();
        // If the device manager throws part-way, the devices parsed so far are still returned.
        try {
            List<MiDevice> devices = mDeviceManager.getMiDeviceList();
            for (MiDevice d : devices) {
                mMelmeZaDeviceControlCenter.add(mDeviceManager.parseClientDeviceControlCenter(d));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(mMelmeZaDeviceControlCenter);
    }

    @Override
    public synchronized List<MiPlayDevice> getDevices() throws RemoteException {
        Logger.i(TAG, "getDevices.");
        mMelmeZaDeviceList.clear();
        try {
            List<MiDevice> devices = mDeviceManager.getMiDeviceList();
            for (MiDevice d : devices) {
                mMelmeZaDeviceList.add(mDeviceManager.parseClientDevice(d));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(mMelmeZaDeviceList);
    }

    @Override
    public MediaMetaData getLocalMediaInfo() throws RemoteException {
        MediaMetaData meta = new MediaMetaData();
        try {
            Logger.i(TAG, "getLocalMediaInfo:");

            // With no active session, an empty MediaMetaData is returned rather than null; the
            // same happens on any exception below.
            if (mSessionManager.getTopActiveSessionRecord() == null) {
                Logger.i(TAG, "record is null");
                return meta;
            }

            com.xiaomi.melmeza.mylibrary.session.data.MediaMetaData metaData =
                    mSessionManager.getTopActiveSessionRecord().getAudioMediaController().getMediaMetaData();

            meta = mMetaInfoManager.parseClientDevice(
                    metaData, -1, mSessionManager.getTopActiveSessionRecord().getPackageName(),
                    mDeviceManager.getDeviceState(mSessionManager.getLocalPlayState()));

        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "exception meta is null");
        }
        return meta;
    }

    @Override
    public int getMediaInfo(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(13, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int getMediaInfo2(String[] deviceIds, int callerId) throws RemoteException {
        // The "2" variants append callerId as the last array element; the plain variants post a
        // bare array under a different code.
        Object[] args = new Object[]{deviceIds, callerId};
        mHandler.obtainMessage(62, args).sendToTarget();
        return 0;
    }

    @Override
    public int getMirrorMode(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(51, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int getPlayRate(String deviceId, String type) throws RemoteException {
        Object[] args = new Object[]{deviceId, type};
        mHandler.obtainMessage(94, args).sendToTarget();
        return 0;
    }

    @Override
    public int getPlayRateList(String deviceId) throws RemoteException {
        mHandler.obtainMessage(104, deviceId).sendToTarget();
        return 0;
    }

    @Override
    public int getPlayState(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(15, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int getPlayState2(String[] deviceIds, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceIds, callerId};
        mHandler.obtainMessage(59, args).sendToTarget();
        return 0;
    }

    @Override
    public int getPosition(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(11, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int getPosition2(String[] deviceIds, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceIds, callerId};
        mHandler.obtainMessage(60, args).sendToTarget();
        return 0;
    }

    @Override
    public int getSequel(String uuid, String action, String subscribeId) throws RemoteException {
        Object[] args = new Object[]{uuid, action, subscribeId};
        mHandler.obtainMessage(96, args).sendToTarget();
        return 0;
    }

    @Override
    public synchronized List<MiPlayDeviceControlCenter> getStereoDevices(String GroupId) throws RemoteException {
        // The list is cleared before the group id is checked, so an empty id also empties the
        // shared list.
        mMelmeZaStereoDeviceList.clear();
        Logger.i(TAG, "getStereoDevices groupid:" + GroupId);
        // Null, not an empty list, for a null or empty group id.
        if (TextUtils.isEmpty(GroupId)) {
            return null;
        }
        try {
            List<MiDevice> devices = mDeviceManager.queryDeviceFromGroupId(GroupId);
            for (MiDevice d : devices) {
                mMelmeZaStereoDeviceList.add(mDeviceManager.parseClientDeviceControlCenter(d));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(mMelmeZaStereoDeviceList);
    }

    @Override
    public int getVideoMediaInfo(String device) throws RemoteException {
        mHandler.obtainMessage(92, device).sendToTarget();
        return 0;
    }

    @Override
    public int getVideoPlayState(String device) throws RemoteException {
        mHandler.obtainMessage(97, device).sendToTarget();
        return 0;
    }

    @Override
    public int getVideoPosition(String device) throws RemoteException {
        mHandler.obtainMessage(98, device).sendToTarget();
        return 0;
    }

    @Override
    public int getVolume(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(10, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int init(String clientPkgName,
                    IMiPlayClientCallback clientCallback, String callbackPkgName) throws RemoteException {

        // args[0] bundles the client's package name with its callback; args[1] is the separate
        // callback package name.
        Object[] args = new Object[2];
        MelmeZaClientInfo melmeZaClientInfo = new MelmeZaClientInfo(clientPkgName, clientCallback);
        args[0] = melmeZaClientInfo;
        args[1] = callbackPkgName;
        mHandler.obtainMessage(0, args).sendToTarget();
        Logger.i(TAG, "melmeza init start");

        return 0;
    }

    @Override
    public boolean isDiscovering() throws RemoteException {
        // Always false; no discovery state is consulted.
        return false;
    }

    @Override
    public int localAlonePlayCapacity(String ipDeviceId, int capacity) throws RemoteException {
        Object[] args = new Object[]{ipDeviceId, capacity};
        mHandler.obtainMessage(100, args).sendToTarget();
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public int localCanAlonePlayCtrl(String ipDeviceId, int can) throws RemoteException {
        Object[] args = new Object[]{ipDeviceId, can};
        mHandler.obtainMessage(84, args).sendToTarget();
        return 0;
    }

    @Override
    public int next2(String[] deviceIds, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceIds, callerId};
        mHandler.obtainMessage(63, args).sendToTarget();
        return 0;
    }

    @Override
    public int nextVideo(String device) throws RemoteException {
        mHandler.obtainMessage(90, device).sendToTarget();
        return 0;
    }

    @Override
    public int onNext(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(23, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int onPause(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(5, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int onPlay(String[] deviceIds, String URI) throws RemoteException {
        // Posts the same code as play() with type fixed at 2, but skips the resource locking that
        // play() does.
        Object[] args = new Object[]{deviceIds, URI, 2};
        mHandler.obtainMessage(4, args).sendToTarget();
        return 0;
    }

    @Override
    public int onPrev(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(24, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int onRefreshDeviceInfo() throws RemoteException {
        mHandler.obtainMessage(29).sendToTarget();
        return 0;
    }

    @Override
    public int onResume(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(7, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int onSeek(String[] deviceIds, long position) throws RemoteException {
        Object[] args = new Object[]{deviceIds, position};
        mHandler.obtainMessage(8, args).sendToTarget();
        return 0;
    }

    @Override
    public int onTimelineChange() throws RemoteException {
        mHandler.obtainMessage(20).sendToTarget();
        return 0;
    }

    @Override
    public int pause2(String[] deviceIds, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceIds, callerId};
        mHandler.obtainMessage(56, args).sendToTarget();
        return 0;
    }

    @Override
    public int pauseVideo(String device) throws RemoteException {
        mHandler.obtainMessage(88, device).sendToTarget();
        return 0;
    }

    /**
     * Only devices that are known and whose resource lock succeeds are passed on to the play
     * message.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public int play(String[] deviceIds, String URI, int type) throws RemoteException {
        Logger.i(TAG, "play:" + type);
        List<String> requestIds = new ArrayList<>();
        List<String> failedIds = new ArrayList<>();
        for (String deviceId : deviceIds) {
            Logger.i(TAG, "uuid:" + deviceId);
            MiDevice d = mDeviceManager.getDeviceByID(deviceId);
            // An id with no known device is dropped silently: it is neither played nor reported.
            if (d != null) {
                boolean ret = ResourceLockHelper.get().requestLockResource(d);
                if (ret) {
                    Logger.i(TAG, "requestLockResource success: " + deviceId);
                    requestIds.add(deviceId);
                } else {
                    Logger.i(TAG, "requestLockResource failed: " + deviceId);
                    failedIds.add(deviceId);
                }
            }
        }

        // devices whose resource lock failed are reported as disconnected
        if (!failedIds.isEmpty()) {
            // Each device whose lock was refused is reported through the callback proxy with state
            // 0.
            for (String deviceId : failedIds) {
                MiDevice d = mDeviceManager.getDeviceByID(deviceId);
                mClientCallBackProxy.reportConnectState(d, 0);
            }
        }

        // The play message is posted even when every device was dropped, carrying an empty id
        // array.
        Object[] args = new Object[]{requestIds.toArray(new String[]{}), URI, type};
        mHandler.obtainMessage(4, args).sendToTarget();
        return 0;
    }

    @Override
    public int prev2(String[] deviceIds, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceIds, callerId};
        mHandler.obtainMessage(64, args).sendToTarget();
        return 0;
    }

    @Override
    public int prevVideo(String device) throws RemoteException {
        mHandler.obtainMessage(91, device).sendToTarget();
        return 0;
    }

    @Override
    public int quitSmartHubUI(int type) throws RemoteException {
        mHandler.obtainMessage(55, type).sendToTarget();
        return 0;
    }

    @Override
    public int relayVideo(String deviceId, MediaMetaData metadata, int playState) throws RemoteException {
        Object[] args = new Object[]{deviceId, metadata, playState};
        mHandler.obtainMessage(86, args).sendToTarget();
        return 0;
    }

    @Override
    public int resume2(String[] deviceIds, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceIds, callerId};
        mHandler.obtainMessage(57, args).sendToTarget();
        return 0;
    }

    @Override
    public int resumeVideo(String device) throws RemoteException {
        mHandler.obtainMessage(89, device).sendToTarget();
        return 0;
    }

    @Override
    public int seek2(String[] deviceIds, long position, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceIds, position, callerId};
        mHandler.obtainMessage(58, args).sendToTarget();
        return 0;
    }

    @Override
    public int seekTo(String deviceId, long position, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceId, position, callerId};
        mHandler.obtainMessage(95, args).sendToTarget();
        return 0;
    }

    @Override
    public int sendCustomProtocol(String[] deviceIds, byte[] customProcall) throws RemoteException {
        Object[] args = new Object[]{deviceIds, customProcall};
        mHandler.obtainMessage(101, args).sendToTarget();
        return 0;
    }

    @Override
    public int sendHeadSetData(String[] deviceIds, byte[] data) throws RemoteException {
        Object[] args = new Object[]{deviceIds, data};
        mHandler.obtainMessage(71, args).sendToTarget();
        return 0;
    }

    @Override
    public int setBoxPause(String[] remoteIDs) throws RemoteException {
        mHandler.obtainMessage(41, remoteIDs).sendToTarget();
        return 0;
    }

    @Override
    public int setBoxResume(String[] remoteIDs) throws RemoteException {
        mHandler.obtainMessage(42, remoteIDs).sendToTarget();
        return 0;
    }

    @Override
    public int setBtFrequency(String[] deviceIds, int frequency) throws RemoteException {
        Logger.i(TAG, "setBtFrequency type" + frequency);
        Object[] args = new Object[]{deviceIds, frequency};
        mHandler.obtainMessage(31, args).sendToTarget();
        return 0;
    }

    @Override
    public int setChannel(String deviceId, int channel) throws RemoteException {
        Object[] args = new Object[]{deviceId, channel};
        mHandler.obtainMessage(14, args).sendToTarget();
        return 0;
    }

    @Override
    public int setMediaInfo(String[] deviceIds, MediaMetaData metadata) throws RemoteException {
        Object[] args = new Object[]{deviceIds, metadata};
        mHandler.obtainMessage(12, args).sendToTarget();
        return 0;
    }

    @Override
    public int setMediaInfo2(String[] deviceIds, MediaMetaData metadata, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceIds, metadata, callerId};
        mHandler.obtainMessage(61, args).sendToTarget();
        return 0;
    }

    @Override
    public int setPlayRate(String deviceId, float playRate) throws RemoteException {
        Object[] args = new Object[]{deviceId, playRate};
        mHandler.obtainMessage(93, args).sendToTarget();
        return 0;
    }

    /**
     * Must be called before getCollectAudio(); getLocalMediaInfo() only logs if it is missing.
     */
    public void setSessionManager(ActiveAudioSessionManager sessionManager) {
        mSessionManager = sessionManager;
    }

    @Override
    public int setVolume(String[] deviceIds, int value) throws RemoteException {
        Object[] args = new Object[]{deviceIds, value};
        mHandler.obtainMessage(9, args).sendToTarget();
        return 0;
    }

    @Override
    public int speakerRandomPlay(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(52, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int startDiscovery(int discoverType) throws RemoteException {
        Logger.i(TAG, "startDiscovery disctype" + discoverType);
        // Shares code 2 with startDiscoveryWithCaller, passing 0 as the caller id.
        Object[] args = new Object[]{discoverType, 0};
        mHandler.obtainMessage(2, args).sendToTarget();
        return 0;
    }

    @Override
    public int startDiscoveryWithCaller(int discoverType, int callerId) throws RemoteException {
        Logger.i(TAG, "startDiscoveryWithCaller disctype" + discoverType + ",caller:" + callerId);
        Object[] args = new Object[]{discoverType, callerId};
        mHandler.obtainMessage(2, args).sendToTarget();
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public int stop(String[] deviceIds) throws RemoteException {
        mHandler.obtainMessage(16, deviceIds).sendToTarget();
        return 0;
    }

    @Override
    public int stopDiscovery() throws RemoteException {
        Logger.i(TAG, "stopDiscovery");
        mHandler.obtainMessage(3).sendToTarget();
        return 0;
    }

    @Override
    public int stopUwbDiscovery() throws RemoteException {
        Logger.i(TAG, "stopUwbDiscovery");
        mHandler.obtainMessage(46).sendToTarget();
        return 0;
    }

    @Override
    public int stopVideo(final String deviceId, int callerId) throws RemoteException {
        Object[] args = new Object[]{deviceId, callerId};
        mHandler.obtainMessage(87, args).sendToTarget();
        return 0;
    }

    @Override
    public int unInit(String clientPkgName) throws RemoteException {
        Logger.i(TAG, "unInit !");
        // Posted asynchronously, so "unInit end" is logged before the handler has processed the
        // request.
        mHandler.obtainMessage(1, clientPkgName).sendToTarget();
        Logger.i(TAG, "unInit end");
        return 0;
    }
}
