/*
 * Adapts a MelmeZaClient SDK instance to the app's CastDeviceControl interface and sends SDK
 * events back out to the app. Most interface methods call the SDK at once on the caller's thread
 * and return its result. Play, stop, video relay and video stop are instead wrapped into messages
 * for CommandHandler on its own HandlerThread, and they return 0 at once. SDK events arrive in the
 * MelmeZaClientCallback overrides, which pass them to mCallback (set by initAsync, cleared by
 * unInit) and/or mVideoCallback (set by setVideoCallBack). A VideoTimeoutController is armed when
 * a relay or video stop is sent and disarmed by the SDK's video result callbacks; when it expires
 * it calls back into onRelayVideoTimeout or onStopVideoTimeout.
 */
package com.miui.miplay.audio.service.melmeza.impl;

import melmeza.device.CachedMelmeZaDevice;
import melmeza.device.MelmeZaDeviceAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sellero.CastDeviceControl;
import app.sellero.VideoControl;
import app.melmeza.util.Logger2;
import app.playqueue.PlayRequestQueue;

import evnotec.EvnoTecManager;

import com.miui.miplay.audio.data.DeviceInfo;
import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClientCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Bridges the MelmeZa SDK to this app's listeners. Play, stop, relay and stop-video commands are
 * serialised on a private command thread. All other commands call the SDK directly on the caller's
 * thread. SDK callbacks are forwarded to the audio listener, the video listener or both, and are
 * skipped when the relevant listener is null.
 */
public class MelmeZaProxyClient extends MelmeZaClientCallback implements CastDeviceControl, VideoTimeoutController.TimeoutListener {

    /**
     * Log tag for every message from this class; the command thread is also given this same
     * literal as its name.
     */
    private static final String TAG = "MelmeZaClientSDK";

    // Runs play/stop/relay commands on the command thread, dropping equal requests still queued.
    private static class CommandHandler extends Handler {

        /**
         * Immutable carrier for the arguments of one play call on their way to the command thread.
         * Equality covers all three fields, so ("a", true, 1) equals another ("a", true, 1) but
         * not ("a", false, 1) or ("a", true, 2).
         */
        private static class PlayRequest {
            public final String deviceId;
            public final boolean loop;
            public final int type;

            private PlayRequest(String deviceId, boolean loop, int type) {
                this.deviceId = deviceId;
                this.loop = loop;
                this.type = type;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                PlayRequest that = (PlayRequest) o;
                // Objects.equals lets two null device ids compare equal without throwing.
                return loop == that.loop && type == that.type && Objects.equals(deviceId, that.deviceId);
            }

            @Override
            public int hashCode() {
                // Hashes the same three fields that equals compares, which keeps the
                // equals/hashCode contract for hashed collections.
                return Objects.hash(deviceId, loop, type);
            }
        }

        /**
         * Carrier for the arguments of one video relay call; it compares device id, type and
         * metadata the same way PlayRequest compares its fields.
         */
        private static class RelayRequest {
            public final String deviceId;
            public final MediaMetaData metaData;
            public final int type;

            private RelayRequest(String deviceId, MediaMetaData metaData, int type) {
                this.deviceId = deviceId;
                this.metaData = metaData;
                this.type = type;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                RelayRequest that = (RelayRequest) o;
                // metaData goes through Objects.equals, which treats two nulls as equal and
                // otherwise defers to MediaMetaData's own equals.
                return type == that.type && Objects.equals(deviceId, that.deviceId) && Objects.equals(metaData, that.metaData);
            }

            @Override
            public int hashCode() {
                return Objects.hash(deviceId, type, metaData);
            }
        }

        /**
         * Message 'what' codes used only inside this handler; they just need to differ from one
         * another. The play pair serves audio playback.
         */
        private static final int START_CB_PLAY = 100;
        private static final int STOP_CB_PLAY = 101;

        /**
         * The video pair: a relay message carries a RelayRequest in obj, while a stop-video
         * message carries the bare device id in obj and the stop type in arg1.
         */
        private static final int START_CB_RELAY_VIDEO = 102;
        private static final int STOP_CB_VIDEO = 103;
        private final WeakReference<MelmeZaClient> clientRef;

        /**
         * The looper passed in picks the thread that handleMessage runs on; the proxy passes the
         * looper of its own command thread.
         */
        public CommandHandler(Looper looper, MelmeZaClient client) {
            super(looper);
            clientRef = new WeakReference<>(client);
        }

        /**
         * Packs the arguments into a RelayRequest and queues it behind any earlier messages. The 0
         * returned says nothing about the SDK call, which has not run yet when this returns.
         */
        public int postRelayVideo(String deviceId, MediaMetaData metaData, int type) {
            RelayRequest request = new RelayRequest(deviceId, metaData, type);
            removeMessages(START_CB_RELAY_VIDEO, request);
            obtainMessage(START_CB_RELAY_VIDEO, request).sendToTarget();
            return 0;
        }

        /**
         * Same pattern as postRelayVideo, for audio playback; the caller gets 0 even if the SDK's
         * Play later fails.
         */
        public int postPlay(String deviceId, boolean loop, int type) {
            PlayRequest request = new PlayRequest(deviceId, loop, type);
            removeMessages(START_CB_PLAY, request);
            obtainMessage(START_CB_PLAY, request).sendToTarget();
            return 0;
        }

        /**
         * Queues the stop with only the device id in obj; handleMessage casts obj back to String
         * for this code.
         */
        public int postStop(String deviceId) {
            removeMessages(START_CB_PLAY, new PlayRequest(deviceId, false, -1));
            removeMessages(STOP_CB_PLAY, deviceId);
            obtainMessage(STOP_CB_PLAY, deviceId).sendToTarget();
            return 0;
        }

