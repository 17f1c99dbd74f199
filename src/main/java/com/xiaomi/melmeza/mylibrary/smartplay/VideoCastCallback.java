/*
 * Implements IVideoCastCallback by turning each cast event into binder callbacks on registered
 * clients, reading the service's client map afresh on every event. Most handlers log and forward
 * their arguments unchanged. The success, fail and disconnect handlers first resolve the device
 * through DeviceManager, then update StatsUtils timers and the shared DeviceStatus singleton
 * before notifying. Paired Ack and Change events share one private helper: its boolean picks the
 * client method, and the value travels in a single-entry map keyed by device ID. Disconnects keep
 * one flag across calls, which reportDisconnectVideo bypasses.
 */
package com.xiaomi.melmeza.mylibrary.smartplay;

import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.MelmeZaClientInfo;
import com.xiaomi.melmeza.mylibrary.circulate.MetaData;
import com.xiaomi.melmeza.mylibrary.manager.AudioManagerHelper;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.DeviceStatus;
import com.xiaomi.melmeza.mylibrary.statistic.StatsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Relays video-cast events from the cast side to bound MelmeZa clients. Each event goes only to
 * entries whose client id is exactly "com.drariro.service". Every other registered client is
 * skipped.
 */
public class VideoCastCallback implements IVideoCastCallback {

    private static final String TAG = VideoCastCallback.class.getSimpleName() ;
    /**
     * Read on every event instead of caching the client map, so a client registered or removed
     * between two events is seen by the next one. It is dereferenced on every event, so it must be
     * non-null before any callback arrives.
     */
    private MelmeZaAudioService mService;
    /**
     * Resolves device IDs for the success, fail and disconnect handlers and holds the token list
     * that videoKilled checks and clears.
     */
    private DeviceManager mDeviceManager;
    /**
     * May be null. videoKilled is the only method that uses it and checks for null first, so a
     * null helper just skips the remote-audio stop.
     */
    private final AudioManagerHelper mAudioManagerHelper;
    /**
     * Locked only inside paseMediaMeta, so concurrent conversions run one at a time. No other code
     * takes this lock, so it does not cover mCastVideoDisconnected or the client map.
     */
    private final Object mMetaLock = new Object();

    /**
     * Set by a reason-0 disconnect while the current video metadata is a sequel. The next reason
     * -1 disconnect is then swallowed and clears the flag. Only castVideoDisconnected reads or
     * writes it. reportDisconnectVideo leaves it untouched.
     */
    private boolean mCastVideoDisconnected = false;

    /**
     * The parameter names shadow the fields, which is why each assignment uses this. The
     * references are stored without checks, so a null service fails on the first event rather than
     * here.
     */
    public VideoCastCallback(MelmeZaAudioService service, DeviceManager mDeviceManager,
                             AudioManagerHelper mAudioManagerHelper) {
        this.mService = service;
        this.mDeviceManager = mDeviceManager;
        this.mAudioManagerHelper = mAudioManagerHelper;
    }

