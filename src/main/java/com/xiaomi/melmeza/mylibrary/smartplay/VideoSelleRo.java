/*
 * Dispatches video cast controls by device id: the id "local_device_id" is served by the
 * VideoCastCallbackImpl, and any other id goes to the MelmezaSessionCtrProxy. The three
 * collaborators come in through the constructor and are shared by every call. relayVideo starts a
 * cast. It looks the id up in DeviceManager, stores the package id and metadata on the
 * DeviceStatus singleton, records statistics, and then serializes the metadata and relays it.
 * Every other method returns 0 once the request is dispatched, and only relayVideo can return -1.
 */
package com.xiaomi.melmeza.mylibrary.smartplay;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.circulate.MetaInfoUtil;
import com.xiaomi.melmeza.mylibrary.restructure.MelmezaSessionCtrProxy;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.DeviceStatus;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.VideoCastCallbackImpl;
import com.xiaomi.melmeza.mylibrary.statistic.StatsUtils;

public class VideoSelleRo implements IVideoControl {

    private static final String TAG = VideoSelleRo.class.getSimpleName();

    /**
     * Assigned only in the constructor and never checked for null, so a null argument fails at the
     * first call that uses it.
     */
    private MelmezaSessionCtrProxy mMelmezaSessionCtrProxy;
    private DeviceManager mDeviceManager;
    private VideoCastCallbackImpl mVideoCastCallbackImpl;