        /**
         * Puts the device id in obj and the stop type in arg1, so no wrapper object is needed;
         * handleMessage reads both back for the SDK stopVideo call.
         */
        public int postStopVideo(String deviceId, int type) {
            RelayRequest _request = new RelayRequest(deviceId, null, -1);
            removeMessages(START_CB_RELAY_VIDEO, _request);
            removeMessages(STOP_CB_VIDEO, _request);
            Message msg = obtainMessage(STOP_CB_VIDEO, deviceId);
            msg.arg1 = type;
            msg.sendToTarget();
            return 0;
        }
        /**
         * Runs on the command thread in the order messages were posted. When the client has been
         * collected, the message is dropped without reaching the SDK. The client stays reachable
         * for as long as this proxy holds mMelmeZaClient.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Reading the referent once into a local keeps the client from being collected between
            // the null check and the SDK call below.
            MelmeZaClient client = clientRef.get();
            if (client != null) {
                switch (msg.what) {
                    case START_CB_RELAY_VIDEO: {
                        RelayRequest request = (RelayRequest) msg.obj;
                        Logger2.info(TAG, "consume replay video, " + request.deviceId + ", " + request.metaData.getTitle() + ", type:" + request.type);
                        client.relayVideo(request.deviceId, request.metaData, request.type);
                        break;
                    }
                    case START_CB_PLAY: {
                        PlayRequest request = (PlayRequest) msg.obj;
                        Logger2.info(TAG, "consume play, " + request.deviceId + ", " + request.loop + ", " + "type:" + request.type);
                        // The SDK's Play takes an array of ids, so the single id is wrapped; this
                        // path always passes an empty string as the third argument.
                        client.Play(new String[]{request.deviceId}, request.loop, "", request.type);
                        break;
                    }
                    case STOP_CB_PLAY: {
                        String deviceId = (String) msg.obj;
                        Logger2.info(TAG, "consume stop, " + deviceId);
                        // The SDK stop also takes an id array, so one device becomes a one-element
                        // array.
                        client.stop(new String[]{deviceId});
                        break;
                    }
                    case STOP_CB_VIDEO: {
                        String deviceId = (String) msg.obj;
                        int type = msg.arg1;
                        Logger2.info(TAG, "consume stop video, " + deviceId + "type, " + type);
                        // This is the last case, so control leaves the switch right after the SDK
                        // call.
                        client.stopVideo(deviceId, type);
                    }
                }
            }
            // The base Handler.handleMessage does nothing, so this line has no effect for any
            // message, whether known, unknown, or dropped because the client was collected.
            super.handleMessage(msg);
        }
    }
    /**
     * Created once in the constructor and used directly by every command that is not queued; being
     * final, it is the same object the handler captured.
     */
    @NonNull
    private final MelmeZaClient mMelmeZaClient;

    /**
     * Started in the constructor and stopped only by release; all queued commands run here one at
     * a time in the order they were posted.
     */
    private final HandlerThread mCommandThread = new HandlerThread("MelmeZaClientSDK");
    private final CommandHandler mCommandHandler;
    /**
     * Only handed on to each CachedMelmeZaDevice built here; this class never calls it itself.
     */
    private final EvnoTecManager mSelmeLinManager;
    /**
     * Like the manager above, only handed on to each device object this class builds.
     */
    private final @NonNull PlayRequestQueue mRequestQueue;
    /**
     * Audio-side listener, set by initAsync and set to null by unInit; each forwarding callback
     * checks it, so events that arrive while it is null are dropped.
     */
    @Nullable
    private CastDeviceListener mCallback;
    /**
     * Video-side listener, changed only by setVideoCallBack; unInit leaves it in place, so video
     * events are still forwarded after unInit unless null is set here.
     */
    @Nullable
    private VideoControl.VideoListener mVideoCallback;
    /**
     * Null until initAsync runs, so a device built before then receives null as its local video
     * controller.
     */
    private MelmeZaDeviceAdapter mLocalVideoController;
    /**
     * Constructed with this proxy as its TimeoutListener, so when a timeout expires it lands in
     * onRelayVideoTimeout or onStopVideoTimeout.
     */
    private VideoTimeoutController mVideoRelayTimeoutHelper;


    public MelmeZaProxyClient(@NonNull Context context, @NonNull EvnoTecManager evnoTecManager, @NonNull PlayRequestQueue requestQueue) {
        mMelmeZaClient = new MelmeZaClient(context);
        mRequestQueue = requestQueue;
        // HandlerThread.getLooper returns null for a thread that has not started, and blocks until
        // the looper is ready once it has, so start must come before the handler is built on the
        // next line.
        mCommandThread.start();
        mCommandHandler = new CommandHandler(mCommandThread.getLooper(), mMelmeZaClient);
        mSelmeLinManager = evnoTecManager;
        mVideoRelayTimeoutHelper = new VideoTimeoutController(this);
    }

