/*
 * Connects the client's audio protocol to the app. It fetches the audio service controller, shares
 * it with MPACirculateDetailViewModel.INSTANCE, and turns the controller's callbacks into
 * MainLooper messages. initServiceController must run before registerServiceNotify, because the
 * notify object is only registered with a controller that already exists. Queries for local media,
 * stereo groups and PC support go to the controller or client, and give null, empty or false when
 * these are missing or fail. Smart hub enter and quit calls run on the disk IO executor.
 */
package com.miui.circulate.world.ui.devicelist;

import android.text.TextUtils;

import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.audio.AudioServiceControl;
import com.miui.circulate.api.protocol.audio.AudioServiceNotify;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel;
import app.executors.AppExecutors;
import com.miui.circulate.world.ui.devicelist.data.BufferStateChangeInfo;
import com.miui.circulate.world.ui.devicelist.data.MetaChangeInfo;
import com.miui.circulate.world.ui.devicelist.data.PlayStateChangeInfo;
import com.miui.circulate.world.ui.devicelist.data.VolumeChangeInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AudioService extends EvreVik {
    private static final String TAG = "AudioService";
    /**
     * Set by field injection after the constructor runs, so it is still null inside the
     * constructor and in field initializers.
     */
    @Inject
    AppExecutors mAppExecutors;
    private AudioServiceControl mAudioServiceControl;
    private AudioServiceNotifyImpl mAudioServiceNotify;
    /**
     * Created once per AudioService and returned by every getConnectStrategy call.
     */
    private final AudioConnectStrategy mAudioConnectStrategy = new AudioConnectStrategy(this);

    @Inject
    public AudioService() {
    }

    @Override
    public void initServiceController(CirculateClient circulateClient) {
        super.initServiceController(circulateClient);
        // On a CirculateException the stack trace is only printed and mAudioServiceControl keeps
        // its old value, which is null on a first call. Methods that check the controller then do
        // nothing.
        try {
            // 65536: audio service protocol type
            AudioServiceControl audioServiceControl = (AudioServiceControl) circulateClient.getServiceController(65536);
            this.mAudioServiceControl = audioServiceControl;
            // The view model receives the controller and is also added as its listener.
            MPACirculateDetailViewModel.INSTANCE.setAudioServiceControl(audioServiceControl);
            this.mAudioServiceControl.addListener(MPACirculateDetailViewModel.INSTANCE);
        } catch (CirculateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ConnectStrategy getConnectStrategy() {
        return this.mAudioConnectStrategy;
    }

    @Override
    public void registerServiceNotify(MainLooper mainLooper) {
        super.registerServiceNotify(mainLooper);
        // A new notify object is built on every call and bound to the given looper.
        this.mAudioServiceNotify = new AudioServiceNotifyImpl(mainLooper);
        AudioServiceControl audioServiceControl = this.mAudioServiceControl;
        // With no controller, the notify object is kept but not registered. A later
        // initServiceController does not register it either.
        if (audioServiceControl != null) {
            audioServiceControl.registerServiceNotify(this.mAudioServiceNotify);
        }
    }

    @Override
    public void unregisterServiceNotify(MainLooper mainLooper) {
        super.unregisterServiceNotify(mainLooper);
        AudioServiceControl audioServiceControl = this.mAudioServiceControl;
        if (audioServiceControl != null) {
            // Unregisters the notify object created by the latest registerServiceNotify call.
            audioServiceControl.unRegisterServiceNotify(this.mAudioServiceNotify);
        }
    }

    @Override
    public MediaMetaData getLocalMediaMeta() {
        // Returns null when there is no client. Any exception, including one from a controller
        // that was never set, is logged and also gives null.
        if (this.mCirculateClient == null) {
            return null;
        }
        CirculateDeviceInfo localDevice = this.mCirculateClient.getLocalDevice();
        try {
            return this.mAudioServiceControl.getMediaInfo(localDevice, false);
        } catch (Exception e) {
            Logger.e(TAG, "getLocalMediaMeta", e);
            return null;
        }
    }

    public Set<String> getAudioGroupBluetoothMac(CirculateDeviceInfo circulateDeviceInfo) {
        List<CirculateDeviceInfo> stereoDevices = getStereoDevices(circulateDeviceInfo);
        // Guards against the controller itself returning null. When there is no controller,
        // getStereoDevices already returns an empty list.
        if (stereoDevices == null) {
            Logger.i(TAG, "getAudioGroupBluetoothMac return null");
            return Collections.emptySet();
        }
        Logger.i(TAG, "stereo devices: " + stereoDevices);
        // The set drops repeated addresses and skips blank ones. For example, devices with values
        // m1, m1 and empty give {m1}.
        HashSet hashSet = new HashSet();
        for (CirculateDeviceInfo info : stereoDevices) {
            String string = info.deviceProperties.getString("bluetooth_mac", "");
            if (!TextUtils.isEmpty(string)) {
                hashSet.add(string);
            }
        }
        return hashSet;
    }

    public void quitSmartHubUI(final int type) {
        if (this.mAudioServiceControl != null) {
            // Runs on the disk IO executor so the caller does not wait for the controller. With no
            // controller, nothing is queued.
            this.mAppExecutors.diskIO().execute(() -> this.mAudioServiceControl.quitSmartHubUI(type));
        }
    }

    public void enterSmartHubUI(final int type) {
        if (this.mAudioServiceControl != null) {
            this.mAppExecutors.diskIO().execute(() -> this.mAudioServiceControl.enterSmartHubUI(type));
        }
    }

    public List<CirculateDeviceInfo> getStereoDevices(CirculateDeviceInfo circulateDeviceInfo) {
        AudioServiceControl audioServiceControl = this.mAudioServiceControl;
        // Never returns null itself when there is no controller, but passes on whatever the
        // controller returns.
        return audioServiceControl != null ? audioServiceControl.getStereoDevices(circulateDeviceInfo) : Collections.emptyList();
    }

    public boolean isPCSupportMelmeZaAudio(CirculateDeviceInfo circulateDeviceInfo) {
        if (this.mCirculateClient == null) {
            return false;
        }
        try {
            // Asks the client whether the device supports the audio_to_pc function. No client, or
            // any exception, gives false.
            boolean isFunctionSupported = this.mCirculateClient.isFunctionSupported("audio_to_pc", circulateDeviceInfo);
            Logger.i(TAG, "pc support: " + isFunctionSupported);
            return isFunctionSupported;
        } catch (Exception e) {
            Logger.e(TAG, "isPCSupportMelmeZaAudio", e);
            return false;
        }
    }

    /**
     * Turns audio controller callbacks into MainLooper messages, each carrying the device and its
     * new value in a small info object. Mirror mode and position changes are ignored.
     */
    private static final class AudioServiceNotifyImpl implements AudioServiceNotify {
        /**
         * Fixed at construction and separate from the outer mHandler, so clearing that field does
         * not stop these messages.
         */
        private final MainLooper mHandler;

        @Override
        public void onMirrorModeChange(CirculateDeviceInfo circulateDeviceInfo, int mode) {
        }

        @Override
        public void onPositionChange(CirculateDeviceInfo circulateDeviceInfo, long position) {
        }

        public AudioServiceNotifyImpl(MainLooper mainLooper) {
            this.mHandler = mainLooper;
        }

        @Override
        public void onPlayStateChange(CirculateDeviceInfo circulateDeviceInfo, int state) {
            // Drops the event when the object was built without a looper or when the device is
            // missing. Only the missing-device case is logged.
            if (this.mHandler == null) {
                return;
            }
            if (circulateDeviceInfo == null) {
                Logger.w(AudioService.TAG, "onPlayStateChange, but device is null");
                return;
            }
            Logger.i(AudioService.TAG, "onPlayStateChange, " + circulateDeviceInfo + ", , state:" + state);
            this.mHandler.obtainMessage(MainLooper.MSG_AUDIO_PLAY_STATE_CHANGE, new PlayStateChangeInfo(circulateDeviceInfo, state)).sendToTarget();
        }

        @Override
        public void onMediaInfoChange(CirculateDeviceInfo circulateDeviceInfo, MediaMetaData mediaMetaData) {
            if (this.mHandler == null) {
                return;
            }
            // The device and the metadata must both be present. The MetaChangeInfo carries the
            // label audio.
            if (circulateDeviceInfo == null || mediaMetaData == null) {
                Logger.w(AudioService.TAG, "onMediaInfoChange, but device or metadata is null");
                return;
            }
            Logger.i(AudioService.TAG, "onMediaInfoChange, " + circulateDeviceInfo + ", meta:" + mediaMetaData);
            this.mHandler.obtainMessage(MainLooper.MSG_DEVICE_META_CHANGE, new MetaChangeInfo("audio", circulateDeviceInfo, mediaMetaData)).sendToTarget();
        }

        @Override
        public void onVolumeChange(CirculateDeviceInfo circulateDeviceInfo, int volume) {
            if (this.mHandler == null) {
                return;
            }
            if (circulateDeviceInfo == null) {
                Logger.w(AudioService.TAG, "onVolumeChange, but device is null");
                return;
            }
            Logger.i(AudioService.TAG, "onVolumeChange, " + circulateDeviceInfo + ", volume:" + volume);
            this.mHandler.obtainMessage(MainLooper.MSG_AUDIO_VOLUME_CHANGE, new VolumeChangeInfo(circulateDeviceInfo, volume)).sendToTarget();
        }

        @Override
        public void onBufferStateChange(CirculateDeviceInfo circulateDeviceInfo, int bufferState) {
            if (this.mHandler == null) {
                return;
            }
            if (circulateDeviceInfo == null) {
                Logger.w(AudioService.TAG, "onBufferStateChange, but device is null");
                return;
            }
            Logger.i(AudioService.TAG, "onBufferStateChange, " + circulateDeviceInfo + ", bufferState:" + bufferState);
            this.mHandler.obtainMessage(MainLooper.MSG_AUDIO_BUFFER_STATE_CHANGE, new BufferStateChangeInfo(circulateDeviceInfo, bufferState)).sendToTarget();
        }
    }
}
