/*
 * Runs audio mirroring to several remote devices at once, keeping track of which device (by mac)
 * owns which mirror port and which mirror index, and reacting to mirror callbacks by updating
 * device lists, reporting connect state and scheduling reconnects. onPlay and reConnectMirror
 * build a "-"-joined port string with getMultiPort or getReConnectMultiPort, which also fill
 * portMap (port to mac). multiDisplayPrepared then moves the mac into indexMap (mac to index),
 * backing up any earlier index. multiDisplayConnected, multiDisplayDisConnected and
 * multiDisplayError look devices up by index or ip. startCapture prepares the capture parameters
 * that startMirror applies when it first creates the MirrorServer, and stopMirror discards that
 * server.
 */
package com.xiaomi.melmeza.mylibrary.restructure;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArraySet;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MetaInfoManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.PhoneAudioHelper;
import com.xiaomi.melmeza.mylibrary.manager.AudioManagerHelper;
import com.xiaomi.melmeza.mylibrary.manager.ReceiveStopStackManager;
import com.xiaomi.melmeza.mylibrary.manager.SyncVolumeStackManager;
import com.xiaomi.melmeza.mylibrary.mirror.AudioRecodeBean;
import com.xiaomi.melmeza.mylibrary.mirror.CmdSessionControl;
import com.xiaomi.melmeza.mylibrary.mirror.MirrorServer;
import com.xiaomi.melmeza.mylibrary.screenbox.PlayStateConfig;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.ActiveSessionRecord;
import com.xiaomi.melmeza.mylibrary.session.data.PlaybackState;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.smartplay.VideoCastCallback;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.DeviceStatus;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.VideoCastCallbackImpl;
import com.xiaomi.melmeza.mylibrary.statistic.StatsUtils;
import com.xiaomi.melmeza.mylibrary.tv.UpdatePositonPool;
import com.xiaomi.melmeza.mylibrary.utils.Constant;
import com.xiaomi.melmeza.mylibrary.utils.Iputils;
import com.xiaomi.melmeza.mylibrary.utils.MelmeZaAudioRecordSettingsHelper;
import com.xiaomi.melmeza.mylibrary.utils.ResourceLockHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

@RequiresApi(api = Build.VERSION_CODES.M)
public class MelmezaMultiDisplayManage {
    private static final String TAG = MelmezaMultiDisplayManage.class.getSimpleName();

    /**
     * Capture sample rate in Hz, handed to the capture callback or to AudioRecodeBean together
     * with channel value 12 and num.
     */
    private static final int SAMPLE_RATE = 48000;
    /**
     * Retry limit for -6 errors in multiDisplayError. reConnectNum starts at 1, so errors seen at
     * counts 1 to 5 trigger reconnects, and the sixth (count 6 > 5) reports the failure instead.
     */
    public static final int RETRYFREQUENCY = 5;
    /**
     * Passed as the audioBits argument to capture.
     */
    private static final int num = 2;
    /**
     * Connect state that multiDisplayConnected sets once a mirror connects; addMirrorIfNeed skips
     * adding a mirror for a device already in this state.
     */
    private static final int RECONNECT_MIRROR_START_STATUS = 1;

    /**
     * Handed to the MirrorServer constructor, so setmCallback must run before startMirror creates
     * the server.
     */
    private MelmezaMultiDisplayCallbackProxy mCallback;
    /**
     * Not set by the constructor; setSessionManager must run before multiDisplayConnected matches
     * a device, because that method and relayNeedPlay call it without a null check.
     */
    private ActiveAudioSessionManager mSessionManager;
    private MetaInfoManager mMetaInfoManager;
    private VideoCastCallback mVideoCastCallback;
    private VideoCastCallbackImpl mVideoCastCallbackImpl;
    /**
     * Null while no mirror is running; startMirror creates it lazily and stopMirror sets it back
     * to null.
     */
    private MirrorServer mMirrotServer;
    /**
     * Capture parameters stored by the non-restart path of startCapture and applied only when
     * startMirror creates a new server.
     */
    private AudioRecodeBean audioRecodeBean;
    /**
     * Set by stopCapture, so the next startCapture takes the restart path through the capture
     * callback, which clears it again.
     */
    private boolean isReStartCapture = false;
    /**
     * Session that the restart path of startCapture pauses before capture resumes.
     */
    private ActiveSessionRecord oldRecord = null;
    /**
     * One retry counter shared by every device, not one per mac.
     */
    private int reConnectNum = 1;
    /**
     * Uids to capture; getInputUid exposes this same set, so outside changes take effect on the
     * next startCapture.
     */
    private final ArraySet<Integer> mInputUid = new ArraySet<>();
    /**
     * Both callbacks are static, so one registration through add() is shared by every instance of
     * this class.
     */
    private static CaptureCallBack ICaptureCallBack;
    private static ReconnectCallBack IReconnectCallBack;
    /**
     * Next port to hand out. It starts at 7236, moves forward by 2 per device, and is never reset,
     * not even by clearMap.
     */
    private int mirrorPort = 7236;
    private String defaultIp = "0.0.0.0";
    /**
     * Holds a device's previous index after multiDisplayPrepared gives it a new one, so a
     * disconnect reported for the old index still resolves to the device.
     */
    private Map<String, Integer> backupIndexMap = new ConcurrentHashMap<>();
    /**
     * multi-device support
     * portMap(Map<port,mac>)
     */
    private Map<Integer, String> portMap = new ConcurrentHashMap<>();
    /**
     * multi-device support
     * indexMap(Map<mac,index>)
     */
    private Map<String, Integer> indexMap = new ConcurrentHashMap<>();
    /**
     * Macs with a reconnect in progress; only the presence of a key is checked, and the value is
     * always 1.
     */
    private Map<String, Integer> reConnectMap = new ConcurrentHashMap<>();
    /**
     * Index of the mirror that failed, stored before a reconnect so multiDisplayPrepared can
     * remove that old mirror once the new one is prepared; -1 until set.
     */
    private int mErrorIndex = -1;

    /**
     * Receives message 22 with {index, mac} and message 27 with {mac, port}; how they are handled
     * is decided by the handler.
     */
    private Handler mHandler;
    private MelmeZaAudioService mService;
    private DeviceManager mDeviceManager;
    private MelmezaClientCallBackProxy mClientCallBackProxy;
    private MelmezaSessionCtrProxy mSessionCtrProxy;
    private Context mContext;

    /**
     * May be null; every use in this class is null-checked.
     */
    private final AudioManagerHelper mAudioManagerHelper;