    public VideoSelleRo(DeviceManager deviceManager, MelmezaSessionCtrProxy melmezaSessionCtrProxy,
                            VideoCastCallbackImpl videoCastCallbackImpl) {
        mDeviceManager = deviceManager;
        mMelmezaSessionCtrProxy = melmezaSessionCtrProxy;
        mVideoCastCallbackImpl = videoCastCallbackImpl;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void castVideo(String deviceId, MediaMetaData meta, int clientMode) {
        // If serialization gives null, nothing is relayed and no ability is set, yet relayVideo
        // has already stored state and started stats, and it still returns 0.
        byte[] mediaMeta = MetaInfoUtil.getInstance().mediaMetaToJson(meta);
        if (mediaMeta == null) {
            Logger.i(TAG, "castVideo meta is null!");
            return;
        }

        mMelmezaSessionCtrProxy.relayVideo(deviceId, mediaMeta);
        // Runs only after the relay call has been issued for the same id.
        mMelmezaSessionCtrProxy.setLocalMPVAbility(deviceId);
    }

    /**
     * TextUtils.equals handles null, so a null id counts as remote and is passed to the proxy.
     */
    private boolean isLocalId(String deviceId) {
        if (TextUtils.equals(deviceId, "local_device_id")) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getPlayRate(String deviceId, String packageName) {
        Logger.i(TAG, "getPlayRate:" + deviceId + " ,packageId:" + packageName);
        // A local id does nothing here, and 0 is returned either way.
        if (!isLocalId(deviceId)) {
            mMelmezaSessionCtrProxy.getPlayRate(deviceId, packageName);
        }

        return 0;
    }

    @Override
    public int getPlayRateList(String deviceId) {
        Logger.i(TAG, "getPlayRateList:" + deviceId);
        // There is no local check, so even "local_device_id" is forwarded to the proxy.
        mMelmezaSessionCtrProxy.getPlayRateList(deviceId);
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getSequel(String deviceId, String seqType, String dataSource) {
        Logger.i(TAG, "getSequel:" + deviceId + " ,packageId:" + seqType + " ,title:" + dataSource);
        if (isLocalId(deviceId)) {
            mVideoCastCallbackImpl.onRequestSequel();
        } else {
            mMelmezaSessionCtrProxy.getSequel(deviceId, seqType, dataSource);
        }

        return 0;
    }

    @Override
    public int getVideoMediaInfo(String deviceId) {
        Logger.i(TAG, "getVideoMediaInfo:" + deviceId);
        // Goes to the callback for every id, remote ones included, with the id passed along.
        mVideoCastCallbackImpl.onRequestMediaInfo(deviceId);
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getVideoPlayState(String deviceId) {
        Logger.i(TAG, "getVideoPlayState:" + deviceId);
        if (isLocalId(deviceId)) {
            Logger.i(TAG, "local-getVideoPlayState.");
            mVideoCastCallbackImpl.onRequestPlayState();
        } else {
            mMelmezaSessionCtrProxy.getVideoPlayState(deviceId);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getVideoPosition(String deviceId) {
        Logger.i(TAG, "getVideoPosition:" + deviceId);
        if (isLocalId(deviceId)) {
            Logger.i(TAG, "local-getVideoPosition.");
            mVideoCastCallbackImpl.onRequestPosition();
        } else {
            mMelmezaSessionCtrProxy.getVideoPosition(deviceId);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int nextVideo(String deviceId) {
        Logger.i(TAG, "nextVideo:" + deviceId);
        if (isLocalId(deviceId)) {
            Logger.i(TAG, "local-nextVideo.");
            mVideoCastCallbackImpl.onRequestNext();
        } else {
            mMelmezaSessionCtrProxy.nextVideo(deviceId);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int pauseVideo(String deviceId) {
        Logger.i(TAG, "pauseVideo:" + deviceId);
        if (isLocalId(deviceId)) {
            Logger.i(TAG, "local-pauseVideo.");
            // The local branch calls the state-change callback onPaused(true) rather than a
            // request method. resumeVideo and seekTo do the same with onResumed and
            // onPositionChanged.
            mVideoCastCallbackImpl.onPaused(true);
        } else {
            mMelmezaSessionCtrProxy.pauseVideo(deviceId);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int prevVideo(String deviceId) {
        Logger.i(TAG, "prevVideo:" + deviceId);
        if (isLocalId(deviceId)) {
            Logger.i(TAG, "local-prevVideo.");
            mVideoCastCallbackImpl.onRequestPrev();
        } else {
            mMelmezaSessionCtrProxy.prevVideo(deviceId);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int relayVideo(String deviceId, MediaMetaData meta, int type) {
        // meta is dereferenced here, before the device lookup, so a null meta throws
        // NullPointerException rather than returning -1.
        Logger.i(TAG, "relayVideo id:" + deviceId + " ,meta:" + meta.getVideoUrn() + " ,type:" + type);
        MiDevice device = mDeviceManager.getDeviceByID(deviceId);
        // An id that DeviceManager does not know returns -1 before any state, version or stats are
        // touched.
        if (device == null) {
            Logger.i(TAG, "device is null!");
            return -1;
        }
        Logger.i(TAG, "relayVideo:" + device.pritfDeviceInfo());

        // The package id and metadata are stored before castVideo runs, so DeviceStatus holds the
        // new meta even when serialization later fails.
        DeviceStatus.getInstance().setPackageId(meta.getPackageId());
        DeviceStatus.getInstance().setVideoMediaMetaData(meta);

        mDeviceManager.setVideoCastVersionByUUID(deviceId, 2);

        // type is mapped to a ref channel by StatsUtils, and the same channel feeds both stats
        // calls below.
        StatsUtils.getInstance().activeMelmezaStats(device.getGroupId(),
                device.getDeviceType(), mDeviceManager, StatsUtils.getInstance().getRefChannel(type), 1);
        StatsUtils.getInstance().connectStats("start_connect", -111,
                false, device.getDeviceType(), mDeviceManager,
                StatsUtils.getInstance().getRefChannel(type), 1, "", device);
        // The connect timer starts just before the cast is sent, so it covers the relay itself.
        StatsUtils.getInstance().startConnectTimer(1);
        castVideo(deviceId, meta, type);

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int resumeVideo(String deviceId) {
        Logger.i(TAG, "resumeVideo:" + deviceId);
        if (isLocalId(deviceId)) {
            Logger.i(TAG, "local-resumeVideo.");
            mVideoCastCallbackImpl.onResumed(true);
        } else {
            mMelmezaSessionCtrProxy.resumeVideo(deviceId);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int seekTo(String deviceId, long position, int fromType) {
        Logger.i(TAG, "seekTo:" + deviceId + " ,pos:" + position + " ,mediaType:" + fromType);
        if (isLocalId(deviceId)) {
            Logger.i(TAG, "local-seekTo.");
            mVideoCastCallbackImpl.onPositionChanged(position, true);
        } else {
            mMelmezaSessionCtrProxy.seekTo(deviceId, position, fromType);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int setPlayRate(String deviceId, float playRate) {
        Logger.i(TAG, "setPlayRate:" + deviceId + " ,playRate:" + playRate);
        // Like getPlayRate, a local id is ignored and only remote ids reach the proxy.
        if (!isLocalId(deviceId)) {
            mMelmezaSessionCtrProxy.setPlayRate(deviceId, playRate);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int stopVideo(String deviceId, int type) {
        Logger.i(TAG, "stopVideo:" + deviceId);
        // Every id, local or not, goes to the proxy.
        mMelmezaSessionCtrProxy.stopVideo(deviceId);
        return 0;
    }
}