    /**
     * Copies one SDK device record into a DeviceInfo whose name is the device name and whose extra
     * Bundle holds the other fields under fixed string keys; renaming a key changes what readers
     * of the Bundle find.
     */
    private DeviceInfo buildDeviceInfo(MiPlayDeviceControlCenter info) {
        String name = info.getName();
        // The SDK gives the group flag as an int; only exactly 1 counts as a group, so 0, 2 or -1
        // all give false.
        boolean isGroup = info.getIsGroup() == 1;
        String roomName = info.getRoomName();
        String accountId = info.getAccountId();
        String bluetoothMac = info.getBluetoothMac();
        String groupId = info.getGroupId();
        int deviceType = info.getDeviceType();
        String abilities = info.getSupportMpAbility();
        String videoFlowCapacity = info.getVideoFlowCapacity();
        String peerModel = info.getModel();
        String peerRomVersion = info.getRomVersion();
        Logger2.info(TAG, "------------------------------------------------------------------------");
        Logger2.info(TAG, "name:" + name);
        Logger2.info(TAG, "isGroup:" + isGroup);
        Logger2.info(TAG, "roomName:" + roomName);
        Logger2.info(TAG, "groupId:" + groupId);
        Logger2.info(TAG, "deviceType:" + deviceType);
        Logger2.info(TAG, "supportMpAbility:" + abilities);
        Logger2.info(TAG, "supportVideoFlowCapacity" + videoFlowCapacity);
        Logger2.info(TAG, "peerModel" + peerModel);
        Logger2.info(TAG, "peerRomVersion" + peerRomVersion);
        Logger2.info(TAG, "------------------------------------------------------------------------");

        Bundle extra = new Bundle();
        extra.putString("roomName", roomName);
        extra.putString("miAccountId", accountId);
        extra.putString("bluetoothMac", bluetoothMac);
        extra.putBoolean("isGroupDevice", isGroup);
        extra.putString("groupId", groupId);
        extra.putInt("melmeZaDeviceType", deviceType);
        // These fields are read from info again instead of from the locals above. The model ends
        // up stored twice, under "model" and under "peer_model", both from getModel.
        extra.putString("device_mac", info.getMac());
        extra.putString("idhash", info.getIdhash());
        extra.putString("model", info.getModel());
        extra.putString("ip", info.getIp_address());

        extra.putString("supportMpAbility", abilities);
        extra.putString("lrayid", info.getLyraDeviceId());
        extra.putString("video_flow_capacity", videoFlowCapacity);
        extra.putString("peer_model", peerModel);
        extra.putString("peer_rom_version", peerRomVersion);

        return new DeviceInfo(name, null, 1, extra);
    }

    /**
     * Turns one SDK record into a new CachedMelmeZaDevice. For a group record it also asks the SDK
     * for the group's stereo members and stores them as a DeviceInfo list under
     * "stereo_device_list"; non-group records get no such key. Each device gets this proxy as its
     * control, plus the shared request queue, the manager and the current local video controller.
     */
    private CachedMelmeZaDevice buildMelmeZaDevice(MiPlayDeviceControlCenter deviceControlCenter) {
        String id = deviceControlCenter.getId();
        boolean isGroup = deviceControlCenter.getIsGroup() == 1;
        String groupId = deviceControlCenter.getGroupId();
        DeviceInfo deviceInfo = buildDeviceInfo(deviceControlCenter);

        Bundle bundle = deviceInfo.getExtra();
        // For a group record with a Bundle the list key is always written, even when the list is
        // empty.
        if (isGroup && bundle != null) {
            ArrayList<DeviceInfo> stereoDevices = new ArrayList<>();
            // The SDK call runs synchronously on the calling thread. If a
            // ConcurrentModificationException is thrown during iteration, the members added before
            // the throw are kept, so the list can be partial: with three members and a throw after
            // the second, the list holds two.
            try {
                List<MiPlayDeviceControlCenter> stereoDevicesList = mMelmeZaClient.getStereoDevices(groupId);
                // A null list from the SDK leaves the attached list empty and causes no error.
                if (stereoDevicesList != null) {
                    for (MiPlayDeviceControlCenter stereoDevice : stereoDevicesList) {
                        stereoDevices.add(buildDeviceInfo(stereoDevice));
                    }
                }
            } catch (ConcurrentModificationException exception) {
                Logger2.warn(TAG, "catch ConcurrentModificationException");
            }
            bundle.putParcelableArrayList("stereo_device_list", stereoDevices);
        }
        // Every call returns a new object, but all of them share this proxy's queue, manager and
        // controller references.
        return new CachedMelmeZaDevice(id, deviceInfo, this, mLocalVideoController, mRequestQueue, mSelmeLinManager);
    }

    /**
     * Direct SDK call on the caller's thread; the SDK's int is returned unchanged.
     */
    @Override
    public int enterVisualized(int i) {
        Logger2.info(TAG,"enterVisualized: " + i);
        return mMelmeZaClient.enterSmartHubUI(i);
    }

    @Override
    public int getMediaInfo(String id) {
        Logger2.info(TAG,"getMediaInfo " + id);
        // The single id is wrapped in an array because the SDK getter takes a list of devices.
        return mMelmeZaClient.getMediaInfo(new String[]{id});
    }

    @Override
    public void getPlayRateAck(String id, String callback) {
        Logger2.info(TAG,"getPlayRateAck, packageName:" + callback);
        // Nothing is returned here; any reply comes back through the SDK callbacks.
        mMelmeZaClient.getPlayRate(id, callback);
    }

    @Override
    public void getPlayRateList(String id) {
        Logger2.info(TAG,"getPlayRate, deviceId: " + id);
        mMelmeZaClient.getPlayRateList(id);
    }

    @Override
    public int getPlayState(String id) {
        Logger2.info(TAG,"getPlayState " + id);
        return mMelmeZaClient.getPlayState(new String[]{id});
    }

    @Override
    public int getPosition(String id) {
        Logger2.info(TAG,"getPosition" + id);
        return mMelmeZaClient.getPosition(new String[]{id});
    }

    /**
     * Not part of the interface; it always returns 0, whatever the SDK does with the request.
     */
    public int getSequelAck(String id, String packageName, String callBack) {
        Logger2.info(TAG,"getSequelAck: packageName-" + packageName);
        mMelmeZaClient.getSequel(id, packageName, callBack);
        return 0;
    }

    /**
     * Returns the Bluetooth MACs of the group's stereo members; a null list from the SDK gives an
     * empty set, not null.
     */
    @Override
    public Set<String> getStereoDevices(String id) {
        Logger2.info(TAG, "getStereoDevices id: " + id);
        List<MiPlayDeviceControlCenter> stereoList = mMelmeZaClient.getStereoDevices(id);
        Set<String> stereoMacList = new HashSet<>();
        if (stereoList != null) {
            for (MiPlayDeviceControlCenter center : stereoList) {
                // The HashSet collapses repeats: two members reporting the same MAC give a
                // one-entry set. A null MAC would be stored as a null entry.
                stereoMacList.add(center.getBluetoothMac());
            }
        }
        return stereoMacList;
    }