    /**
     * Implementation registered through add(CaptureCallBack); startCapture calls startCapture only
     * on its restart path, and stopCapture forwards the uid list to stopCapture.
     */
    public interface CaptureCallBack {

        /**
         * startCaptureRecode
         *
         * @param uidList    Audio Capture Application UidList
         * @param sampleRate AudioRecord sampleRate
         * @param channel    AudioRecord channel
         * @param audioBits  AudioRecord audioBits
         */
        void startCapture(int[] uidList, int sampleRate, int channel, int audioBits);

        /**
         * stopCaptureRecode
         *
         * @param uidList Audio Stop Application Uidlist
         */
        void stopCapture(int[] uidList);
    }

    /**
     * multiDisplayConnected calls onConnected with accessCode 1 for each device whose mirror
     * connects, without a null check, so a callback must be registered first.
     */
    public interface ReconnectCallBack {

        void onConnected(MiDevice miDevice, int accessCode);
    }

    /**
     * Replaces any capture callback registered earlier, for all instances.
     */
    public static void add(CaptureCallBack callBack) {
        MelmezaMultiDisplayManage.ICaptureCallBack = callBack;
    }

    public static void add(ReconnectCallBack callBack) {
        MelmezaMultiDisplayManage.IReconnectCallBack = callBack;
    }

    /**
     * Only stores collaborators; the context comes from connection, so connection must not be
     * null. The session manager and mirror callback are supplied later by their setters.
     */
    public MelmezaMultiDisplayManage(Handler handler, MelmeZaAudioService connection,
                                    DeviceManager manager, MelmezaClientCallBackProxy proxy,
                                    MelmezaSessionCtrProxy sessionCtrProxy, MetaInfoManager metaInfoManager,
                                    VideoCastCallback callback, VideoCastCallbackImpl impl, AudioManagerHelper helper) {
        this.mHandler = handler;
        this.mService = connection;
        this.mDeviceManager = manager;
        this.mClientCallBackProxy = proxy;
        this.mSessionCtrProxy = sessionCtrProxy;
        this.mMetaInfoManager = metaInfoManager;
        this.mVideoCastCallback = callback;
        this.mVideoCastCallbackImpl = impl;
        this.mContext = connection.getApplicationContext();
        this.mAudioManagerHelper = helper;
    }

    /**
     * Handles the disconnection of the device registered under the given index.
     *
     * @param innerMap map of device mac to mirror index
     * @param index    disconnected mirror index
     */
    private void disConnected(Map<String, Integer> innerMap, int index) {
        // Every entry is checked, so each mac mapped to this index is handled, except where the
        // early return below ends the whole method.
        for (Map.Entry<String, Integer> entry : innerMap.entrySet()) {
            if (entry.getValue() == index) {
                Logger.i(TAG, "onMultiDisplayDisConnected  key:" + Constant.getInstance().convertMac(entry.getKey()) + "  value:" + entry.getValue());
                // A device in the connected list is fully torn down; otherwise it never finished
                // connecting, and is looked up in the main list and then the error list to report
                // state 0 and drop its index.
                if (mDeviceManager.isDeviceExists(mDeviceManager.getConnectedMiDeviceList(), entry.getKey())) {
                    // Pending stop requests are discarded; multiDisplayError skips reconnecting
                    // while this stack is non-empty.
                    ReceiveStopStackManager.getInstance().getStack().clear();
                    for (MiDevice device : mDeviceManager.getConnectedMiDeviceList()) {
                        Logger.d(TAG, "ConnectedMiDeviceList:" + device.toString());
                        if (TextUtils.equals(device.getMac(), entry.getKey())) {
                            // While this mac carries a reconnect marker, the disconnect is not
                            // treated as a device loss: the marker is consumed and the method
                            // returns, leaving the device connected and skipping any remaining
                            // entries.
                            if (reConnectMap.size() > 0 && reConnectMap.get(device.getMac()) != null) {
                                Logger.i(TAG, "onMultiDisplayDisConnected reconnect disconnected no-response!");
                                reConnectMap.remove(device.getMac());
                                return;
                            }
                            // Order of teardown: release the lock, report state 0, drop the index,
                            // set state 0, push the updated device into its command session,
                            // notify, and only then remove it from the connected list.
                            ResourceLockHelper.get().releaseLockResource(device);
                            mClientCallBackProxy.reportConnectState(device, 0);
                            indexMap.remove(entry.getKey());
                            Logger.i(TAG, "ConnectedMiDeviceList:" + mDeviceManager.getConnectedMiDeviceList().size());
                            device.setDeviceConnectState(0);
                            if (mService.getCmdSessionControlMap().get(device.getMac()) != null) {
                                mService.getCmdSessionControlMap().get(device.getMac()).setDevice(device);
                            }
                            mClientCallBackProxy.deviceUpdate(device);
                            // remove item from ConnectedMiDeviceList
                            mDeviceManager.getConnectedMiDeviceList().remove(device);
                            Logger.i(TAG, "onMultiDisplayDisConnected:" + device.pritfDeviceInfo());
                            mDeviceManager.updateMiDeviceList(device);
                            if (mAudioManagerHelper != null) {
                                mAudioManagerHelper.removeAudioRemoteDevice(device);
                            }
                            // Ends the loop right after the connected list was changed, so
                            // iteration never continues over the modified list.
                            break;
                        }
                    }
                } else {
                    Logger.i(TAG, "not connected successfully device");
                    MiDevice queryDevice = null;
                    // cmdSessionError removes a device from the main list but keeps it in the
                    // session error list, so both lists are searched.
                    queryDevice = mDeviceManager.queryDeviceFromDeviceMac(mDeviceManager.getMiDeviceList(), entry.getKey());
                    if (queryDevice == null) {
                        Logger.i(TAG, "device is null");
                        queryDevice = mDeviceManager.queryDeviceFromDeviceMac(mDeviceManager.getSessionErrorDeviceList(), entry.getKey());
                    }
                    if (queryDevice != null) {
                        Logger.i(TAG, "queryDevice:" + queryDevice.pritfDeviceInfo());
                        mClientCallBackProxy.reportConnectState(queryDevice, 0);
                        indexMap.remove(entry.getKey());
                        // Unlike the connected branch, only the error list entry is removed and
                        // the main list entry is set to state 0; no lock is released and no audio
                        // device is removed.
                        mDeviceManager.removeSessionErrorDeviceList(entry.getKey());
                        mDeviceManager.updateConnected(mDeviceManager.getMiDeviceList(), 0, queryDevice.getMac());

                    } else {
                        Logger.i(TAG, "device is null..");
                    }
                }
            }
        }
    }