    /**
     * Unlike the success, fail and disconnect handlers, this does not look the device up. Events
     * for unknown device IDs are still forwarded.
     */
    private void castMode(String deviceID, int protocolType, int mode) {
        Logger.i(TAG, "castMode:" + deviceID + " ,protocolType:" + protocolType + " ,mode:" + mode);
        // A null map means no clients are bound. The event has already been logged and is then
        // dropped without error.
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            // Iteration follows HashMap order, which is not guaranteed to match registration
            // order. With several matching entries, the order in which clients are called can
            // differ from the order they registered in.
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    // TextUtils.equals tolerates a null id. An entry without an id simply does not
                    // match.
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // protocolType and mode are forwarded as received. No value is checked or
                        // mapped, so the client sees exactly what the cast side reported.
                        entry.getValue().callback.onCastMode(deviceID, protocolType, mode);
                    }
                } catch (RemoteException e) {
                    // The exception is caught per entry, so a failed binder call to one client
                    // does not stop delivery to later entries in the map.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 投视频断开通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void castVideoDisconnected(String deviceID, int reason) {
        Logger.i(TAG, "castVideoDisconnected:" + deviceID + " ,state:" + reason);
        // The lookup runs first, so all later steps, including the sequel flag logic below, depend
        // on the device being known.
        MiDevice device = mDeviceManager.getDeviceByID(deviceID);
        // An unknown device ID drops the event entirely. No stats, no status change and no client
        // callback happen, and the sequel flag stays as it was.
        if (device == null) {
            Logger.i(TAG, "device is null!");
            return;
        }
        // A reason-0 sequel disconnect is still reported in full. It only arms the flag, so the
        // follow-up reason -1 event is not reported a second time.
        if (reason == 0 && DeviceStatus.getInstance().getVideoMediaMetaData().getIsSequel() == 1){
            // Because && short-circuits, the sequel metadata is read only when reason is 0. Trace:
            // a sequel 0 arrives, is reported in full and arms the flag. Then -1 arrives and is
            // swallowed, clearing the flag. A further -1 is reported normally. A reason-0 event
            // without sequel metadata does not clear an already-armed flag. Other reason values
            // neither set nor clear it.
            mCastVideoDisconnected = true;
            Logger.i(TAG, "sequel no-report disconnected 1.");
        }
        // Return here, before the stats and status updates. A swallowed disconnect neither stops
        // the play timer nor sets status 1, and the drariro client never sees it. Only one -1 event
        // is swallowed per armed flag.
        if (reason == -1 && mCastVideoDisconnected) {
            Logger.i(TAG, "sequel no-report to drariro disconnected.");
            mCastVideoDisconnected = false;
            return;
        }
        // Stops the play timer started in castVideoSuccess. It runs only after the suppression
        // check, so a swallowed -1 event leaves the timer running.
        StatsUtils.getInstance().stopPlayTimer(1, device.getDeviceType(),
                mDeviceManager, 1, StatsUtils.getInstance().getRefChannel(0), device.getModel(), device.getRomVersion());

        //内部管理推送类型
        DeviceStatus.getInstance().setStatus(1);

        // By the time the client map is read, the timer and status steps have already run. A
        // reported disconnect therefore updates stats and status even when no client is bound.
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // The reason is forwarded unchanged, so a client can receive 0 or -1 here
                        // whenever the suppression above did not apply.
                        entry.getValue().callback.onCastVideoDisconnected(deviceID, reason);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 投视频失败通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void castVideoFail(String deviceID, String errMsg) {
        Logger.i(TAG, "castVideoFail:" + deviceID + " ,errorInfo:" + errMsg);
        // An unknown device returns before any stats call. The connect timer is not stopped, the
        // status is not set, and no client hears of the failure.
        MiDevice device = mDeviceManager.getDeviceByID(deviceID);
        if (device == null) {
            Logger.i(TAG, "device is null!");
            return;
        }
        // The failure is recorded as "connect_fail" with the error message and the failure flag
        // true. The connect timer is then stopped under the same label, so both stats carry a
        // matching outcome.
        StatsUtils.getInstance().connectStats("connect_fail", -111, true, device.getDeviceType(),
                mDeviceManager, StatsUtils.getInstance().getRefChannel(0), 1,errMsg,device);
        StatsUtils.getInstance().stopConnectTimer(1, device.getDeviceType(),
                mDeviceManager, 1, "connect_fail",device.getModel(),device.getRomVersion());

        //内部管理推送类型
        DeviceStatus.getInstance().setStatus(1);

        // errMsg is forwarded unchanged to the client, the same string that went into connectStats
        // above. A null message is passed as null and prints as "null" in the log line.
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        entry.getValue().callback.onCastVideoFail(deviceID, errMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 投视频成功通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void castVideoSuccess(String deviceID) {
        Logger.i(TAG, "castVideoSuccess:" + deviceID);
        // As with the other stats-bearing handlers, an unknown device skips the connect stats, the
        // connect timer stop and the play timer start, not just the client callback.
        MiDevice device = mDeviceManager.getDeviceByID(deviceID);
        if (device == null) {
            Logger.i(TAG, "device is null!");
            return;
        }
        // The success path logs "connect_success" with an empty message and the failure flag
        // false. It stops the connect timer, then starts the play timer. It does not set
        // DeviceStatus to 1, unlike the fail and disconnect paths.
        StatsUtils.getInstance().connectStats("connect_success", -111, false, device.getDeviceType(),
                mDeviceManager, StatsUtils.getInstance().getRefChannel(0), 1, "",device);
        StatsUtils.getInstance().stopConnectTimer(1, device.getDeviceType(),
                mDeviceManager, 1, "connect_success",device.getModel(),device.getRomVersion());
        // The play timer started here is stopped by castVideoDisconnected or
        // reportDisconnectVideo.
        StatsUtils.getInstance().startPlayTimer(1);
        // The client callback runs after both timers are updated, so the stats reflect the success
        // even if the binder call then fails.
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        entry.getValue().callback.onCastVideoSuccess(deviceID);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * CP活动会话变化通知
     */
    private void cpActiveSessionChange(String deviceID, int type, String params) {
        // The log line labels type as state and params as clientUrn, which matters when matching
        // these logs to the arguments.
        Logger.i(TAG, "cpActiveSessionChange:" + deviceID + " ,state:" + type + " ,clientUrn:" + params);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        entry.getValue().callback.onCPActiveSessionChange(deviceID, type, params);
                        // Logged after the call returns, so this line appears only when delivery
                        // to that entry succeeded. A RemoteException skips it and goes to the
                        // catch.
                        Logger.i(TAG, "cpActiveSessionChange callback:" + entry.getValue().id);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * CP退出通知
     */
    private void cpQuit(String deviceID, String params) {
        Logger.i(TAG, "cpQuit:" + deviceID + " ,clientUrn:" + params);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        entry.getValue().callback.onCpQuit(deviceID, params);
                        // As in cpActiveSessionChange, this log runs only after a successful
                        // binder call. onCpQuit returns its fixed value regardless of what happens
                        // here.
                        Logger.i(TAG, "cpQuit callback:" + entry.getValue().id);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * CP状态
     */
    private void cpState(String deviceID, String state, int isDLNA) {
        // The log labels state as deepLink and isDLNA as event. Both values are passed to the
        // client unchanged.
        Logger.i(TAG, "cpState:" + deviceID + " ,deepLink:" + state + " ,event:" + isDLNA);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        entry.getValue().callback.onCPState(deviceID, state, isDLNA);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 视频数据格式转换
     */
    private MediaMetaData paseMediaMeta(MetaData mMetaData) {
        // The whole copy runs under the lock, and each call builds a new MediaMetaData. The caller
        // receives a fresh object and never one shared between calls.
        synchronized (mMetaLock) {
            MediaMetaData mediaMetaData = new MediaMetaData();
            mediaMetaData.setArt(mMetaData.getArt());
            mediaMetaData.setTitle(mMetaData.getTitle());
            mediaMetaData.setDuration(mMetaData.getDuration());
            mediaMetaData.setPosition(mMetaData.getPosition());
            // The incoming URL field lands in the video URL slot of the outgoing object, the one
            // field whose accessor name differs between the two types.
            mediaMetaData.setVideoUrl(mMetaData.getURL());
            mediaMetaData.setMux(mMetaData.getMux());
            mediaMetaData.setCodec(mMetaData.getCodec());
            mediaMetaData.setReverso(mMetaData.getReverso());
            mediaMetaData.setPropertiesInfo(mMetaData.getPropertiesInfo());
            // Only media type 1 is kept as it is. Every other value, including 0 and negatives, is
            // sent as 2.
            if (mMetaData.getMediaType() == 1) {
                mediaMetaData.setMediaType(1);
            } else {
                mediaMetaData.setMediaType(2);
            }
            // isSequel is passed through raw, without the normalization applied to media type just
            // above. The client sees whatever value arrived.
            mediaMetaData.setIsSequel(mMetaData.getIsSequel());
            // A substring match, so any platform string containing "com.qiyi.video" maps to
            // exactly "com.qiyi.video". Anything else gets an empty package ID, never null.
            // getPlatform() must not return null here, because contains is called on it directly.
            if(mMetaData.getPlatform().contains("com.qiyi.video")){
                mediaMetaData.setPackageId("com.qiyi.video");
            }else{
                mediaMetaData.setPackageId("");
            }
            // These remaining fields are copied with no mapping, so any null or empty value from
            // the incoming MetaData reaches the client as it is.
            mediaMetaData.setTVId(mMetaData.getTVId());
            mediaMetaData.setVideoUrn(mMetaData.getVideoUrn());
            mediaMetaData.setMetaChangeType(mMetaData.getMetaChangeType());
            return mediaMetaData;
        }
    }

    /**
     * 推送device playRate通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void playRate(boolean isSyn, String deviceID, float rate) {
        Logger.i(TAG, "playRate isSyn:" + isSyn + " ,deviceId:" + deviceID + " ,rate:" + rate);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // A new map is built for each matching entry, so each client gets its own
                        // single-entry map. For example, deviceID "d1" and rate 1.5f yield
                        // {d1=1.5}, with the float boxed to Float.
                        Map<String, Float> playRate = new HashMap<String, Float>();
                        playRate.put(deviceID, rate);
                        // isSyn true comes from the Ack entry points and selects the client's Ack
                        // method. False comes from the Change entry points.
                        if (isSyn) {
                            entry.getValue().callback.onPlayRateAck(playRate);
                        } else {
                            entry.getValue().callback.onPlayRateChange(playRate);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 推送device playRateList通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void playRateList(boolean isSyn, String deviceID, String rates) {
        Logger.i(TAG, "playRateList isSyn:" + isSyn + " ,deviceId:" + deviceID + " ,playRateInfo:" + rates);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // rates is forwarded as an unparsed string keyed by deviceID. Its format
                        // is neither checked nor interpreted here.
                        Map<String, String> playRateInfo = new HashMap<>();
                        playRateInfo.put(deviceID, rates);
                        if (isSyn) {
                            entry.getValue().callback.onPlayRateListAck(playRateInfo);
                        } else {
                            entry.getValue().callback.onPlayRateListChange(playRateInfo);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 推送device playingAdvertisement通知
     */
    private void playingAdvertisement(String deviceID, int isPlaying) {
        Logger.i(TAG, "playingAdvertisement:" + deviceID + " ,state:" + isPlaying);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // isPlaying is an int passed through unchanged. No value is treated
                        // specially on this side.
                        entry.getValue().callback.onPlayingAdvertisement(deviceID, isPlaying);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 视频跳转完成通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void seekToed(String deviceID) {
        Logger.i(TAG, "seekToed:" + deviceID);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // Only the device ID is delivered. No position or state accompanies the
                        // seek-complete notice.
                        entry.getValue().callback.onSeekToed(deviceID);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 推送device sequel通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void sequel(boolean isSyn, String deviceID, int typeSel) {
        Logger.i(TAG, "sequel isSyn：" + isSyn + " ,deviceId:" + deviceID + " ,sel:" + typeSel);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // As with play rate, typeSel is boxed into a fresh single-entry map per
                        // matching client. isSyn then picks Ack or Change.
                        Map<String, Integer> sequelchange = new HashMap<String, Integer>();
                        sequelchange.put(deviceID, typeSel);
                        if (isSyn) {
                            entry.getValue().callback.onSequelAck(sequelchange);
                        } else {
                            entry.getValue().callback.onSequelChange(sequelchange);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止视频播放通知
     */
    private void stopVideo(String deviceID, String params) {
        Logger.i(TAG, "stopVideo:" + deviceID + " ,clientUrn:" + params);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // The clientUrn-labelled params string is passed unchanged. The log below
                        // runs only after a successful call.
                        entry.getValue().callback.onStopVideo(deviceID, params);
                        Logger.i(TAG, "stopVideo callback:" + entry.getValue().id);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 推送device视频信息通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void vedioMediaInfo(boolean isSyn, String deviceID, MetaData mMetaData) {
        // The MetaData is concatenated into the log via its toString. A null value prints as
        // "null" and does not stop the method.
        Logger.i(TAG, "vedioMediaInfo isSyn:" + isSyn + " ,deviceId:" + deviceID + " ,videoMeta:" + mMetaData);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // The conversion runs inside the loop, so with several matching entries
                        // paseMediaMeta runs once per entry. Each client receives its own
                        // converted object. Only RemoteException is caught, so a runtime exception
                        // from the conversion leaves this method and ends delivery.
                        Map<String, MediaMetaData> metaDataMap = new HashMap<String, MediaMetaData>();
                        // Null metadata is not skipped. The client receives a map holding deviceID
                        // mapped to null.
                        MediaMetaData metaData = (mMetaData != null) ? paseMediaMeta(mMetaData) : null;
                        Logger.i(TAG, "vedioMediaInfo meta:" + metaData);
                        metaDataMap.put(deviceID, metaData);
                        if (isSyn) {
                            entry.getValue().callback.onVideoMediaInfoAck(metaDataMap);
                        } else {
                            entry.getValue().callback.onVideoMediaInfoChange(metaDataMap);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 视频被杀死通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void videoKilled(String deviceID) {
        Logger.i(TAG, "videoKilled:" + deviceID);
        // The client map is read before the audio stop below. That stop runs even when no client
        // is bound.
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        // Remote audio is stopped and the token list cleared only when tokens exist and the helper
        // was supplied. Stopping runs before clearing, while the tokens are still in the list. The
        // drariro notification below is sent in every case.
        if (!mDeviceManager.getDeviceTokenList().isEmpty() && mAudioManagerHelper != null) {
            mAudioManagerHelper.stopAudioRemoteDevice();
            mDeviceManager.getDeviceTokenList().clear();
        }
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // Only the device ID is sent. The client is not told whether remote audio
                        // was stopped or the token list was cleared.
                        entry.getValue().callback.onVideoKilled(deviceID);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 推送device videoPlayState通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void videoPlayState(boolean isSyn, String deviceID, int state) {
        // deviceID is left out of this log line, though it is still the key of the map sent to the
        // client.
        Logger.i(TAG, "videoPlayState isSyn:" + isSyn + " ,playState:" + state);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // state is boxed into a single-entry map per matching client, for example
                        // {d1=3} for deviceID "d1" and state 3.
                        Map<String, Integer> playInfo = new HashMap<String, Integer>();
                        playInfo.put(deviceID, state);
                        if (isSyn) {
                            entry.getValue().callback.onVideoPlayStateAck(playInfo);
                        } else {
                            entry.getValue().callback.onVideoPlayStateChange(playInfo);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 推送device videoPosition通知
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void videoPosition(boolean isSyn, String deviceID, long miniSecond) {
        // The position arrives as a long and is logged and forwarded without unit conversion or
        // range checks. Like videoPlayState, this log omits deviceID.
        Logger.i(TAG, "videoPosition isSyn:" + isSyn + " ,position:" + miniSecond);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // The long is boxed to Long in a fresh single-entry map for each matching
                        // entry, so each client holds its own map.
                        Map<String, Long> posInfo = new HashMap<String, Long>();
                        posInfo.put(deviceID, miniSecond);
                        if (isSyn) {
                            entry.getValue().callback.onVideoPositionAck(posInfo);
                        } else {
                            entry.getValue().callback.onVideoPositionChanged(posInfo);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each interface override below delegates to one private helper. Where a helper takes a
     * boolean, the Ack override passes true and the Change override passes false.
     */
    @Override
    public void onCPActiveSessionChange(String deviceID, int type, String params) {
        cpActiveSessionChange(deviceID, type, params);
    }

    @Override
    public void onCPState(String deviceID, String state, int isDLNA) {
        cpState(deviceID, state, isDLNA);
    }

    @Override
    public void onCastMode(String deviceID, int protocolType, int mode) {
        // castMode does no device lookup, so this entry point forwards even for device IDs the
        // DeviceManager does not know.
        castMode(deviceID, protocolType, mode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCastVideoDisconnected(String deviceID, int reason) {
        // Every disconnect from the cast side goes through the sequel-suppression logic. Use
        // reportDisconnectVideo to report one without it.
        castVideoDisconnected(deviceID, reason);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCastVideoFail(String deviceID, String errMsg) {
        castVideoFail(deviceID, errMsg);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCastVideoSuccess(String deviceID) {
        castVideoSuccess(deviceID);
    }

    /**
     * Always returns 0, whether or not any client was found or the callback succeeded.
     */
    @Override
    public int onCpQuit(String deviceID, String params) {
        cpQuit(deviceID, params);
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPlayRateAck(String deviceID, float rate) {
        // True selects the client's onPlayRateAck. onPlayRateChange below shares the same helper
        // with false.
        playRate(true, deviceID, rate);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPlayRateChange(String deviceID, float rate) {
        playRate(false, deviceID, rate);
    }

    @Override
    public void onPlayRateListAck(String deviceID, String rates) {
        // Shares playRateList with onPlayRateListChange. Only the boolean differs between the two
        // entry points.
        playRateList(true, deviceID, rates);
    }

    @Override
    public void onPlayRateListChange(String deviceID, String rates) {
        playRateList(false, deviceID, rates);
    }

    @Override
    public void onPlayingAdvertisement(String deviceID, int isPlaying) {
        playingAdvertisement(deviceID, isPlaying);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onSeekToed(String deviceID) {
        seekToed(deviceID);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onSequelAck(String deviceID, int typeSel) {
        // True selects onSequelAck on the client. onSequelChange passes false to the same helper.
        sequel(true, deviceID, typeSel);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onSequelChange(String deviceID, int typeSel) {
        sequel(false, deviceID, typeSel);
    }

    /**
     * Routed through the play-rate ack path. The int state is widened to a float rate, so state 2
     * reaches the client as onPlayRateAck with 2.0f.
     */
    @Override
    public void onSetPlayRateAck(String deviceID, int state) {
        playRate(true, deviceID, state);
    }

    @Override
    public void onStopVideo(String deviceID, String params) {
        stopVideo(deviceID, params);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onVideoKilled(String deviceID) {
        // Besides notifying the client, this entry point can stop remote audio and clear the
        // device token list, unlike the other thin delegates.
        videoKilled(deviceID);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onVideoMediaInfoAck(String deviceID, MetaData mMetaData) {
        // Each Ack or Change media-info event triggers a full conversion per matching client
        // through paseMediaMeta.
        vedioMediaInfo(true, deviceID, mMetaData);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onVideoMediaInfoChange(String deviceID, MetaData mMetaData) {
        vedioMediaInfo(false, deviceID, mMetaData);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onVideoPlayStateAck(String deviceID, int state) {
        videoPlayState(true, deviceID, state);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onVideoPlayStateChange(String deviceID, int state) {
        videoPlayState(false, deviceID, state);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onVideoPositionAck(String deviceID, long miniSecond) {
        videoPosition(true, deviceID, miniSecond);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onVideoPositionChanged(String deviceID, long miniSecond) {
        videoPosition(false, deviceID, miniSecond);
    }

    /**
     * Reports a disconnect without the sequel check in castVideoDisconnected. Every call with a
     * known device stops the play timer, sets status 1 and notifies drariro, whatever the reason
     * value.
     */
    public void reportDisconnectVideo(String deviceID, int reason) {
        // Unlike castVideoDisconnected, there is no entry log here. The only log before
        // notification is the unknown-device message.
        MiDevice device = mDeviceManager.getDeviceByID(deviceID);
        if (device == null) {
            Logger.i(TAG, "device is null!");
            return;
        }
        // Same stats and status steps as castVideoDisconnected, in the same order: timer first,
        // then status, then the client callback.
        StatsUtils.getInstance().stopPlayTimer(1, device.getDeviceType(),
                mDeviceManager, 1, StatsUtils.getInstance().getRefChannel(0), device.getModel(), device.getRomVersion());
        // Sets the same status as the other disconnect and fail paths. It runs before any client
        // is notified.
        DeviceStatus.getInstance().setStatus(1);
        HashMap<String, MelmeZaClientInfo> melmezaClients = mService.getMelmeZaClientMap();
        if (melmezaClients != null) {
            for (Map.Entry<String, MelmeZaClientInfo> entry : melmezaClients.entrySet()) {
                try {
                    if (TextUtils.equals(entry.getValue().id, "com.drariro.service")) {
                        // The reason is forwarded unchanged, so a -1 sent here reaches the client
                        // even while castVideoDisconnected's flag is armed, and the flag stays as
                        // it was.
                        entry.getValue().callback.onCastVideoDisconnected(deviceID, reason);
                        // Logged only after a successful binder call to that entry. A
                        // RemoteException skips this line.
                        Logger.i(TAG, "onCastVideoDisconnected callback:" + entry.getValue().id);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