    /**
     * Always returns 0; the media info itself comes back only through the SDK callbacks.
     */
    @Override
    public int getVideoMediaInfoAck(String callback) {
        Logger2.info(TAG,"getVideoMediaInfoAck: packageName-" + callback);
        mMelmeZaClient.getVideoMediaInfo(callback);
        return 0;
    }

    @Override
    public int getVideoPlayStateAck(String callback) {
        Logger2.info(TAG,"getVideoPlayState, deviceId:" +  callback);
        mMelmeZaClient.getVideoPlayState(callback);
        return 0;
    }

    @Override
    public int getVideoPosition(String callback) {
        Logger2.info(TAG,"getVideoPosition, deviceId:" +  callback);
        mMelmeZaClient.getVideoPosition(callback);
        return 0;
    }

    @Override
    public int getVolume(String id) {
        Logger2.info(TAG,"getVolume " + id);
        return mMelmeZaClient.getVolume(new String[] {id});
    }

    /**
     * Both fields are set before the SDK init starts, so init callbacks that reach this proxy
     * afterwards find the listener already in place.
     */
    @Override
    public void initAsync(MelmeZaDeviceAdapter localVideoController, CastDeviceListener listener, String packageName) {
        mLocalVideoController = localVideoController;
        mCallback = listener;
        Logger2.info(TAG,"init async");
        // Passing this registers the proxy as the SDK's callback object, which routes every SDK
        // event into the overrides below.
        mMelmeZaClient.initAsync(this, packageName);
    }

    /**
     * Called directly, not queued, so it can reach the SDK before a relay still waiting on the
     * command thread.
     */
    @Override
    public int nextVideo(String deviceId) {
        Logger2.info(TAG,"nextVideo");
        mMelmeZaClient.nextVideo(deviceId);
        return 0;
    }

    /**
     * Forwarded to the audio listener only, after logging.
     */
    @Override
    public void onAiCastAudio(String s) throws RemoteException {
        Logger2.info(TAG,"onAiCastAudio, " + s);
        if (mCallback != null) {
            mCallback.onAiCastAudio(s);
        }
    }

    @Override
    public void onBeSeized(String s) throws RemoteException {
        Logger2.info(TAG,"onBeSeized:" + s);
        if (mCallback != null) {
            mCallback.onBeSeized(s);
        }
    }

    /**
     * Ignored: neither listener receives this event.
     */
    @Override
    public void onBtFrequencyACK(Map map) throws RemoteException {

    }

    /**
     * Forwarded to the audio listener without logging.
     */
    @Override
    public void onBufferStateChange(Map map) throws RemoteException {
        if (mCallback != null) {
            mCallback.onBufferStateChange(map);
        }
    }

    /**
     * The error code and message go to both listeners, video first. The two null checks are
     * separate, so either listener may be absent.
     */
    @Override
    public void onCPActiveSessionChange(String id, int errorCode, String errorMsg) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onCPActiveSessionChange start");
        Logger2.info(TAG, id + ", state: " + errorCode + ", clientUrn: " + errorMsg);
        Logger2.info(TAG, "onCPActiveSessionChange end");
        Logger2.info(TAG, "=======================================================================");
        if (mVideoCallback != null) {
            mVideoCallback.onVideoError(errorCode, errorMsg);
        }
        if (mCallback != null) {
            mCallback.onErrorCode(errorCode, errorMsg);
        }
    }