    /**
     * get device mac
     *
     * @param index current device index
     * @return device mac
     */
    private String getDeviceMac(int index) {
        // Returns "" when no entry holds the index, and callers pass that "" on unchecked. If
        // several macs share an index, the one found first in ConcurrentHashMap iteration order
        // wins.
        String devMac = "";
        for (Map.Entry<String, Integer> entry : indexMap.entrySet()) {
            if (entry.getValue() == index) {
                devMac = entry.getKey();
                Logger.d(TAG, "DeviceMac:" + devMac + "  index:" + entry.getValue());
                break;
            }
        }
        return devMac;
    }

    /**
     * get multiple connect port
     * multiPort="xxxx-"
     *
     * @param multiPort multi port
     * @param type      connect type used for the reference channel
     * @return the ports joined with "-"
     */
    private String getMultiPort(String multiPort, int type) {
        boolean isFind = false;
        for (MiDevice device : mDeviceManager.getCmdIngDeviceList()) {
            Logger.i(TAG, "GroupId:" + device.getGroupId());
            boolean isEmpty = TextUtils.isEmpty(device.getGroupId());
            if (!isEmpty) {
                // only the first grouped device requests the volume
                if (!isFind) {
                    isFind = true;
                    // The volume request needs a command session; if the first grouped device has
                    // none, isFind is still set, so no other device asks in this call.
                    if (mService.getCmdSessionControlMap().get(device.getMac()) != null) {
                        SyncVolumeStackManager.getInstance().addGroupId(device.getGroupId());
                        Logger.d(TAG, "obtain report device volume:" + device.getGroupId() + "  deviceMac:" + device.getMac());
                        mService.getCmdSessionControlMap().get(device.getMac()).getVolume();
                    }
                }
            }
            // When the check of local ip and mirrorPort fails, a port from getAvailableTcpPort is
            // used and numbering continues from it. Example: first device passes at 7236 giving
            // "7236-" and next 7238; if the second fails and gets 40000, the result is
            // "7236-40000-" and mirrorPort becomes 40002.
            if (!Iputils.checkIpPort(Constant.getInstance().getLocalIp(device, mContext), mirrorPort)) {
                mirrorPort = Iputils.getAvailableTcpPort();
            }
            multiPort += (mirrorPort) + "-";
            portMap.put(mirrorPort, device.getMac());
            Logger.i(TAG, "multiPort:" + multiPort + ";   mirrorPort:" + mirrorPort);
            // Two ports per device; because mirrorPort is a field, a later call continues from
            // here rather than from 7236.
            mirrorPort += 2;
            // The ref channel is derived from type and stored on the device first, because both
            // stats calls read it back from the device.
            device.setRef_channel(StatsUtils.getInstance().getRefChannel(type));
            StatsUtils.getInstance().connectStats("start_connect", -111, false, device.getDeviceType(),
                    mDeviceManager, device.getRef_channel(), 0, "", device);

            StatsUtils.getInstance().activeMelmezaStats(device.getGroupId(), device.getDeviceType(),
                    mDeviceManager, device.getRef_channel(), 0);
        }
        return multiPort;
    }

    /**
     * Reconnect variant of getMultiPort: no volume request, the existing ref channel is kept, a
     * failed port check only skips ahead by 2 without checking the skipped-to port again (7240
     * fails, 7242 is used, next is 7244), and "start_connect" is logged only for devices not in
     * the reconnect list.
     */
    private String getReConnectMultiPort(String multiPort) {
        for (MiDevice device : mDeviceManager.getCmdIngDeviceList()) {
            if (!Iputils.checkIpPort(Constant.getInstance().getLocalIp(device, mContext), mirrorPort)) {
                mirrorPort += 2;
            }
            multiPort += mirrorPort + "-";

            portMap.put(mirrorPort, device.getMac());
            Logger.i(TAG, "no group multiPort:" + multiPort + ";   mirrorPort:" + mirrorPort);
            mirrorPort += 2;
            if (!mDeviceManager.isReconnectDeviceExists(device)) {
                StatsUtils.getInstance().connectStats("start_connect", -111, false, device.getDeviceType(),
                        mDeviceManager, device.getRef_channel(), 0, "", device);
            }
            StatsUtils.getInstance().activeMelmezaStats(device.getGroupId(), device.getDeviceType(),
                    mDeviceManager, device.getRef_channel(), 0);
        }
        return multiPort;
    }

    /**
     * Linear scan of the values; a null map gives false. Each Integer is unboxed for the
     * comparison, so the match is by value.
     */
    private boolean isIndexExists(Map<String, Integer> map, int index) {
        if (map == null) {
            Logger.i(TAG, "isIndexExists map == null");
            return false;
        }
        for (Integer itemIndex : map.values()) {
            if (itemIndex == index)
                return true;
        }
        return false;
    }

