/*
 * Turns command-channel callbacks about a remote device into actions inside the audio service.
 * Most callbacks do no work themselves: they pack the device and payload into an Object[] and post
 * it to the shared Handler under an integer code, so the real handling runs later on that
 * Handler's thread. Playback controls (resume, pause, next, previous, seek) instead call the
 * active audio session manager directly, but only for a device whose connect state is not 0 and
 * whose mirror mode is 1. Video-cast events branch on the device's cast version: version 1 goes to
 * the service's mirror service, and version 2 goes to both video-cast callbacks while updating the
 * DeviceStatus singleton.
 */
package com.xiaomi.melmeza.mylibrary.restructure;

import android.os.Build;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.manager.AudioManagerHelper;
import com.xiaomi.melmeza.mylibrary.mirror.CmdClientCallback;
import com.xiaomi.melmeza.mylibrary.mirror.CmdSessionControl;
import com.xiaomi.melmeza.mylibrary.screenbox.PlayStateConfig;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.smartplay.VideoCastCallback;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.DeviceStatus;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.VideoCastCallbackImpl;
import com.xiaomi.melmeza.mylibrary.statistic.StatsUtils;
import com.xiaomi.melmeza.mylibrary.utils.Constant;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Most methods act on their own device argument rather than the bound mDevice, which only
 * onSuccess and onError use.
 */
public class MelmezaSessionCallbackProxy extends CmdClientCallback {
    private static final String TAG = "MelmezaSessionCallbackProxy";
    /**
     * Target of most callbacks' work; receivers must unpack each Object[] payload in the order it
     * is built here, for example the device first and then the int or byte[] value. Only onOpenAck
     * and onDisConnectOneNotify test it for null, so every other callback needs it set.
     */
    private Handler mHandler;
    private MelmeZaAudioService mService;
    private CmdSessionControl mCmdSessionControl;
    private MiDevice mDevice;
    /**
     * May be null; onPlayed checks it before registering a version 2 cast device, and no other
     * method reads it.
     */
    private final AudioManagerHelper mAudioManagerHelper;
    private ActiveAudioSessionManager mActiveAudioSessionManager;
    private DeviceManager mDeviceManager;
    private VideoCastCallback mVideoCastCallback;
    /**
     * Second video-cast listener, told of version 2 cast events alongside mVideoCastCallback but
     * addressed by MAC address, or with no device id at all, rather than by UUID.
     */
    private VideoCastCallbackImpl mCpCallback;

    public MelmezaSessionCallbackProxy(Handler handler, MelmeZaAudioService service,
                                      CmdSessionControl cmdSessionControl, MiDevice device,
                                      ActiveAudioSessionManager activeAudioSessionManager, DeviceManager deviceManager,
                                      VideoCastCallback videoCastCallback, VideoCastCallbackImpl cpCallback,
                                      AudioManagerHelper audioManagerHelper) {
        // The constructor only stores the references and validates none of them, so any null
        // checks happen inside the callbacks.
        this.mHandler = handler;
        this.mService = service;
        this.mCmdSessionControl = cmdSessionControl;
        this.mDevice = device;
        this.mActiveAudioSessionManager = activeAudioSessionManager;
        this.mDeviceManager = deviceManager;
        this.mVideoCastCallback = videoCastCallback;
        this.mCpCallback = cpCallback;
        this.mAudioManagerHelper = audioManagerHelper;
    }

    @Override
    public void onSuccess() {
        Logger.i(TAG, "onSuccess.");
        // Posts code 38 with the bound device and its session control, so the handler learns which
        // session succeeded without this class acting on it.
        mHandler.obtainMessage(38,
                new Object[]{mDevice, mCmdSessionControl}).sendToTarget();
    }

    @Override
    public void onResumeNotify(MiDevice device) {
        Logger.i(TAG, "onResumeNotify.");
        Logger.d(TAG, "device:" + device.getMac() + " deviceConnectState:"
                + device.getDeviceConnectState());
        // A connect state of 0 drops the request silently, before the mirror-mode test; the same
        // two guards, in the same order, are repeated in the pause, disconnect, next, previous and
        // seek callbacks.
        if (device.getDeviceConnectState() == 0) {
            return;
        }
        if (device.getMirrorMode() != 1) {
            Logger.i(TAG, "no Mobile streaming");
            return;
        }
        // Runs on the thread that delivers this callback, not through mHandler, so the session
        // manager is called directly from that thread.
        mActiveAudioSessionManager.LocalPlay();
    }