    /**
     * Only the video listener hears about this; the id is only logged.
     */
    @Override
    public void onCPState(String id, String deepLink, int cpState) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onCPStateChange start");
        Logger2.info(TAG, id + ", deepLink: " + deepLink + ", event: " + cpState);
        Logger2.info(TAG, "onCPStateChange end");
        Logger2.info(TAG, "=======================================================================");
        if (mVideoCallback != null)  {
            mVideoCallback.onCpStateChange(deepLink, cpState);
        }
    }

    /**
     * Protocol and state go to both listeners, video first; the id is only logged.
     */
    @Override
    public void onCastMode(String id, int protocol, int state) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onCastModeChange start");
        Logger2.info(TAG, id + ", protocolType: " + protocol + ", mode: " + state);
        Logger2.info(TAG, "onCastModeChange end");
        Logger2.info(TAG, "=======================================================================");
        if (mVideoCallback != null) {
            mVideoCallback.onCastModeChange(protocol, state);
        }
        if (mCallback != null) {
            mCallback.onCastModeChange(protocol, state);
        }
    }

    /**
     * Only the stop timeout is cancelled here; any relay timeout for this device is left running.
     * The audio listener gets (id, 0, 1, reason), then the video listener gets the raw event.
     */
    @Override
    public void onCastVideoDisconnected(String deviceId, int reason) throws RemoteException {
        Logger2.info(TAG,"onCastVideoDisconnected");
        mVideoRelayTimeoutHelper.cancelStopTimeout(deviceId);
        if (mCallback != null) {
            mCallback.onStatusUpdate(deviceId, 0, 1, reason);
        }
        if (mVideoCallback != null) {
            mVideoCallback.onCastVideoDisconnected(deviceId, reason);
        }
    }

    /**
     * Clears every timeout for the device and reports status -7 with reason -1 to the audio
     * listener; the video listener is not told about the failure.
     */
    @Override
    public void onCastVideoFail(String deviceId, String errorMsg) throws RemoteException {
        Logger2.info(TAG,"onCastVideoFail errorInfo: " + errorMsg);
        mVideoRelayTimeoutHelper.cancelAllTimeouts(deviceId);
        if (mCallback != null) {
            mCallback.onStatusUpdate(deviceId, -7, 1, -1);
        }

    }

    /**
     * Clears every timeout for the device so neither timeout callback fires later, then reports
     * status 1 with reason -1 to the audio listener.
     */
    @Override
    public void onCastVideoSuccess(String deviceId) throws RemoteException {
        Logger2.info(TAG,"onCastVideoSuccess");
        mVideoRelayTimeoutHelper.cancelAllTimeouts(deviceId);
        if (mCallback != null) {
            mCallback.onStatusUpdate(deviceId, 1, 1, -1);
        }
    }

    /**
     * Ignored: neither listener receives this event.
     */
    @Override
    public void onChannelsAck(Map map) throws RemoteException {

    }

    /**
     * Both strings go unchanged to the audio listener only.
     */
    @Override
    public void onCpQuit(String s, String s1) throws RemoteException {
        Logger2.info(TAG,"onCpQuit, id:" + s + " ,clientUrn:" + s1);
        if (mCallback != null) {
            mCallback.onCpQuit(s, s1);
        }
    }

    /**
     * Passes the SDK's state through as the status with 0 in the third slot; the video paths above
     * pass 1 there.
     */
    @Override
    public void onDeviceConnectStateChange(String id, int state) {
        Logger2.info(TAG,"onDeviceConnectStateChange, " + id + ", state:" + state);
        if (mCallback != null) {
            mCallback.onStatusUpdate(id,state,0,-1);
        }
    }

    /**
     * Ignored; devices are reported through onDeviceFoundControlCenter instead.
     */
    @Override
    public void onDeviceFound(MiPlayDevice melmeZaDevice) {

    }

    /**
     * A device object is built only while a listener is set. Nothing is kept here, so each found
     * event produces a new CachedMelmeZaDevice.
     */
    @Override
    public void onDeviceFoundControlCenter(MiPlayDeviceControlCenter deviceControlCenter) throws RemoteException {
        Logger2.info(TAG,"onDeviceFoundControlCenter, " + deviceControlCenter.getId());
        if (mCallback != null) {
            // For a group record this may make a synchronous SDK call on the callback thread
            // before the listener is told.
            CachedMelmeZaDevice device = buildMelmeZaDevice(deviceControlCenter);
            mCallback.onStatusReport(device);
        }
    }

    /**
     * Forwards the lost id to the audio listener only.
     */
    @Override
    public void onDeviceLost(String s) {
        Logger2.info(TAG,"onDeviceLost, " + s);
        if (mCallback != null) {
            mCallback.onDeviceLost(s);
        }
    }

    /**
     * Forwards the SDK's bundle unchanged to the audio listener.
     */
    @Override
    public void onDeviceStartPlaying(Bundle bundle) throws RemoteException {
        Logger2.info(TAG, "onDeviceStartPlaying");
        if (mCallback != null) {
            mCallback.onDeviceStartPlaying(bundle);
        }
    }

    /**
     * Ignored; updates are reported through onDeviceUpdateControlCenter instead.
     */
    @Override
    public void onDeviceUpdate(MiPlayDevice device) throws RemoteException {

    }

    /**
     * Builds a new device object the same way as the found path but reports it through
     * onStatusSync. Unlike the found path, it logs only when a listener is set.
     */
    @Override
    public void onDeviceUpdateControlCenter(MiPlayDeviceControlCenter deviceControlCenter) throws RemoteException {
        if (mCallback != null) {
            Logger2.info(TAG,"deviceUpdate, id:" + deviceControlCenter.getId()
                         + ", name: " + deviceControlCenter.getName()
            + ", room:" + deviceControlCenter.getRoomName());
            CachedMelmeZaDevice device = buildMelmeZaDevice(deviceControlCenter);
            mCallback.onStatusSync(device);
        }
    }

    /**
     * Logs each entry and then forwards the same map. A null map would throw at entrySet before
     * the listener is reached.
     */
    @Override
    public void onDisconnectNotify(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onDisconnectNotify start");
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Logger2.info(TAG, entry.getKey() + ", v:" + entry.getValue());
        }
        Logger2.info(TAG, "onDisconnectNotify end");
        Logger2.info(TAG, "=======================================================================");
        if (mCallback != null) {
            mCallback.onDisconnectNotify(map);
        }
    }

    /**
     * Reaches the listener given to initAsync unless unInit has cleared it first.
     */
    @Override
    public void onInitError() throws RemoteException {
        Logger2.info(TAG,"onInitError");
        if (mCallback != null) {
            mCallback.onInitError();
        }
    }

    /**
     * Same rule as onInitError: it is forwarded only while initAsync's listener is still set.
     */
    @Override
    public void onInitSuccess() throws RemoteException {
        Logger2.info(TAG,"onInitSuccess");
        if (mCallback != null) {
            mCallback.onInitSuccess();
        }
    }

    /**
     * Only logged; neither listener receives local media changes.
     */
    @Override
    public void onLocalMediaInfoChange(MediaMetaData mediaMetaData) throws RemoteException {
        Logger2.info(TAG,"onDeviceFoundControlCenter, " +  mediaMetaData.toString());
    }

    /**
     * Logs every entry, then forwards the same map to the audio listener.
     */
    @Override
    public void onMediaInfoAck(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onMediaInfoAck start");
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Logger2.info(TAG, entry.getKey() + ", " + entry.getValue());
        }
        Logger2.info(TAG, "onMediaInfoAck end");
        Logger2.info(TAG, "=======================================================================");
        if (mCallback != null) {
            mCallback.onMediaInfoAck(map);
        }
    }

    /**
     * Forwarded to the same listener method as onMediaInfoAck, so the listener cannot tell the two
     * SDK callbacks apart.
     */
    @Override
    public void onMediaInfoAck2(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onMediaInfoAck2 start");
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Logger2.info(TAG, entry.getKey() + ", " + entry.getValue());
        }
        Logger2.info(TAG, "onMediaInfoAck2 end");
        Logger2.info(TAG, "=======================================================================");
        if (mCallback != null) {
            mCallback.onMediaInfoAck(map);
        }
    }

    /**
     * The audio listener gets this map twice, first as a change and then as an ack, so code that
     * handles acks also sees every change.
     */
    @Override
    public void onMediaInfoChange(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onMediaInfoChange start");
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Logger2.info(TAG, entry.getKey() + ", " + entry.getValue());
        }
        Logger2.info(TAG, "onMediaInfoChange end");
        Logger2.info(TAG, "=======================================================================");
        if (mCallback != null) {
            mCallback.onMediaInfoChange(map);
        }
        if (mCallback != null) {
            mCallback.onMediaInfoAck(map);
        }
    }

    @Override
    public void onMirrorModeAck(Map map) throws RemoteException {

    }

    @Override
    public void onMirrorModeNotify(Map map) throws RemoteException {

    }

    /**
     * Play rate events go only to the video listener; the start and end log lines bracket the
     * forwarding, so the listener's own logs appear between them.
     */
    @Override
    public void onPlayRateAck(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onPlayRateAck start");
        if (mVideoCallback != null) {
            mVideoCallback.onPlayRateAck(map);
        }
        Logger2.info(TAG, "onPlayRateAck end");
        Logger2.info(TAG, "=======================================================================");
    }

    /**
     * Forwarded to the video listener only, between the same start and end log lines.
     */
    @Override
    public void onPlayRateChange(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onPlayRateChange start");
        if (mVideoCallback != null) {
            mVideoCallback.onPlayRateChange(map);
        }
        Logger2.info(TAG, "onPlayRateChange end");
        Logger2.info(TAG, "=======================================================================");
    }

    /**
     * Forwarded to the video listener only, between the same start and end log lines.
     */
    @Override
    public void onPlayRateListAck(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onPlayRateListAck start");
        if (mVideoCallback != null) {
            mVideoCallback.onPlayRateListAck(map);
        }
        Logger2.info(TAG, "onPlayRateListAck end");
        Logger2.info(TAG, "=======================================================================");
    }

    /**
     * The only play rate callback that logs each entry before forwarding it.
     */
    @Override
    public void onPlayRateListChange(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onPlayRateListChange start");
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            Logger2.info(TAG, entry.getKey() +", v:" + entry.getValue());
        }
        Logger2.info(TAG, "onPlayRateListChange end");
        Logger2.info(TAG, "=======================================================================");
        if (mVideoCallback != null) {
            mVideoCallback.onPlayRateListChange(map);
        }
    }

    /**
     * The ack map reaches the audio listener as a state snapshot, not as a state change.
     */
    @Override
    public void onPlayStateAck(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onPlayStateAck start");
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Logger2.info(TAG, entry.getKey() + ", state: " + entry.getValue());
        }
        Logger2.info(TAG, "onPlayStateAck end");
        Logger2.info(TAG, "=======================================================================");
        if (mCallback != null) {
            mCallback.onStateSnapshot(map);
        }
    }

    /**
     * Forwarded to onPlayStateChange, the same listener method that stop() feeds with its own map.
     */
    @Override
    public void onPlayStateChange(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onPlayStateChange start");
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Logger2.info(TAG, entry.getKey() + ", state:" + entry.getValue());
        }
        Logger2.info(TAG, "onPlayStateChange end");
        Logger2.info(TAG, "=======================================================================");
        if (mCallback != null) {
            mCallback.onPlayStateChange(map);
        }
    }

    /**
     * The base implementation runs first; the map then goes to the audio listener as device state.
     */
    @Override
    public void onPlayStateChange2(Map map) throws RemoteException {
        super.onPlayStateChange2(map);
        if (mCallback != null) {
            mCallback.onDeviceState(map);
        }
    }

    /**
     * Only the int goes to the video listener as a cast mode; the string is only logged.
     */
    @Override
    public void onPlayingAdvertisement(String s, int i) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onPlayingAdvertisement start");
        Logger2.info(TAG,s + ", state: " + i);
        Logger2.info(TAG, "onPlayingAdvertisement end");
        Logger2.info(TAG, "=======================================================================");
        if (mVideoCallback != null) {
            mVideoCallback.onVideoCastMode(i);
        }
    }

    /**
     * Forwarded to the audio listener without logging.
     */
    @Override
    public void onPositionAck(Map map) {
        if (mCallback != null) {
            mCallback.onPositionAck(map);
        }
    }

    /**
     * Ignored: neither listener receives position changes.
     */
    @Override
    public void onPositionChanged(Map map) throws RemoteException {

    }

    /**
     * Despite its name this sends a request: it is a direct SDK call that returns the SDK's int.
     */
    @Override
    public int onRefreshDeviceInfo() {
        Logger2.info(TAG,"onRefreshDeviceInfo");
        return mMelmeZaClient.onRefreshDeviceInfo();
    }

    /**
     * Reports -6 to the audio listener, then calls stopVideo with reason 0, which queues a stop
     * and starts a stop timeout. If that timeout also expires, onStopVideoTimeout reports -6 a
     * second time.
     */
    @Override
    public void onRelayVideoTimeout(String deviceId) {
        Logger2.info(TAG,"relayVideoTimeout");
        if (mCallback != null) {
            mCallback.onStatusUpdate(deviceId, -6, 1, -1);
        }
        stopVideo(deviceId, 0);
    }

    /**
     * The base implementation runs first, then the id goes to the video listener.
     */
    @Override
    public void onSeekToed(String id) throws RemoteException {
        super.onSeekToed(id);
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onSeekToed start");
        if (mVideoCallback != null) {
            mVideoCallback.onSeekToed(id);
        }
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onSeekToed end");
    }

    /**
     * Sequel events go only to the video listener.
     */
    @Override
    public void onSequelAck(Map map) throws RemoteException {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onSequelAck start");
        if (mVideoCallback != null) {
            mVideoCallback.onSequelAck(map);
        }
        Logger2.info(TAG,"onSequelAck end");
        Logger2.info(TAG,"=======================================================================");
    }

    /**
     * Forwarded to the video listener only, between start and end log lines.
     */
    @Override
    public void onSequelChange(Map map) throws RemoteException {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onSequelChange start");
        if (mVideoCallback != null) {
            mVideoCallback.onSequelChange(map);
        }
        Logger2.info(TAG,"onSequelChange end");
        Logger2.info(TAG,"=======================================================================");
    }

    /**
     * Both strings go unchanged to the video listener only.
     */
    @Override
    public void onStopVideo(String s, String s1) throws RemoteException {
        Logger2.info(TAG,"onStopVideo, id:" + s + "clientUrn:" + s1);
        if (mVideoCallback != null) {
            mVideoCallback.onStopVideo(s, s1);
        }
    }

    /**
     * Reports -6 to the audio listener; unlike the relay timeout, it sends no further command.
     */
    @Override
    public void onStopVideoTimeout(String deviceId) {
        Logger2.info(TAG,"stopVideTimeout");
        if (mCallback != null) {
            mCallback.onStatusUpdate(deviceId, -6, 1, -1);
        }
    }

    /**
     * Not part of the interface; a direct SDK call whose int is returned unchanged.
     */
    public int onTimelineChange() {
        Logger2.info(TAG,"onTimelineChange");
        return mMelmeZaClient.onTimelineChange();
    }

    /**
     * Forwarded to the video listener only; this override declares no RemoteException.
     */
    @Override
    public void onVideoKilled(String callback) {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onVideoKilled start");
        if (mVideoCallback != null) {
            mVideoCallback.onVideoKilled(callback);
        }
        Logger2.info(TAG,"onVideoKilled end");
        Logger2.info(TAG,"=======================================================================");
    }

    /**
     * Forwarded as-is to the video listener's media info ack.
     */
    @Override
    public void onVideoMediaInfoAck(Map map) throws RemoteException {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onVideoMediaInfoAck start");
        if (mVideoCallback != null) {
            mVideoCallback.onVideoMediaInfoAck(map);
        }
        Logger2.info(TAG,"onVideoMediaInfoAck end");
        Logger2.info(TAG,"=======================================================================");
    }
    /**
     * Forwarded as-is to the video listener's media info change.
     */
    @Override
    public void onVideoMediaInfoChange(Map map) throws RemoteException {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onVideoMediaInfoChange start");
        if (mVideoCallback != null) {
            mVideoCallback.onVideoMediaInfoChange(map);
        }
        Logger2.info(TAG,"onVideoMediaInfoChange end");
        Logger2.info(TAG,"=======================================================================");
    }

    /**
     * The ack reaches the video listener as a snapshot, the same pattern the audio play state ack
     * follows.
     */
    @Override
    public void onVideoPlayStateAck(Map map) throws RemoteException {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onVideoPlayStateAck start");
        if (mVideoCallback != null) {
            mVideoCallback.onVideoSnapshot(map);
        }
        Logger2.info(TAG,"onVideoPlayStateAck end");
        Logger2.info(TAG,"=======================================================================");
    }

    /**
     * Goes to the video listener's onPlayStateChange, not to the audio listener's method of the
     * same name.
     */
    @Override
    public void onVideoPlayStateChange(Map map) throws RemoteException {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onVideoPlayStateChange start");
        if (mVideoCallback != null) {
            mVideoCallback.onPlayStateChange(map);
        }
        Logger2.info(TAG,"onVideoPlayStateChange end");
        Logger2.info(TAG,"=======================================================================");
    }

    /**
     * A position ack reaches the video listener as onVideoStateAck.
     */
    @Override
    public void onVideoPositionAck(Map map) throws RemoteException {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onVideoPositionAck start");
        if (mVideoCallback != null) {
            mVideoCallback.onVideoStateAck(map);
        }
        Logger2.info(TAG,"onVideoPositionAck end");
        Logger2.info(TAG,"=======================================================================");
    }

    /**
     * Position changes reach the video listener as onVideoProgress.
     */
    @Override
    public void onVideoPositionChanged(Map map) throws RemoteException {
        Logger2.info(TAG,"=======================================================================");
        Logger2.info(TAG,"onVideoPositionChanged start");
        if (mVideoCallback != null) {
            mVideoCallback.onVideoProgress(map);
        }
        Logger2.info(TAG,"onVideoPositionChanged end");
        Logger2.info(TAG,"=======================================================================");
    }

    /**
     * Logs every entry, then forwards the same map to the audio listener.
     */
    @Override
    public void onVolumeAck(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onVolumeAck start");
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            Logger2.info(TAG, entry.getKey() + ", v:" + entry.getValue());
        }
        Logger2.info(TAG, "onVolumeAck end");
        Logger2.info(TAG, "=======================================================================");
        if (mCallback != null) {
            mCallback.onVolumeAck(map);
        }
    }

    /**
     * Logs every entry, then forwards the same map to the audio listener.
     */
    @Override
    public void onVolumeChange(Map map) throws RemoteException {
        Logger2.info(TAG, "=======================================================================");
        Logger2.info(TAG, "onVolumeChange start");
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            Logger2.info(TAG, entry.getKey() + ", v:" + entry.getValue());
        }
        Logger2.info(TAG, "onVolumeChange end");
        Logger2.info(TAG, "=======================================================================");
        if (mCallback != null) {
            mCallback.onVolumeChange(map);
        }
    }

    /**
     * Maps to the SDK's box pause call with a one-element id array and returns its result.
     */
    @Override
    public int pause(String deviceId) {
        Logger2.info(TAG, "pause, " + deviceId);
        return mMelmeZaClient.setBoxPause(new String[]{deviceId});
    }

    /**
     * Direct call that always returns 0, unlike pause, which returns the SDK's result.
     */
    @Override
    public int pauseVideo(String deviceId) {
        Logger2.info(TAG,"pauseVideo");
        mMelmeZaClient.pauseVideo(deviceId);
        return 0;
    }

    @Override
    public int play(String deviceId, boolean autoSwitch, int mode) {
        Logger2.info(TAG, "play, " + deviceId + ", " + autoSwitch + ", type:" + mode );
        // Returns postPlay's 0; the outcome of playback only shows up later through the SDK
        // callbacks.
        return mCommandHandler.postPlay(deviceId, autoSwitch, mode);
    }

    @Override
    public int prevVideo(String deviceId) {
        Logger2.info(TAG,"prevVideo, deviceId:" +deviceId);
        mMelmeZaClient.prevVideo(deviceId);
        return 0;
    }

    /**
     * Direct SDK call whose int is returned unchanged.
     */
    @Override
    public int quitVisualized(int i) {
        Logger2.info(TAG,"quitVisualized: " + i);
        return mMelmeZaClient.quitSmartHubUI(i);
    }

    /**
     * The log line calls toString on the metadata before anything is queued.
     */
    @Override
    public int relayVideo(String deviceId, MediaMetaData mediaMetaData, int type) {
        Logger2.info(TAG,"relayVideo: deviceId-" + deviceId + " meta: " + mediaMetaData.toString() + ", type:" + type);
        // The timeout starts before the request is queued, so its clock also counts the time the
        // relay waits behind earlier commands on the command thread.
        mVideoRelayTimeoutHelper.startRelayTimeout(deviceId);
        return mCommandHandler.postRelayVideo(deviceId, mediaMetaData, type);
    }

    /**
     * unInit runs first, clearing the audio listener and ending the SDK session. quitSafely then
     * still delivers messages that are already due; every message here is posted without delay, so
     * every command queued by then still runs.
     */
    @Override
    public void release() {
        unInit();
        mCommandThread.quitSafely();
    }

    /**
     * Maps to the SDK's box resume call with a one-element id array.
     */
    @Override
    public int resume(String id) {
        Logger2.info(TAG, "resume, " + id);
        return mMelmeZaClient.setBoxResume(new String[]{id});
    }

    /**
     * Direct call that always returns 0.
     */
    @Override
    public int resumeVideo(String deviceId) {
        Logger2.info(TAG,"resumeVideo");
        mMelmeZaClient.resumeVideo(deviceId);
        return 0;
    }

    /**
     * Uses the array-based SDK seek and returns its result, whereas seekTo below takes a single id
     * plus a type and always returns 0.
     */
    @Override
    public int seek( String id, long position) {
        Logger2.info(TAG,"seek, " + id);
        return mMelmeZaClient.seek(new String[]{id}, position);
    }

    @Override
    public int seekTo(String deviceId, long position, int type) {
        Logger2.info(TAG,"seekTo: position-" + position);
        mMelmeZaClient.seekTo(deviceId, position, type);
        return 0;
    }

    /**
     * Converts the app's metadata type into the SDK's MediaMetaData before sending it.
     */
    public int setMediaInfo( String id, com.miui.miplay.audio.data.MediaMetaData mediaMetaData) {
        Logger2.info(TAG,"setMediaInfo" + id + "meta:" + mediaMetaData.toString());
        // Only artist, album, title and duration are carried over; the other five constructor
        // arguments are always "", "", 0, 0L and "".
        MediaMetaData metadata = new MediaMetaData(mediaMetaData.getArtist(), mediaMetaData.getAlbum(),
                                    mediaMetaData.getTitle(), mediaMetaData.getDuration(), "", "", 0,
                                    0L, "");
        return mMelmeZaClient.setMediaInfo(new String[]{id}, metadata);
    }

    @Override
    public int setPlayRate(String deviceId, float rate) {
        Logger2.info(TAG,"setPlayRate: "+ rate);
        mMelmeZaClient.setPlayRate(deviceId, rate);
        return 0;
    }

    /**
     * Replaces the video listener outright; passing null stops all video forwarding.
     */
    @Override
    public void setVideoCallBack(VideoControl.VideoListener videoListener) {
        mVideoCallback = videoListener;
    }

    @Override
    public int setVolume(String id, int volume) {
        Logger2.info(TAG,"setVolume " + id + ", volume:" + volume);
        return mMelmeZaClient.setVolume(new String[]{id}, volume);
    }

    /**
     * Always passes 2 as the SDK's first argument and returns 0 whatever the SDK does.
     */
    @Override
    public int startDiscovery() {
        Logger2.info(TAG,"startDiscovery");
        mMelmeZaClient.startDiscovery(2);
        return 0;
    }

    /**
     * Same fixed first argument as startDiscovery, with the caller's value passed as the second.
     */
    @Override
    public int startDiscoveryWithCaller(int caller) {
        Logger2.info(TAG,"startDiscoveryWithCaller");
        mMelmeZaClient.startDiscoveryWithCaller(2, caller);
        return 0;
    }

    @Override
    public int stop(String id) {
        Logger2.info(TAG, "stop, " + id);
        // The stop is only queued here; the SDK has not stopped anything yet when the next lines
        // run.
        int res = mCommandHandler.postStop(id);
        Map<String,Integer> map = new HashMap<>();
        // Reports state 4 for this id to the listener right away, on the caller's thread, before
        // the queued SDK stop has run.
        map.put(id, 4);
        if (mCallback != null) {
            mCallback.onPlayStateChange(map);
        }
        return res;
    }

    @Override
    public int stopDiscovery() {
        Logger2.info(TAG,"stopDiscovery");
        // Direct SDK call; always returns 0.
        mMelmeZaClient.stopDiscovery();
        return 0;
    }
    @Override
    public int stopVideo(String sessionId, int stopReason) {
        // The session id is the key for the stop timeout and also the device id in the SDK call;
        // stopReason travels in arg1 as the SDK's type argument.
        mVideoRelayTimeoutHelper.startStopTimeout(sessionId);
        return mCommandHandler.postStopVideo(sessionId, stopReason);
    }

    @Override
    public void unInit() {
        // The listener is cleared before the SDK teardown, so audio callbacks fired during
        // teardown are dropped; the video listener is not touched.
        mCallback = null;
        Logger2.info(TAG,"unInit");
        mMelmeZaClient.unInit();
    }
}