    /**
     * Same result as a key lookup with TextUtils.equals; a null key never matches because
     * ConcurrentHashMap holds no null keys.
     */
    private boolean isIndexKeyExists(String key) {
        if (indexMap == null) {
            Logger.i(TAG, "isIndexKeyExists indexMap == null");
            return false;
        }
        for (String inKey : indexMap.keySet()) {
            if (TextUtils.equals(inKey, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If a stored PlayStateConfig asks for playback, local play resumes once and the config is
     * cleared, so later connections do not replay it.
     */
    private void relayNeedPlay() {
        Logger.i(TAG, "relayNeedPlay.");
        PlayStateConfig stateConfig = Constant.getInstance().getPlayStateConfig();
        if (stateConfig != null) {
            Logger.d(TAG, "PlayStateConfig:" + stateConfig.getDeviceId());
            if (stateConfig.isNeedPlayed()) {
                mSessionManager.LocalPlay();
                Constant.getInstance().setPlayStateConfig(null);
            }
        } else {
            Logger.d(TAG, "playstateconfig is null.");
        }
    }

    /**
     * Starts the shared position timer only when it is not already running, so each further
     * connection does not add another timer.
     */
    private void sendPosTask() {
        Logger.i(TAG, "isStartTimered:" + UpdatePositonPool.getInstance().isStartTimered());
        if (!UpdatePositonPool.getInstance().isStartTimered()) {
            UpdatePositonPool.getInstance().startTimer();
        }
    }

    /**
     * Synchronized per instance; the server is read once into a local, so the null check and both
     * calls use the same server even if stopMirror clears the field meanwhile. The mirror at the
     * device's current index is deleted before the new port is added, and portMap already maps
     * that port to the mac.
     */
    private synchronized void updateMirrorIfNeed(@NonNull String deviceMac, @NonNull String mirrorPort) {
        Objects.requireNonNull(deviceMac);
        Objects.requireNonNull(mirrorPort);
        MirrorServer currentMirrorServer = mMirrotServer;
        if (currentMirrorServer == null) {
            Logger.i(TAG, "currentMirrorServer is null, ignore!");
            return;
        }
        Integer oldIndex = indexMap.get(deviceMac);
        if (oldIndex != null) {
            Logger.i(TAG, String.format(Locale.getDefault(), "oldIndex is [%d], delete Mirror", oldIndex));
            currentMirrorServer.deleteMirror(oldIndex);
        }
        currentMirrorServer.addMirror(mirrorPort, portMap);
    }

    /**
     * Skips devices already in state 1. Otherwise updateMirrorIfNeed replaces the mirror; a mac
     * unknown to the device manager is ignored.
     */
    private void addMirrorIfNeed(@NonNull String deviceMac, @NonNull String mirrorPort) {
        Objects.requireNonNull(deviceMac);
        Objects.requireNonNull(mirrorPort);

        MiDevice reconnectDevice = mDeviceManager.getDeviceByMac(deviceMac);
        if (reconnectDevice == null) {
            Logger.i(TAG, "reconnect device is null, ignore");
            return;
        }
        int deviceConnectState = reconnectDevice.getDeviceConnectState();
        if (deviceConnectState == RECONNECT_MIRROR_START_STATUS) {
            Logger.i(TAG, "this device has connected, ignore addMirror!");
        } else {
            updateMirrorIfNeed(deviceMac, mirrorPort);
        }
    }


    //#####################################  other module call ###########################################

    public void clearMap() {
        // reConnectMap, mirrorPort and mErrorIndex are left unchanged.
        portMap.clear();
        indexMap.clear();
        backupIndexMap.clear();
    }

    /**
     * Handles a command-channel error: records the device as errored, optionally queues it for
     * reconnect, removes it from every device list, stops its mirror and closes its command
     * session.
     */
    public void cmdSessionError(MiDevice mDevice, boolean isFirst) {
        Logger.i(TAG, "statCommandChannel onError:" + mDevice.pritfDeviceInfo());
        // The device is kept in the error list because it is removed from the main list below, and
        // disConnected and multiDisplayError search the error list as a fallback.
        if (!mDeviceManager.isDeviceExists(mDeviceManager.getSessionErrorDeviceList(), mDevice.getMac())) {
            mDeviceManager.getSessionErrorDeviceList().add(mDevice);
            Logger.i(TAG, "SessionErrorDeviceList:" + mDeviceManager.getSessionErrorDeviceList().size());
        } else {
            mDeviceManager.updateSessionErrorMiDevice(mDevice);
        }
        //video
        if (TextUtils.equals(DeviceStatus.getInstance().getDeviceId(), mDevice.getMac())
                && mVideoCastCallbackImpl.getCastState() == 1) {
            // Only when this device is the current video target and cast state is 1 are both video
            // listeners told of the disconnect with code -1, the first by uuid and the second by
            // mac.
            mVideoCastCallback.onCastVideoDisconnected(mDevice.getUuid(), -1);
            mVideoCastCallbackImpl.onCastVideoDisconnected(mDevice.getMac(), -1);
        }
        for (MiDevice miDevice : mDeviceManager.getMiDeviceList()) {
            if (mDevice.getMac().equals(miDevice.getMac())) {
                Logger.i(TAG, "local playbackState:" + PlaybackState.getInstance().getState());
                Logger.i(TAG, "connectState:" + miDevice.getDeviceConnectState());

                //Whether to reconnect
                if (miDevice.getDeviceConnectState() == 1 && PlaybackState.getInstance().getState() == 3) {
                    // Queued for reconnect only if it was connected (state 1) while local playback
                    // state was 3. Being in the reconnect list later suppresses connect stats and
                    // the -6 retry path in multiDisplayError.
                    mDeviceManager.addReconnectDevice(mDevice);
                    Logger.i(TAG, "addReconnectDevice:" + mDevice.pritfDeviceInfo());
                    long currentTimeMillis = System.currentTimeMillis();
                    //record reconnect time
                    mDeviceManager.getReConnectTimeMap().put(mDevice.getMac(), currentTimeMillis);
                }
                Logger.i(TAG, "find lost devices:" + Constant.getInstance().convertMac(mDevice.getMac()));
                // deviceLost is not reported when isGroupIdExistTwoSame holds for the device's
                // group id.
                if (mDeviceManager.isGroupIdExistTwoSame(mDevice.getGroupId())) {
                    Logger.i(TAG, "not the last one stereo");
                } else {
                    mClientCallBackProxy.deviceLost(mDevice.getUuid());
                }
                // Only the first main-list entry with this mac is removed from the device lists
                // and audio devices, because of the break below.
                mDeviceManager.removeLyraDevice(miDevice);
                mDeviceManager.removeMiDevice(miDevice);
                mDeviceManager.removeConnectedMiDevice(miDevice);
                if (mAudioManagerHelper != null) {
                    mAudioManagerHelper.removeAudioRemoteDevice(miDevice);
                }
                Logger.i(TAG, "remove device success!");
                break;
            }
        }
        // Deletes only this device's mirror, or stops the whole server if its index is the only
        // one. The indexMap entry stays until a disconnect callback removes it.
        stopSingleMirror(mDevice);
        // Closes and forgets the command session and mac mapping, then hands the updated map to
        // the position pool; any exception is printed and not rethrown.
        try {
            CmdSessionControl control = mService.getCmdSessionControlMap().get(mDevice.getMac());
            if (control != null) {
                control.closeCmdSession();
            } else {
                Logger.i(TAG, "CmdSessionControl is null.");
            }
            mService.getCmdSessionControlMap().remove(mDevice.getMac());
            if (!TextUtils.isEmpty(mDevice.getMac())) {
                mService.getMacToFromMap().remove(mDevice.getMac());
            }
            Logger.i(TAG, "remove cdmsession:" + Constant.getInstance().convertMac(mDevice.getMac()) + "  uuid:" + mDevice.getUuid());
            UpdatePositonPool.getInstance().setCmdSessionControlMap(mService.getCmdSessionControlMap());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the mirror at index without touching indexMap. Example: {A:0, B:1} and index 1
     * deletes that mirror; {A:0} and index 0 calls stopMirror, which also ends audio optimization;
     * an unknown index changes nothing.
     */
    public void disconnectMirrorPhoneControl(int index, String deviceMac) {
        Logger.i(TAG, "disconnectMirrorPhoneControl.");
        if (mMirrotServer != null) {
            if (isIndexExists(indexMap, index)) {
                if (indexMap.size() > 1) {
                    mMirrotServer.deleteMirror(index);
                } else {
                    stopMirror();
                }
            } else {
                Logger.i(TAG, "index non-existent");
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Integer> getIndexMap() {
        return indexMap;
    }

    /**
     * Returns the live set that startCapture reads.
     */
    public ArraySet<Integer> getInputUid() {
        return mInputUid;
    }

    public int getmErrorIndex() {
        return mErrorIndex;
    }

    /**
     * Matches the connecting ip against the main device list; only the first device with that ip
     * is handled.
     */
    public void multiDisplayConnected(int index, String ip) {
        Logger.i(TAG, "onMultiDisplayConnected index:" + index + ".");
        boolean matched = false;
        for (MiDevice device : mDeviceManager.getMiDeviceList()) {
            if (device.getIp().equals(ip)) {
                matched = true;
                //WhetherReconnect
                if (reConnectMap.size() > 0 && reConnectMap.get(device.getMac()) != null) {
                    // Clearing the marker on success stops a later disconnect of this device from
                    // being swallowed by disConnected.
                    Logger.i(TAG, "onMultiDisplayConnected reconnect success!");
                    reConnectMap.remove(device.getMac());
                }
                StatsUtils.getInstance().stopConnectTimer(1, device.getDeviceType(), mDeviceManager, 0,
                        "connect_success", device.getModel(), device.getRomVersion());
                Logger.d(TAG, "修改前:" + device.toString());
                // The mac-to-index entry is written again here after multiDisplayPrepared, so the
                // index reported on connect wins.
                indexMap.put(device.getMac(), index);
                Logger.i(TAG, "indexMap:" + device.getName() + "  " + index);
                mClientCallBackProxy.deviceConnectStateChange(device.getUuid(), 1);
                // Connect state 1 is set after the state-change callback and before setDevice,
                // deviceUpdate and synPlayState, which receive the updated device.
                device.setDeviceConnectState(1);
                mSessionCtrProxy.setDevice(device);
                mClientCallBackProxy.deviceUpdate(device);
                mSessionCtrProxy.synPlayState(device);
                if (!mDeviceManager.isDeviceExists(mDeviceManager.getConnectedMiDeviceList(), device.getMac())) {
                    mDeviceManager.getConnectedMiDeviceList().add(device);
                }
                if (mAudioManagerHelper != null) {
                    mAudioManagerHelper.addAudioRemoteDevice(device);
                    if (!mDeviceManager.getDeviceTokenList().isEmpty()) {
                        if (!mAudioManagerHelper.isModeInCall()) {
                            // Since && binds tighter than ||, remote audio stops when there is no
                            // top session but some active uid, or when more than one uid is
                            // active; in a call it always stops. All of this happens only while
                            // the device token list is non-empty.
                            if (mSessionManager != null && (mSessionManager.getTopActiveSessionRecord() == null
                                    && !mAudioManagerHelper.getActiveUidList().isEmpty()
                                    || mAudioManagerHelper.getActiveUidList().size() > 1)) {
                                mAudioManagerHelper.stopAudioRemoteDevice();
                            }
                        } else {
                            mAudioManagerHelper.stopAudioRemoteDevice();
                        }
                    }
                }
                Logger.i(TAG, "ConnectedMiDeviceList:" + mDeviceManager.getConnectedMiDeviceList().size());
                // Relies on mSessionManager having been set.
                mMetaInfoManager.setMetaInfo(mSessionManager, device, mService.getCmdSessionControlMap(),
                        mDeviceManager.getDeviceState(mSessionManager.getLocalPlayState()));
                if (!mDeviceManager.isReconnectDeviceExists(device)) {
                    StatsUtils.getInstance().connectStats("connect_success", -111, false, device.getDeviceType(),
                            mDeviceManager, device.getRef_channel(), 0, "", device);
                }
                // A set needPos starts the position timer only when it is "1"; an empty one starts
                // it only for device types 2 and 16. Example: type 2 with needPos "0" starts no
                // timer.
                if (!TextUtils.isEmpty(device.getNeedPos())) {
                    if (TextUtils.equals(device.getNeedPos(), "1") && device.getDeviceConnectState() == 1) {
                        sendPosTask();
                    }
                } else {
                    if (device.getDeviceType() == 2 || device.getDeviceType() == 16) {
                        if (device.getDeviceConnectState() == 1) {
                            sendPosTask();
                        }
                    }
                }
                /**
                 * relay support
                 */
                relayNeedPlay();
                Logger.i(TAG, "onMultiDisplayConnected:" + device.pritfDeviceInfo());
                // The static reconnect callback must be registered.
                IReconnectCallBack.onConnected(device, 1);
                break;
            }
        }
        // no device owns this ip: ask the handler to stop the mirror at this index
        if (!matched && index > 0) {
            // Only indexes above 0 are sent for cleanup; an unmatched ip at index 0 falls through
            // to powerWaste. The mac is "" when the index is unknown.
            Logger.i(TAG, "index:" + index + " and ip:" + Constant.convertIp(ip) + " not match.");
            String deviceMac = getDeviceMac(index);
            if (mHandler != null) {
                Object object[] = new Object[]{index, deviceMac};
                mHandler.obtainMessage(22, object).sendToTarget();
            }
            // Returning here skips powerWaste and the device-limit check.
            return;
        }
        mService.powerWaste();
        // With more than 8 connected devices, only the first listed device is stopped, because of
        // the break.
        if (mDeviceManager.getConnectedMiDeviceList().size() > 8) {
            Logger.i(TAG, "cast connect beyond limit");
            for (MiDevice device : mDeviceManager.getConnectedMiDeviceList()) {
                Logger.d(TAG, "device:" + device.toString());
                stopCast(new String[]{device.getUuid()});
                break;
            }
        }
        Logger.i(TAG, "onMultiDisplayConnected finish");
    }

    public void multiDisplayDisConnected(int index) {
        Logger.i(TAG, "onMultiDisplayDisConnected indexMap:" + indexMap.size());
        if (indexMap != null) {
            for (int indexValue : indexMap.values()) {
                Logger.i(TAG, "indexValue:" + indexValue);
            }
        }
        // indexMap is checked first, then the backup map, so an index that multiDisplayPrepared
        // replaced still resolves; entries in the backup map are never removed here.
        if (isIndexExists(indexMap, index)) {
            StatsUtils.getInstance().onDeviceDisconnect(indexMap, index);
            disConnected(indexMap, index);
        } else if (isIndexExists(backupIndexMap, index)) {
            StatsUtils.getInstance().onDeviceDisconnect(backupIndexMap, index);
            disConnected(backupIndexMap, index);
        } else {
            Logger.i(TAG, "index abnormal");
        }
        for (MiDevice device : mDeviceManager.getConnectedMiDeviceList()) {
            Logger.d(TAG, "ConnectedMiDeviceList 修改后:" + device.toString());
        }
        // When no index is left, the whole server is stopped. A disconnect swallowed for a
        // reconnect leaves the entry in place.
        if (indexMap.isEmpty()) {
            stopMirror();
        }
    }

    public void multiDisplayError(int errorCode, int index, int extra) {
        Logger.i(TAG, "onMultiDisplayError indexMap:" + indexMap.size() + "    errorCode:" + errorCode);
        // The mac is "" for an unknown index, and that "" is still passed to updateConnected.
        String deviceMac = getDeviceMac(index);
        Logger.i(TAG, "deviceMac:" + Constant.getInstance().convertMac(deviceMac));
        //update device connection state
        mDeviceManager.updateConnected(mDeviceManager.getMiDeviceList(), -2, deviceMac);
        MiDevice queryDevice = mDeviceManager.queryDeviceFromDeviceMac(mDeviceManager.getMiDeviceList(), deviceMac);
        if (queryDevice == null) {
            Logger.i(TAG, "device is null");
            queryDevice = mDeviceManager.queryDeviceFromDeviceMac(mDeviceManager.getSessionErrorDeviceList(), deviceMac);
        }
        // An unknown device gets no stats or reporting, only the cleanup message with {index,
        // mac}.
        if (queryDevice == null) {
            Logger.i(TAG, "device==null");
            if (mHandler != null) {
                Object object[] = new Object[]{index, deviceMac};
                mHandler.obtainMessage(22, object).sendToTarget();
            }
        } else {
            StatsUtils.getInstance().stopConnectTimer(1, queryDevice.getDeviceType(), mDeviceManager, 0,
                    "connect_fail", queryDevice.getModel(), queryDevice.getRomVersion());
            String state;
            // The stats label depends only on whether the connect recorder still has an entry for
            // this mac.
            if (StatsUtils.getInstance().getConnectRecorderMap().containsKey(queryDevice.getMac())) {
                state = "connect_fail";
            } else {
                state = "connection_drop";
            }
            if (!mDeviceManager.isReconnectDeviceExists(queryDevice)) {
                StatsUtils.getInstance().connectStats(state, errorCode, true, queryDevice.getDeviceType(),
                        mDeviceManager, queryDevice.getRef_channel(), 0, "", queryDevice);
            }

            // a stop request is pending, so do not reconnect
            if (!ReceiveStopStackManager.getInstance().isEmpty()) {
                // A pending stop request wins over reconnecting and resets the retry count to 1.
                Logger.i(TAG, "onMultiDisplayError stop reConnect");
                reConnectNum = 1;
                mClientCallBackProxy.reportConnectState(queryDevice, errorCode);
                if (mHandler != null) {
                    Object object[] = new Object[]{index, deviceMac};
                    mHandler.obtainMessage(22, object).sendToTarget();
                }
            } else {
                Logger.i(TAG, "onMultiDisplayError:" + queryDevice.pritfDeviceInfo());
                // Retries apply only to -6 errors on devices not already in the reconnect list.
                // Trace: counts 1 to 5 reconnect, and each adds 1; at 6 the failure is reported,
                // the mirror is removed, the count is set to 0 and then incremented back to 1.
                if (errorCode == -6 && !mDeviceManager.isReconnectDeviceExists(queryDevice)) {
                    if (reConnectNum > RETRYFREQUENCY) {
                        Logger.i(TAG, "reConnect timeout:");
                        mClientCallBackProxy.reportConnectState(queryDevice, errorCode);
                        disconnectMirrorPhoneControl(index, deviceMac);
                        reConnectNum = 0;
                    } else {
                        // Stored so multiDisplayPrepared can delete the failed mirror after the
                        // new one is prepared.
                        setmErrorIndex(index);
                        reConnectMirror(queryDevice.getMac());
                        Logger.i(TAG, "reConnect mirror:" + reConnectNum);
                    }
                    reConnectNum++;
                } else {
                    // Any other error is reported, the mirror is sent for cleanup, and the device
                    // leaves the reconnect list.
                    mClientCallBackProxy.reportConnectState(queryDevice, errorCode);
                    if (mHandler != null) {
                        Object object[] = new Object[]{index, deviceMac};
                        mHandler.obtainMessage(22, object).sendToTarget();
                    }
                    if (mDeviceManager.isReconnectDeviceExists(queryDevice)) {
                        mDeviceManager.removeReconnectDevice(queryDevice);
                    }
                }
            }
        }
    }

    /**
     * Accepts a prepared mirror only if its port was handed out by getMultiPort or
     * getReConnectMultiPort and the server exists; otherwise the mirror at index is deleted.
     */
    public void multiDisplayPrepared(int index, int port) {
        Logger.i(TAG, "onMultiDisplayPrepared index:" + index + "  port:" + port);
        if (!TextUtils.isEmpty(portMap.get(port)) && mMirrotServer != null) {
            String deviceMac = portMap.get(port);
            Logger.i(TAG, "deviceMac:" + Constant.getInstance().convertMac(deviceMac));
            // The device is marked -1 while its mirror is prepared but not yet connected.
            mDeviceManager.updateConnected(mDeviceManager.getMiDeviceList(), -1, deviceMac);
            // The port is removed, so a second prepare for the same port takes the invalid branch.
            portMap.remove(port);
            //back up the previous index of this device
            if (isIndexKeyExists(deviceMac)) {
                int backupIndex = indexMap.get(deviceMac);
                Logger.i(TAG, "onMultiDisplayPrepared backupIndex:" + backupIndex);
                backupIndexMap.put(deviceMac, backupIndex);
            }
            indexMap.put(deviceMac, index);
            Object object[] = new Object[]{deviceMac, port};
            mHandler.obtainMessage(27, object).sendToTarget();
            if (mMirrotServer != null) {
                int mirrorNum = mMirrotServer.getMirrorNums();
                Logger.i(TAG, "onMultiDisplayPrepared mirrorNums:" + mirrorNum);
                Logger.i(TAG, "onMultiDisplayPrepared ConnectedMiDeviceList:" + mDeviceManager.getConnectedMiDeviceList().size());
                // A count mismatch is only logged. With exactly one mirror, the connected list is
                // cleared, so entries left from earlier mirrors are dropped.
                if (mirrorNum != -1 && mirrorNum > 0) {
                    if (!(mDeviceManager.getConnectedMiDeviceList().size() == mirrorNum - 1)) {
                        Logger.i(TAG, "onMultiDisplayPrepared ConnectedMiDeviceList!=mirrorNums-1");
                    }
                    if (mirrorNum == 1) {
                        mDeviceManager.getConnectedMiDeviceList().clear();
                        Logger.i(TAG, "onMultiDisplayPrepared clear ConnectedMiDeviceList");
                    }
                }
            }
            //reconnect
            if (reConnectMap.size() > 0 && reConnectMap.get(deviceMac) != null) {
                // During a reconnect, the mirror at the stored error index is removed; with the
                // default -1 no index matches and nothing is deleted.
                Logger.i(TAG, "onMultiDisplayPrepared reconnect");
                disconnectMirrorPhoneControl(getmErrorIndex(), deviceMac);
            }
        } else {
            Logger.i(TAG, "port is invalid.");
            if (mMirrotServer != null) {
                mMirrotServer.deleteMirror(index);
            }
        }
    }

    /**
     * start mirror
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onPlay(String[] uuidArray, String playIp, int type) {
        // A session counts as new whenever no index is recorded, even if a server exists; only
        // then does capture start before the mirror.
        boolean newCreate = indexMap.isEmpty();
        Logger.i(TAG, "MSG_ONPLAY newCreate:" + newCreate);
        for (String uuid : uuidArray) {
            Logger.i(TAG, "uuid:" + uuid);
            // One connect timer and one sound timer are started per uuid.
            StatsUtils.getInstance().startConnectTimer(1);
            StatsUtils.getInstance().startSoundTimer(2);
        }
        //optimizng audio startTime
        MelmeZaAudioRecordSettingsHelper.openMelmeZaOptimize(mService);
        Constant.getInstance().setMelmezaAudioCastConnected(mContext);
        String multiPort = "";
        String tempMultiPort = "";
        if (!newCreate) {//has playing
            Logger.i(TAG, "it's already playing");
            mDeviceManager.getDevices(uuidArray);
            //group list is 0
            if (mDeviceManager.getCmdIngDeviceList().size() == 0) {
                Logger.i(TAG, "cmdIngDeviceList size 0");
                return;
            }
            multiPort = getMultiPort(multiPort, type);
            if (!TextUtils.isEmpty(multiPort)) {
                // The trailing "-" is trimmed, for example "7236-7238-" becomes "7236-7238", and
                // each part is then added to the running server.
                multiPort = multiPort.substring(0, multiPort.lastIndexOf("-"));
            }
            Logger.i(TAG, "multiPort substring after:" + multiPort);
            if (mMirrotServer != null) {
                List<String> resultList = Arrays.asList(multiPort.split("-"));
                Logger.i(TAG, "resultList:" + resultList.size());
                for (int j = 0; j < resultList.size(); j++) {
                    Logger.i(TAG, "val:" + resultList.get(j));
                    if (!TextUtils.isEmpty(resultList.get(j))) {
                        mMirrotServer.addMirror(resultList.get(j), portMap);
                    } else {
                        Logger.i(TAG, "port is empty!");
                    }
                }
            } else {
                startMirror(multiPort, playIp, portMap);
            }
        } else { //first play
            // Capture is set up before startMirror so the server is created with audioRecodeBean;
            // if stopCapture ran earlier, the restart path is taken instead and the bean is not
            // refreshed.
            startCapture(null);
            Logger.i(TAG, "first play");
            mDeviceManager.getDevices(uuidArray);
            if (mDeviceManager.getCmdIngDeviceList().size() == 0) {
                Logger.i(TAG, "cmdIngDeviceList size 0");
                return;
            }
            tempMultiPort = getMultiPort(multiPort, type);
            // No empty check is needed: the list is non-empty, and every device appends "port-",
            // so lastIndexOf never returns -1.
            multiPort = tempMultiPort.substring(0, tempMultiPort.lastIndexOf("-"));
            Logger.i(TAG, "multiPort substring after:" + multiPort);
            startMirror(multiPort, playIp, portMap);
        }
        StatsUtils.getInstance().setPlaySource(mDeviceManager, mService.getCmdSessionControlMap());
    }

    public void reConnectMirror(String mac) {
        // The marker is set before anything else, so disConnected, multiDisplayPrepared and
        // multiDisplayConnected all see the reconnect in progress.
        reConnectMap.put(mac, 1);
        String multiPort = "";
        Logger.i(TAG, "reConnectMirror:" + Constant.getInstance().convertMac(mac));
        mDeviceManager.getDevicesFromMac(new String[]{mac});
        //group list is 0
        if (mDeviceManager.getCmdIngDeviceList().size() == 0) {
            Logger.i(TAG, "cmdIngDeviceList size 0");
            return;
        }
        multiPort = getReConnectMultiPort(multiPort);
        // Safe to trim because at least one "port-" was appended.
        multiPort = multiPort.substring(0, multiPort.lastIndexOf("-"));
        Logger.i(TAG, "multiPort substring after:" + multiPort);
        // With a running server, each port goes through addMirrorIfNeed for this mac; otherwise a
        // new server is started with an empty playIp.
        if (mMirrotServer != null) {
            List<String> resultList = Arrays.asList(multiPort.split("-"));
            Logger.i(TAG, "resultList:" + resultList.size());
            for (int j = 0; j < resultList.size(); j++) {
                Logger.i(TAG, "val:" + resultList.get(j));
                if (!TextUtils.isEmpty(resultList.get(j))) {
                    addMirrorIfNeed(mac, resultList.get(j));
                } else {
                    Logger.i(TAG, "port is empty!");
                }
            }
        } else {
            startMirror(multiPort, "", portMap);
        }
        Logger.i(TAG, "reConnectMirror end:" + Constant.getInstance().convertMac(mac));
    }

    public void setRecord(ActiveSessionRecord record) {
        // This record is paused on the next restart of capture.
        oldRecord = record;
    }

    public void setSessionManager(ActiveAudioSessionManager manager) {
        mSessionManager = manager;
    }

    public void setmCallback(MelmezaMultiDisplayCallbackProxy proxy) {
        // Must be set before startMirror creates a server.
        this.mCallback = proxy;
    }

    public void setmErrorIndex(int mErrorIndex) {
        this.mErrorIndex = mErrorIndex;
    }

    /**
     * Starts or restarts the audio capture.
     *
     * @param record session record that replaces the previous one on restart
     */
    public void startCapture(ActiveSessionRecord record) {
        // Copies the uid set into an array.
        int[] uidArray = new int[mInputUid.size()];
        for (int i = 0; i < uidArray.length; i++) {
            uidArray[i] = mInputUid.valueAt(i);
        }

        // An empty set becomes {0}. Outside the restart path, the array is only stored in a new
        // AudioRecodeBean for startMirror.
        if (uidArray.length == 0) {
            uidArray = new int[]{0};
        }
        Logger.i(TAG, "startCapture...uid:" + mInputUid.toString());
        //restart record
        if (isReStartCapture && ICaptureCallBack != null) {
            // Restart path: mute the stream, pause the old session, swap in the new record, ask
            // the callback to start capture, clear the flag, then unmute through the handler 1000
            // ms later.
            PhoneAudioHelper.getInstance(mContext).setStreamMute(true);
            Logger.i(TAG, "set mute");
            if (oldRecord != null) {
                // One specific package is paused through its audio media controller; every other
                // app is paused through its transport controls.
                if (TextUtils.equals("com.tencent.qqmusic", oldRecord.getPackageName())) {
                    oldRecord.getAudioMediaController().pause();
                } else {
                    oldRecord.getMediaController().getTransportControls().pause();
                }
                Logger.i(TAG, "oldRecordPause:" + oldRecord.getPackageName());
            }
            // A null record keeps the previous one, so onPlay's startCapture(null) does not clear
            // it.
            if (record != null) {
                oldRecord = record;
                Logger.i(TAG, "replace oldRecord 1");
            }
            ICaptureCallBack.startCapture(uidArray, SAMPLE_RATE, 12, num);
            isReStartCapture = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "recovery mute");
                    PhoneAudioHelper.getInstance(mContext).setStreamMute(false);
                }
            }, 1000);
        } else {
            //start record
            audioRecodeBean = new AudioRecodeBean(uidArray, SAMPLE_RATE, 12, num);
        }
    }

    public void startMirror(String multiPort, String playIp, Map<Integer, String> ports) {
        Logger.i(TAG, "startMirror.");
        // An empty port string starts nothing.
        if (TextUtils.isEmpty(multiPort)) {
            Logger.i(TAG, "port is null");
            return;
        }
        if (mMirrotServer == null) {
            // The new server gets mCallback and, if capture was prepared, its parameters; it is
            // started with the fixed 7236 whatever mirrorPort is now.
            mMirrotServer = new MirrorServer(mService, mCallback);
            if (audioRecodeBean != null) {
                Logger.i(TAG, "setAudioRecordParams.");
                mMirrotServer.setAudioRecordParams(audioRecodeBean.getUidList(),
                        audioRecodeBean.getSampleRate(),
                        audioRecodeBean.getChannel(),
                        audioRecodeBean.getAudioBits());
            } else {
                Logger.i(TAG, "audioRecodeBean is null object");
            }
            mMirrotServer.start(defaultIp, 7236, multiPort, playIp, ports);
        } else {
            Logger.i(TAG, "startMirror already start.");
            Logger.i(TAG, "multiPort substring after:" + multiPort);
            // With a server already running, each port is added to it using the portMap field, not
            // the ports argument.
            List<String> resultList = Arrays.asList(multiPort.split("-"));
            Logger.i(TAG, "resultList:" + resultList.size());
            for (int j = 0; j < resultList.size(); j++) {
                Logger.i(TAG, "val:" + resultList.get(j));
                if (!TextUtils.isEmpty(resultList.get(j))) {
                    mMirrotServer.addMirror(resultList.get(j), portMap);
                } else {
                    Logger.i(TAG, "port is empty!");
                }
            }
        }
        Logger.i(TAG, "startMirror end.");
    }

    public void stopCapture(int[] uidList) {
        Logger.i(TAG, "stopCapture...uid:" + Arrays.toString(uidList));
        // The flag is set before the null check, so even a null list makes the next startCapture
        // take the restart path.
        isReStartCapture = true;
        if (uidList == null) {
            Logger.i(TAG, "uidList is null object");
            return;
        } else {
            for (int uid : uidList) {
                Logger.i(TAG, "uid:" + uid);
            }
        }
        if (ICaptureCallBack != null) {
            ICaptureCallBack.stopCapture(uidList);
        }
    }

    public void stopCast(String[] uuids) {
        if (uuids != null) {
            for (String uuid : uuids) {
                // Each uuid is pushed onto the stop stack first, which makes multiDisplayError
                // skip reconnecting while the request is pending.
                ReceiveStopStackManager.getInstance().addDevice(uuid);
                Logger.i(TAG, "receivestopstack:" + ReceiveStopStackManager.getInstance().getStack().size());
            }
        }
        mDeviceManager.getDevices(uuids);
        // Mirrors are stopped one by one. Indexes are not removed here, so with {A:0, B:1} both
        // calls delete their mirror, and the whole server stops later, when the disconnect
        // callbacks empty indexMap.
        for (MiDevice device : mDeviceManager.getCmdIngDeviceList()) {
            Logger.d(TAG, "cmdIngDeviceList:" + device.toString());
            stopSingleMirror(device);
        }
    }

    public void stopMirror() {
        Logger.i(TAG, "stopMirror start.");
        if (mMirrotServer != null) {
            Logger.i(TAG, "stopMirror ing.");
            // The field is cleared so the next startMirror creates a fresh server.
            mMirrotServer.stop();
            mMirrotServer = null;
        }
        //optimizng audio endTime
        MelmeZaAudioRecordSettingsHelper.closeMelmeZaOptimize(mContext);
        Constant.getInstance().setMelmezaAudioCastDisconnected(mContext);
        Logger.i(TAG, "stopMirror end.");
    }

    public void stopSingleMirror(MiDevice device) {
        Logger.i(TAG, "stopSingleMirror.");
        // Acts only when the server exists and the device has an index; the last remaining index
        // stops the whole server instead of deleting one mirror.
        if (mMirrotServer != null && indexMap.get(device.getMac()) != null) {
            int index = indexMap.get(device.getMac());
            Logger.i(TAG, "MSG_ONSTOP index:" + index);
            if (indexMap.size() > 1) {
                mMirrotServer.deleteMirror(index);
            } else {
                stopMirror();
            }
        } else {
            Logger.i(TAG, "mMirrotServer is null or index is null");
        }
        Logger.i(TAG, "stopSingleMirror end.");
    }

}
