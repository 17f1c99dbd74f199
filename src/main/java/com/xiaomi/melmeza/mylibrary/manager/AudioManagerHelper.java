/*
 * Connects the platform music stream volume, and a remote-device volume controller, to the device
 * tokens kept in DeviceManager. A playback callback watches local playback: it stops remote volume
 * handling while an app other than the top active session plays, and starts it again when none
 * does, unless the phone is in a call or ringing. The first added device registers that callback
 * and starts the remote device; removing the last one stops both. Volume is exchanged with callers
 * as a 0–100 percentage and converted to and from the stream index. setSessionManager must be
 * called before the callback first fires, because isLocalActive reads sessionManager directly.
 */
package com.xiaomi.melmeza.mylibrary.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioManager.OnModeChangedListener;
import android.media.AudioPlaybackConfiguration;
import android.media.AudioRemoteDeviceVolume;
import android.media.AudioRemoteVolumeController;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.ActiveSessionRecord;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioManagerHelper {
    private final String TAG = "AudioManagerHelper";
    private AudioManager mAudioManager;
    private final DeviceManager mDeviceManager;
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Read once in the constructor; every percentage conversion in getVolume and setVolume scales
     * against this value.
     */
    private final int mMaxVolume;
    private Context mContext;
    private OnVolumeChangeListener mOnVolumeChangeListener;
    private VolumeReceiver mVolumeReceiver;
    /**
     * Parsed with Boolean.parseBoolean at each use, so only "true" in any letter case enables
     * remote volume; null or any other text disables it.
     */
    private final String mIsSupportAudioRemoteVolume;
    private AudioRemoteVolumeController mAudioRemoteVolumeController;
    private volatile boolean isAudioPlaybackCallbackRegistered = false;
    private AudioManager.AudioPlaybackCallback mAudioPlaybackCallback;
    private volatile boolean isAudioRemoteDeviceStarted = false;
    private final Object mCallbackLock = new Object();
    private ActiveAudioSessionManager sessionManager;
    /**
     * After each playback callback this holds exactly the uids seen active in that batch; it is
     * cleared when the callback is unregistered.
     */
    private Set<Integer> activeUidList = new HashSet<>();

    public AudioManagerHelper(Context context, AudioManager audioManager, DeviceManager deviceManager, final String isSupportAudioRemoteVolume) {
        mContext = context;
        mAudioManager = audioManager;
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mDeviceManager = deviceManager;
        mIsSupportAudioRemoteVolume = isSupportAudioRemoteVolume;
        // The controller exists only when a context was given and the flag parses as true; every
        // remote-device method checks for null before using it.
        if (mContext != null && Boolean.parseBoolean(mIsSupportAudioRemoteVolume)) {
            mAudioRemoteVolumeController = new AudioRemoteVolumeController(mContext);
        }
        mAudioPlaybackCallback = new AudioManager.AudioPlaybackCallback() {
            @Override
            public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
                // With no device tokens there is no remote device to start or stop, so the whole
                // batch is ignored.
                if (mDeviceManager.getDeviceTokenList().isEmpty()) {
                    Logger.i(TAG, "onPlaybackConfigChanged: deviceTokenList is empty");
                    return;
                }
                if (isLocalActive(configs)) {
                    Logger.i(TAG, "onPlaybackConfigChanged: active");
                    if (!mDeviceManager.getDeviceTokenList().isEmpty()) {
                        stopAudioRemoteDevice();
                    }
                } else {
                    Logger.i(TAG, "onPlaybackConfigChanged: not active");
                    if (!mDeviceManager.getDeviceTokenList().isEmpty() && !isModeInCall()) {
                        startAudioRemoteDevice();
                    }
                }
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isLocalActive(List<AudioPlaybackConfiguration> configs) {
        boolean isActive = false;
        Set<Integer> validUids = new HashSet<>();
        ActiveSessionRecord activeSessionRecord = sessionManager.getTopActiveSessionRecord();
        // For each configuration, read its client pid, uid, usage and active state. The package
        // name is used only for logging; the pid lookup is tried first, and the uid lookup only
        // when that returns null.
        for (final AudioPlaybackConfiguration config : configs) {
            try {
                // client pid/uid and active state are hidden APIs, read by reflection
                final Method getClientPid = config.getClass().getMethod("getClientPid", null);
                final Method getClientUid = config.getClass().getMethod("getClientUid", null);
                final Method isActiveMethod = config.getClass().getMethod("isActive", null);
                final int clientPid = (int) getClientPid.invoke(config, null);
                final Integer clientUid = (Integer) getClientUid.invoke(config, null);
                final int clientUidValue = clientUid;
                final int usage = config.getAudioAttributes().getUsage();
                final boolean active = (boolean) isActiveMethod.invoke(config, null);
                String clientPackageName = CommonUtil.getPackageNameByPid(mContext, clientPid);
                if (clientPackageName == null) {
                    clientPackageName = CommonUtil.getPackageNameByUid(mContext, clientUidValue);
                }
                // Active uids go into both sets and inactive ones leave the tracked set. validUids
                // records which uids were actually seen active in this batch.
                if (active) {
                    activeUidList.add(clientUid);
                    validUids.add(clientUid);
                } else {
                    activeUidList.remove(clientUid);
                }
                // Playback counts as local only when no session is on top, or when it comes from a
                // uid other than the top session's app. For example, if the top session's uid is
                // 10100, an active config with uid 10100 is ignored, while one with uid 10200
                // makes the method return true.
                if (active && (activeSessionRecord == null || clientUidValue != activeSessionRecord.getAppUid())) {
                    Logger.i(TAG, "config: usage:" + usage + ", pkg:" + clientPackageName);
                    isActive = true;
                }
            } catch (Exception e) {
                Logger.e(TAG, "get config error: " + e.getMessage());
            }
        }
        // Drops uids that were tracked earlier but not reported active now, so the set ends up
        // equal to validUids.
        activeUidList.removeIf(uid -> !validUids.contains(uid));
        return isActive;
    }

    public void addAudioRemoteDevice(final MiDevice miDevice) {
        if (Boolean.parseBoolean(mIsSupportAudioRemoteVolume) && mAudioRemoteVolumeController != null) {
            // An empty token list means this is the first device, so the playback callback is
            // registered and the remote device is started before the token is added.
            if (mDeviceManager.getDeviceTokenList().isEmpty()) {
                registerAudioPlaybackCallback();
                if (!isAudioRemoteDeviceStarted) {
                    Logger.i(TAG, "startAudioRemoteDevice");
                    mAudioRemoteVolumeController.startAudioRemoteDevice();
                    isAudioRemoteDeviceStarted = true;
                }
            }
            // The starting volume comes from the volume map keyed by the device MAC and defaults
            // to 0 when no entry exists. The token itself is keyed by the device uuid.
            Integer volume = mDeviceManager.getVolumeMap().get(miDevice.getMac());
            int defaultVolume = volume != null ? volume : 0;
            AudioRemoteDeviceVolume deviceToken = new AudioRemoteDeviceVolume(miDevice.getDeviceType(),
                    miDevice.getUuid(), defaultVolume);
            // A device whose uuid already has a token is not added a second time, but the whole
            // list is still sent to the controller below.
            if (!mDeviceManager.isDeviceTokenExists(mDeviceManager.getDeviceTokenList(), deviceToken.getDeviceId())) {
                mDeviceManager.addDeviceToken(mDeviceManager.getDeviceTokenList(), deviceToken);
            }
            mDeviceManager.getDeviceTokenList().forEach(token -> Logger.i(TAG, "setRemoteDeviceVolumeIndex: " +
                    token.getDeviceId() + " volume:" + token.getVolumeIndex()));
            mAudioRemoteVolumeController.setRemoteDeviceVolumeIndex(mDeviceManager.getDeviceTokenList());
        }
    }

    /**
     * Returns the same set that the playback callback changes, not a copy.
     */
    public Set<Integer> getActiveUidList() {
        return activeUidList;
    }

    public int getVolume() {
        Logger.i(TAG, "getVolume.");
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Converts the stream index to a percentage and truncates it. For example, with max 15 and
        // index 7: 7/15 ≈ 0.4667, times 100 ≈ 46.67, so 46 is returned.
        return ((int) ((1.0f * streamVolume / mMaxVolume) * 100));
    }

    public boolean isModeInCall() {
        // Ringing counts as a call too, so the callback does not start the remote device while the
        // phone rings; a null AudioManager yields false.
        return mAudioManager != null && (mAudioManager.getMode() == AudioManager.MODE_IN_CALL ||
                mAudioManager.getMode() == AudioManager.MODE_RINGTONE);
    }

    public void registerAudioPlaybackCallback() {
        synchronized (mCallbackLock) {
            // The lock and flag keep registration to one at a time. After release has nulled the
            // callback, this does nothing.
            if (mAudioPlaybackCallback != null && !isAudioPlaybackCallbackRegistered) {
                Logger.i(TAG, "registerAudioPlaybackCallback.");
                mAudioManager.registerAudioPlaybackCallback(mAudioPlaybackCallback, null);
                isAudioPlaybackCallbackRegistered = true;
            }
        }
    }

    public void registerOnModeChangedListener(OnModeChangedListener onModeChangedListener) {
        // Mode listeners are added only on API 31 and above; on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (mAudioManager != null && onModeChangedListener != null && mContext != null) {
                mAudioManager.addOnModeChangedListener(mContext.getMainExecutor(), onModeChangedListener);
            }
        }
    }

    public void registerRemoteDeviceVolumeIndexCallback(final AudioRemoteVolumeController.RemoteDeviceVolumeIndexCallback callback) {
        if (mAudioRemoteVolumeController != null && callback != null) {
            mAudioRemoteVolumeController.registerRemoteDeviceVolumeIndexCallback(callback);
        }
    }

    public void registerVolumeReceiver() {
        // Calling this again while a receiver is registered does nothing, so the same broadcast is
        // never delivered twice.
        if (mVolumeReceiver != null) {
            return;
        }
        final IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_VOLUME_CHANGED);
        mVolumeReceiver = new VolumeReceiver(this);
        mContext.registerReceiver(mVolumeReceiver, mIntentFilter);
    }

    public void release() {
        unregisterAudioPlaybackCallback();
        synchronized (mCallbackLock) {
            // Nulling the callback under the lock makes any later registerAudioPlaybackCallback
            // call do nothing.
            mAudioPlaybackCallback = null;
        }
    }

    public void removeAudioRemoteDevice(final MiDevice miDevice) {
        if (Boolean.parseBoolean(mIsSupportAudioRemoteVolume) && mAudioRemoteVolumeController != null) {
            // Only a device that has a token is processed. The remaining tokens are sent to the
            // controller, and once the list is empty the remote device is stopped and the playback
            // callback is removed, reversing what addAudioRemoteDevice does for the first device.
            if (mDeviceManager.isDeviceTokenExists(mDeviceManager.getDeviceTokenList(), miDevice.getUuid())) {
                mDeviceManager.removeDeviceTokenByDeviceId(miDevice.getUuid());
                List<AudioRemoteDeviceVolume> deviceTokenIndexList = mDeviceManager.getDeviceTokenList();
                if (!deviceTokenIndexList.isEmpty()) {
                    deviceTokenIndexList.forEach(token -> Logger.i(TAG, "setRemoteDeviceVolumeIndex: " +
                            token.getDeviceId() + " volume:" + token.getVolumeIndex()));
                    mAudioRemoteVolumeController.setRemoteDeviceVolumeIndex(deviceTokenIndexList);
                }
                if (deviceTokenIndexList.isEmpty()) {
                    if (isAudioRemoteDeviceStarted) {
                        Logger.i(TAG, "stopAudioRemoteDevice");
                        mAudioRemoteVolumeController.stopAudioRemoteDevice();
                        isAudioRemoteDeviceStarted = false;
                    }
                    unregisterAudioPlaybackCallback();
                }
            }
        }
    }

    public void setDeviceTokenVolume(final MiDevice miDevice, int volumeIndex) {
        if (Boolean.parseBoolean(mIsSupportAudioRemoteVolume) && mAudioRemoteVolumeController != null) {
            List<AudioRemoteDeviceVolume> deviceTokenIndexList = mDeviceManager.getDeviceTokenList();
            // The volume is stored only if the device has a token; the current list is sent to the
            // controller either way.
            if (mDeviceManager.isDeviceTokenExists(deviceTokenIndexList, miDevice.getUuid())) {
                mDeviceManager.updateDeviceVolumeByDeviceId(deviceTokenIndexList, miDevice.getUuid(), volumeIndex);
            }
            deviceTokenIndexList.forEach(token -> Logger.i(TAG, "setRemoteDeviceVolumeIndex: " +
                    token.getDeviceId() + " volume:" + token.getVolumeIndex()));
            mAudioRemoteVolumeController.setRemoteDeviceVolumeIndex(deviceTokenIndexList);
        }
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener onVolumeChangeListener) {
        mOnVolumeChangeListener = onVolumeChangeListener;
    }

    public void setSessionManager(@NonNull ActiveAudioSessionManager manager) {
        this.sessionManager = manager;
    }

    public void setVolume(int volume) {
        Logger.i(TAG, "volume:" + volume);
        float volumePercent = volume / 100f;
        // The reverse of getVolume, also truncated. For example, 46 gives 0.46 × 15 = 6.9, so
        // index 6 is set, and a later getVolume then reports 40, not 46.
        int streamVolume = (int) (mMaxVolume * volumePercent);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public void startAudioRemoteDevice() {
        if (Boolean.parseBoolean(mIsSupportAudioRemoteVolume) && mAudioRemoteVolumeController != null) {
            // The started flag makes the controller start only once, but the token list is sent
            // again on every call.
            if (!isAudioRemoteDeviceStarted) {
                Logger.i(TAG, "startAudioRemoteDevice");
                mAudioRemoteVolumeController.startAudioRemoteDevice();
                isAudioRemoteDeviceStarted = true;
            }
            mAudioRemoteVolumeController.setRemoteDeviceVolumeIndex(mDeviceManager.getDeviceTokenList());
        }
    }

    public void stopAudioRemoteDevice() {
        // Stops only when the remote device was started, so repeated calls from the playback
        // callback stop it once.
        if (Boolean.parseBoolean(mIsSupportAudioRemoteVolume) && mAudioRemoteVolumeController != null && isAudioRemoteDeviceStarted) {
            Logger.i(TAG, "stopAudioRemoteDevice");
            mAudioRemoteVolumeController.stopAudioRemoteDevice();
            isAudioRemoteDeviceStarted = false;
        }
    }

    public void unregisterAudioPlaybackCallback() {
        synchronized (mCallbackLock) {
            if (mAudioPlaybackCallback != null && isAudioPlaybackCallbackRegistered) {
                Logger.i(TAG, "unregisterAudioPlaybackCallback.");
                mAudioManager.unregisterAudioPlaybackCallback(mAudioPlaybackCallback);
                // With the callback gone the tracked uids would no longer be updated, so they are
                // cleared.
                activeUidList.clear();
                isAudioPlaybackCallbackRegistered = false;
            }
        }
    }

    public void unregisterOnModeChangedListener(OnModeChangedListener onModeChangedListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (mAudioManager != null && onModeChangedListener != null) {
                mAudioManager.removeOnModeChangedListener(onModeChangedListener);
            }
        }
    }

    public void unregisterRemoteDeviceVolumeIndexCallback(final AudioRemoteVolumeController.RemoteDeviceVolumeIndexCallback callback) {
        if (mAudioRemoteVolumeController != null) {
            mAudioRemoteVolumeController.unregisterRemoteDeviceVolumeIndexCallback(callback);
        }
    }

    public void unregisterVolumeReceiver() {
        if (mVolumeReceiver != null) {
            mContext.unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
        // The listener is cleared even when no receiver was registered.
        mOnVolumeChangeListener = null;
    }

    public interface OnVolumeChangeListener {
        void onVolumeChange(int volume);
    }

    private static class VolumeReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so a registered receiver does not keep the helper alive. onReceive
         * simply returns once the helper has been collected.
         */
        private WeakReference<AudioManagerHelper> mObserver;

        VolumeReceiver(AudioManagerHelper observer) {
            this.mObserver = new WeakReference<>(observer);
        }


        private boolean isReceiveVolumeChange(Intent intent) {
            if (intent.getAction() == null || !intent.getAction().equals(ACTION_VOLUME_CHANGED)) {
                return false;
            }
            // A missing stream extra reads as -1 and is rejected like any stream other than music.
            if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
                return false;
            }
            return true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (this.mObserver == null) {
                return;
            }
            AudioManagerHelper helper = this.mObserver.get();
            if (helper == null || helper.mOnVolumeChangeListener == null) {
                return;
            }
            if (isReceiveVolumeChange(intent)) {
                // Reports the new volume as a percentage computed by getVolume, not the raw stream
                // index.
                helper.mOnVolumeChangeListener.onVolumeChange(helper.getVolume());
            }
        }
    }

}