    @Override
    public void onPauseNotify(MiDevice device) {
        Logger.i(TAG, "onPauseNotify.");
        Logger.d(TAG, "device:" + device.getMac() + "  deviceConnectState:"
                + device.getDeviceConnectState());
        if (device.getDeviceConnectState() == 0) {
            return;
        }
        if (device.getMirrorMode() != 1) {
            Logger.i(TAG, "no Mobile streaming");
            return;
        }
        // Pause is applied directly, like resume; because of the guards above, a device in any
        // mirror mode other than 1 never pauses local playback from here.
        mActiveAudioSessionManager.LocalPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onDisconnectNotify(MiDevice device) {
        Logger.i(TAG, "onDisconnectNotify.");
        if (device.getDeviceConnectState() == 0) {
            return;
        }
        if (device.getMirrorMode() != 1) {
            Logger.i(TAG, "no Mobile streaming");
            return;
        }
        // Unlike the other guarded controls, the disconnect is handed to the service rather than
        // to the session manager.
        mService.handleDisconnectNotify(device);
    }

    @Override
    public void onNextNotify(MiDevice device) {
        Logger.i(TAG, "onNextNotify.");
        Logger.i(TAG, "deviceConnectState:" + device.getDeviceConnectState());
        if (device.getDeviceConnectState() == 0) {
            return;
        }
        if (device.getMirrorMode() != 1) {
            Logger.i(TAG, "no Mobile streaming");
            return;
        }
        mActiveAudioSessionManager.LocalNext();
    }

    @Override
    public void onPrevNotify(MiDevice device) {
        Logger.i(TAG, "onPrevNotify.");
        Logger.i(TAG, "deviceConnectState:" + device.getDeviceConnectState());
        if (device.getDeviceConnectState() == 0) {
            return;
        }
        if (device.getMirrorMode() != 1) {
            Logger.i(TAG, "no Mobile streaming");
            return;
        }
        mActiveAudioSessionManager.LocalPrevious();
    }

    @Override
    public void onError(int i, int i1) {
        Logger.i(TAG, "onError.");
        // Both error codes are ignored; only the bound device is posted under code 25, so the
        // handler cannot tell errors apart from this message.
        mHandler.obtainMessage(25, mDevice).sendToTarget();
    }

    @Override
    public void onSeekNotify(MiDevice device, long l) {
        Logger.i(TAG, "onSeekNotify：" + l);
        Logger.d(TAG, "device:" + device.getMac() + " deviceConnectState:"
                + device.getDeviceConnectState());
        if (device.getDeviceConnectState() == 0) {
            return;
        }
        if (device.getMirrorMode() != 1) {
            Logger.i(TAG, "no Mobile streaming");
            return;
        }
        // The position l is forwarded without conversion or range checks.
        mActiveAudioSessionManager.LocalSeek(l);
    }

    @Override
    public void onVolumeNotify(MiDevice device, int volume) {
        // Volume callbacks differ only in their code: 76 for a volume notify, 49 for its
        // acknowledgment and 48 for the physical Bluetooth volume, each carrying the boxed int
        // volume after the device.
        mHandler.obtainMessage(76,
                new Object[]{device, volume}).sendToTarget();
    }

    @Override
    public void onVolumeAck(MiDevice device, int volume) {
        mHandler.obtainMessage(49,
                new Object[]{device, volume}).sendToTarget();
    }

    @Override
    public void onPlayStateNotify(MiDevice device, int playMode) {
        // Play mode is posted under code 50, and its acknowledgment under 73.
        mHandler.obtainMessage(50,
                new Object[]{device, playMode}).sendToTarget();
    }

    @Override
    public void onPhysicalBtVolumeNotify(MiDevice device, int volume) {
        mHandler.obtainMessage(48,
                new Object[]{device, volume}).sendToTarget();
    }

    @Override
    public void onMediaInfoNotify(MiDevice device, byte[] info) {
        Logger.i(TAG, "onMediaInfoNotify.");
        // Raw media info bytes are posted undecoded under code 44, and the acknowledgment under
        // 45; decoding is left to the handler.
        mHandler.obtainMessage(44,
                new Object[]{device, info}).sendToTarget();
    }

    @Override
    public void onMediaInfoAck(MiDevice device, byte[] info) {
        Logger.i(TAG, "onMediaInfoAck.");
        mHandler.obtainMessage(45,
                new Object[]{device, info}).sendToTarget();
    }

    @Override
    public void onMirrorModeNotify(MiDevice device, int mode) {
        // The mode is posted under code 40 (39 for the acknowledgment) and is not stored by this
        // class.
        mHandler.obtainMessage(40,
                new Object[]{device, mode}).sendToTarget();
    }

    @Override
    public void onMirrorModeAck(MiDevice device, int mode) {
        mHandler.obtainMessage(39,
                new Object[]{device, mode}).sendToTarget();
    }

    @Override
    public void onDeviceInfo(MiDevice device, byte[] info) {
        // Device info, network type and info-change payloads are posted as raw bytes under codes
        // 26, 28 and 30.
        mHandler.obtainMessage(26,
                new Object[]{device, info}).sendToTarget();
    }

    @Override
    public void onDeviceNetworkChanged(MiDevice device, byte[] netType) {
        mHandler.obtainMessage(28,
                new Object[]{device, netType}).sendToTarget();
    }

    @Override
    public void onDeviceInfoChanged(MiDevice device, byte[] info) {
        mHandler.obtainMessage(30,
                new Object[]{device, info}).sendToTarget();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onOpenAck(MiDevice device, int status) {
        Logger.i(TAG, "onOpenAck:");
        // Without a multi-display manager there is no index map to consult, so the acknowledgment
        // is dropped even when it reports a failure.
        if (mService.getMultiDisplayManage() == null) return;
        Map indexMap = mService.getMultiDisplayManage().getIndexMap();
        // Status 0 leads to no further action; any non-zero status is treated as a failed
        // connection, but only for a device whose MAC is a key in the index map.
        if (status != 0) {
            if (indexMap.get(device.getMac()) != null) {//mac相同移除映射
                if (mHandler != null) {
                    // The payload is the mapped index value followed by the MAC, the same code-22
                    // message that onDisConnectOneNotify posts.
                    mHandler.obtainMessage(22,
                            new Object[]{indexMap.get(device.getMac()), device.getMac()}).sendToTarget();
                }
                //上报连接失败状态
                mService.reportConnectState(device, status);

                // 检查重连列表是否已经存在该设备
                if (!mDeviceManager.isReconnectDeviceExists(device)) {
                    // Failure statistics are recorded only for a device absent from the reconnect
                    // list; a device that is listed is removed instead and not counted, so a later
                    // failure for that same device is counted once it is no longer listed.
                    StatsUtils.getInstance().connectStats("connect_fail",
                            status, true, device.getDeviceType(), mDeviceManager,
                            device.getRef_channel(), 0, "",
                            device);
                } else {
                    // 如果存在，从列表中删除该设备
                    mDeviceManager.removeReconnectDevice(device);
                }
            } else {
                // A failed open for an unmapped MAC is only logged, with no message, state report
                // or statistics.
                Logger.i(TAG, "indexMap non-existent");
            }
        }
    }

    @Override
    public void onPlayStateAck(MiDevice device, int playMode) {
        // Play state, volume set, position and channel acknowledgments are posted as codes 73, 72,
        // 74 and 75; positionMs is boxed as a Long, so the receiver must cast it to Long rather
        // than Integer.
        mHandler.obtainMessage(73,
                new Object[]{device, playMode}).sendToTarget();
    }

    @Override
    public void onSetVolumeACK(MiDevice device, int volume) {
        mHandler.obtainMessage(72,
                new Object[]{device, volume}).sendToTarget();
    }

    @Override
    public void onBufferStateNotify(MiDevice device, int state) {
        Logger.i(TAG, "onBufferStateNotify  state::" + state);
        // Buffer state goes out under code 77, and Bluetooth frequency under 78.
        mHandler.obtainMessage(77,
                new Object[]{device, state}).sendToTarget();
    }

    @Override
    public void onPositionAck(MiDevice device, long positionMs) {
        Logger.i(TAG, "onPositionAck  position::" + positionMs);
        mHandler.obtainMessage(74,
                new Object[]{device, positionMs}).sendToTarget();
    }

    @Override
    public void onChannelsAck(MiDevice device, int channel) {
        mHandler.obtainMessage(75,
                new Object[]{device, channel}).sendToTarget();
    }

    @Override
    public void onBeSeized(MiDevice device) {
        Logger.i(TAG, "onBeSeized:" + device.getUuid());
        // Unlike most callbacks, the device itself, not an Object[], is the message object here.
        mHandler.obtainMessage(79,
                device).sendToTarget();
    }

    @Override
    public void onBtFrequencyACK(MiDevice device, int frequency) {
        Logger.i(TAG, "onBtFrequencyACK::" + frequency);
        mHandler.obtainMessage(78,
                new Object[]{device, frequency}).sendToTarget();
    }

    @Override
    public void onDurationUpdated(MiDevice device, long durationMs) {
        Logger.i(TAG, "onDurationUpdated: duration:" + durationMs
                + " ,mirrorMode:" + device.getMirrorMode());
        // Duration is boxed as a Long and posted under code 80.
        mHandler.obtainMessage(80,
                new Object[]{device, durationMs}).sendToTarget();
    }

    @Override
    public void onAudioOpenNotify(MiDevice device, int state) {
        Logger.i(TAG, "onAudioOpenNotify:" + state + "  uuid:" + device.getUuid());
        Logger.d(TAG, "deviceId:" + device.getMac());
        // The config built here replaces the one held by the Constant singleton, so the latest
        // audio-open notification wins; needPlayed is true only for state 1, so state 2, for
        // example, stores false.
        PlayStateConfig config = new PlayStateConfig();
        config.setDeviceId(device.getMac());
        config.setNeedPlayed(state == 1);
        Constant.getInstance().setPlayStateConfig(config);
        // The payload is a one-element UUID array, an empty string and the int 8, posted as code
        // 4.
        mHandler.obtainMessage(4,
                new Object[]{new String[]{device.getUuid()}, "", 8}).sendToTarget();
    }

    @Override
    public void onAloneMediaPlayerPlayStateNotify(MiDevice device, int type,
                                                  byte[] content) {
        try{
            // Selector 2 is expected to yield an Integer play mode; a null result posts nothing,
            // and any exception, including a ClassCastException from this cast, is printed and
            // swallowed.
            Integer mode = (Integer) mDeviceManager.analysisAloneMediaPlayerCMD(
                    2, type, content);
            if (mode != null) {
                mHandler.obtainMessage(67,
                        new Object[]{device, mode}).sendToTarget();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAloneMediaPlayerPlayStateAck(MiDevice device, int type,
                                               byte[] content) {
        try{
            // Same parsing as the play-state notify, differing only in posting code 68 instead of
            // 67.
            Integer mode = (Integer) mDeviceManager.analysisAloneMediaPlayerCMD(2, type, content);
            if (mode != null) {
                mHandler.obtainMessage(68,
                        new Object[]{device, mode}).sendToTarget();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAloneMediaPlayerMediaInfoNotify(MiDevice device, int type, byte[] content) {
        // Media info is not parsed here: the device, type and raw content go out as codes 69 and
        // 70.
        mHandler.obtainMessage(69,
                new Object[]{device, type, content}).sendToTarget();
    }

    @Override
    public void onAloneMediaPlayerMediaInfoAck(MiDevice device, int type, byte[] content) {
        mHandler.obtainMessage(70,
                new Object[]{device, type, content}).sendToTarget();
    }

    @Override
    public void onAloneMediaPlayerPositionNotify(MiDevice device, int type, byte[] content) {
        try{
            // Selector 1 is expected to yield a Long position; a null result or a failure posts
            // nothing, so a malformed packet leaves only the printed stack trace behind.
            Long positionMs = (Long) mDeviceManager.analysisAloneMediaPlayerCMD(
                    1, type, content);
            if (positionMs != null) {
                mHandler.obtainMessage(82,
                        new Object[]{device, positionMs}).sendToTarget();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAloneMediaPlayerPositionAck(MiDevice device, int type, byte[] content) {
        try{
            // This acknowledgment counterpart is posted as code 81, where the notify uses 82.
            Long positionMs = (Long) mDeviceManager.analysisAloneMediaPlayerCMD(1, type, content);
            if (positionMs != null) {
                mHandler.obtainMessage(81,
                        new Object[]{device, positionMs}).sendToTarget();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onHandSetDataRecive(MiDevice device, byte[] data) {
        // data must be non-null, because its length is read for the log before the payload is
        // posted under code 83.
        Logger.i(TAG, "HandSetDataRecive::" + device.getUuid()
                + " data:" + data.length);
        mHandler.obtainMessage(83,
                new Object[]{device, data}).sendToTarget();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPlayFinish(MiDevice device) {
        Logger.i(TAG, "onPlayFinish:" + device.getVideoCastVersion());
        // Version 1 reports the stop to the mirror service only in mirror mode 3 and only when
        // that service exists; other cast versions are ignored.
        if (device.getVideoCastVersion() == 1) {
            if (device.getMirrorMode() == 3) {
                if (mService.getMelmezaMirrorService() != null) {
                    mService.getMelmezaMirrorService().onStoped(1);
                }
            }
        } else if (device.getVideoCastVersion() == 2) {
            if (device.getMirrorMode() == 3) {
                // Both listeners hear the disconnect with reason 0, one by UUID and one by MAC,
                // and the remote device name set in onPlayed is then cleared.
                mVideoCastCallback.onCastVideoDisconnected(device.getUuid(),
                        0);
                mCpCallback.onCastVideoDisconnected(device.getMac(),
                        0);
                DeviceStatus.getInstance().setRemoteDeviceName("");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onSeekDoneNotify(MiDevice device) {
        Logger.i(TAG, "onSeekDoneNotify.");
        // Version 1 still requires mirror mode 3, but version 2 tells both listeners of a
        // completed seek in any mirror mode.
        if (device.getVideoCastVersion() == 1) {
            if (device.getMirrorMode() == 3) {
                if (mService.getMelmezaMirrorService() != null) {
                    mService.getMelmezaMirrorService().onSeekDoneNotify();
                }
            }
        } else if (device.getVideoCastVersion() == 2) {
            mVideoCastCallback.onSeekToed(device.getUuid());
            mCpCallback.onSeekToed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPlayed(MiDevice device) {
        Logger.i(TAG, "onPlayed videoCastVersion:" + device.getVideoCastVersion());
        // Version 1 does not test the mirror mode; all three mirror-service calls and the timer
        // cancel happen only when the mirror service exists.
        if (device.getVideoCastVersion() == 1) {
            if (mService.getMelmezaMirrorService() != null) {
                mService.getMelmezaMirrorService().onPlayed();
                mService.getMelmezaMirrorService().onCirculateModeChange(1);
                mService.cancleDownTimer();
            }
        } else if (device.getVideoCastVersion() == 2) {
            // Version 2 first registers the device as an audio route, then sets status 3 and tells
            // the listeners of success, and finally records the remote name that onPlayFinish
            // later clears and cancels the timer.
            if (null != mAudioManagerHelper) {
                mAudioManagerHelper.addAudioRemoteDevice(device);
            }
            DeviceStatus.getInstance().setStatus(3);
            mVideoCastCallback.onCastVideoSuccess(device.getUuid());
            mCpCallback.onCastVideoSuccess(device.getMac());
            DeviceStatus.getInstance().setRemoteDeviceName(device.getName());
            mService.cancleDownTimer();
        }
    }

    @Override
    public void onPlayRateChange(MiDevice device, int rate) {
        Logger.i(TAG, "onPlayRateChange:" + device.getUuid() + " ,playRate:" + rate);
        if (null != mVideoCastCallback) {
            // The incoming rate is divided by 100, so 150 becomes 1.5f and 75 becomes 0.75f; rate
            // callbacks are dropped when no video-cast listener is set.
            mVideoCastCallback.onPlayRateChange(device.getUuid(), rate / 100f);
        }
    }

    @Override
    public void onPlayRateAck(MiDevice device, int rate) {
        Logger.i(TAG, "onPlayRateAck:" + device.getUuid() + " ,playRate:" + rate);
        if (null != mVideoCastCallback) {
            mVideoCastCallback.onPlayRateAck(device.getUuid(), rate / 100f);
        }
    }

    @Override
    public void onPlayRateListChange(MiDevice device, String playRateInfo) {
        Logger.i(TAG, "onPlayRateListChange:" + device.getUuid() + " ,playRateInfo:" + playRateInfo);
        if (null != mVideoCastCallback) {
            // The rate list already arrives as a string here and is passed on unchanged.
            mVideoCastCallback.onPlayRateListChange(device.getUuid(), playRateInfo);
        }
    }

    @Override
    public void onPlayRateListAck(MiDevice device, int property, byte[] playRateInfo) {
        final String tag = "onPlayRateListChange:";
        Logger.i(TAG, tag + device.getUuid() + " ,dataType:" + property);
        // Only property 12 carries the list; any other value is logged and dropped before any
        // decoding.
        if (property != 12) {
            Logger.i(TAG, "dataType error!");
            return;
        }
        if (null != mVideoCastCallback) {
            // The bytes are decoded as UTF-8 only when a listener exists, so nothing is decoded
            // otherwise.
            final String content = new String(playRateInfo, StandardCharsets.UTF_8);
            mVideoCastCallback.onPlayRateListAck(device.getUuid(), content);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCirculateFail(MiDevice device, byte[] errorInfo) {
        Logger.i(TAG, "onCirculateFail.");
        if (errorInfo == null) {
            Logger.i(TAG, "errorInfo is null.");
        }
        // A null error payload is still reported, as an empty message, so the failure callbacks
        // fire even without detail.
        final String content = errorInfo == null ? "" : new String(errorInfo, StandardCharsets.UTF_8);
        Logger.i(TAG, "errorInfo:" + content);
        // Version 1 needs mirror mode 3 and a mirror service; version 2 tells both listeners
        // without checking the mirror mode.
        if (device.getVideoCastVersion() == 1) {
            if (device.getMirrorMode() == 3) {
                if (mService.getMelmezaMirrorService() != null) {
                    mService.getMelmezaMirrorService().onCirculateFail(content);
                }
            }
        } else if (device.getVideoCastVersion() == 2) {
            mVideoCastCallback.onCastVideoFail(device.getUuid(), content);
            mCpCallback.onCastVideoFail(content);
        }
    }

    /**
     * TV端通知甩声中的属性.
     *
     * @param device 设备.
     * @param content  内容.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onNotifyPropertiesInfo(MiDevice device, byte[] content) {
        Logger.i(TAG, "onNotifyPropertiesInfo.");
        // Version 1 hands over the raw bytes, while version 2 decodes them as UTF-8 first, so
        // content must be non-null on that path.
        if (device.getVideoCastVersion() == 1) {
            if (device.getMirrorMode() == 3) {
                if (mService.getMelmezaMirrorService() != null) {
                    mService.getMelmezaMirrorService().onNotifyPropertiesInfo(content);
                }
            }
        } else if (device.getVideoCastVersion() == 2) {
            final String pInfo = new String(content, StandardCharsets.UTF_8);
            Logger.i(TAG, "pInfo:" + pInfo);
            mCpCallback.onNotifyPropertiesInfo(pInfo);
        }
    }

    @Override
    public void onReceiveCustomProtocol(MiDevice device, int dataType, byte[] jsonData) {
        Logger.i(TAG, "onReceiveCustomProtocol dataType:" + dataType);
        // Only data type 30 is forwarded, as code 99 with the raw JSON bytes; every other type is
        // logged and dropped.
        switch (dataType) {
            case 30:
                mHandler.obtainMessage(99,
                        new Object[]{device, jsonData}).sendToTarget();
                break;
        }
    }

    @Override
    public void onDeviceStartPlaying(MiDevice device) {
        Logger.i(TAG, "onDeviceStartPlaying:"
                + Constant.getInstance().convertMac(device.getMac()));
        // The local play state is read here on the callback's thread, not by the handler, and it
        // alone decides the stats check below.
        int activePlayerState = mActiveAudioSessionManager.getLocalPlayState();
        int connectState = device.getDeviceConnectState();
        Logger.i(TAG, ", connectState: " + connectState + ", playState: " + activePlayerState);
        // Code 106 is posted for every device, whatever its connect or play state.
        mHandler.obtainMessage(106, device)
                .sendToTarget();
        // The sound timer is stopped only when the device's connect state is 1 and the local play
        // state is 3; a connected device with a local state of 2, for example, leaves the timer
        // running.
        if (connectState == 1
                && activePlayerState == 3) {
            StatsUtils.getInstance().stopSoundTimer(2,
                    device.getDeviceType(), mDeviceManager,
                    device.getModel(),
                    device.getRomVersion());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onDisConnectOneNotify(MiDevice device) {
        Logger.i(TAG, "onDisConnectOneNotify:" + Constant.getInstance().convertMac(device.getMac()));
        // As in onOpenAck, the callback is dropped when no multi-display manager exists, so not
        // even the pause below happens.
        if (mService.getMultiDisplayManage() == null) return;
        Map indexMap = mService.getMultiDisplayManage().getIndexMap();
        if (indexMap.get(device.getMac()) != null) {//mac相同移除映射
            if (mHandler != null) {
                mHandler.obtainMessage(22,
                        new Object[]{indexMap.get(device.getMac()), device.getMac()}).sendToTarget();
            }
        } else {
            Logger.i(TAG, "indexMap non-existent");
        }
        // This test runs right after the code-22 message is queued, so the map may still hold this
        // device; with exactly one entry, local playback is paused whether or not that entry
        // belongs to this device.
        if (indexMap.size() == 1) {
            mActiveAudioSessionManager.LocalPause();
        }
    }
}
