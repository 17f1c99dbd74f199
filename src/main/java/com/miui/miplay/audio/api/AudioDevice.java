package com.miui.miplay.audio.api;

import android.os.Handler;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.log.Logger;
import com.miui.miplay.audio.AudioDeviceToken;
import com.miui.miplay.audio.DeviceType;
import com.miui.miplay.audio.IAudioDeviceController;
import com.miui.miplay.audio.IDeviceChangeListener;
import com.miui.miplay.audio.IMediaController;
import com.miui.miplay.audio.data.DeviceInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of one audio device of the audio service, built from the token the service hands out.
 * Two devices are equal when their ids are, so a device can key a map across list refreshes.
 */
public class AudioDevice {
    private static final String TAG = "AudioDevice";

    @NonNull
    private final String mDeviceId;
    @NonNull
    private volatile DeviceInfo mDeviceInfo;
    @NonNull
    private final IAudioDeviceController mController;
    @Nullable
    private MediaController mMediaController;
    private final ConcurrentHashMap<AudioDeviceCallback, CallbackStub> mCallbacks = new ConcurrentHashMap<>();

    public AudioDevice(@NonNull AudioDeviceToken token) {
        mDeviceId = token.getDeviceId();
        mDeviceInfo = token.getDeviceInfo();
        mController = token.getDeviceBinder();
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    /** The latest info: the token's, then each change the service reports. */
    @NonNull
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /** A remote (MelmeZa) device, as the service types it. */
    public boolean isMelmeZaDevice() {
        return mDeviceInfo.getType() == DeviceType.TYPE_MI_PLAY_DEVICE;
    }

    /** The service reports a volume for the device (getVolume is -1 when it can't). */
    public boolean isVolumeSupported() {
        return getVolume() >= 0;
    }

    /** The device's media controller, fetched once; null when the service can't be reached. */
    @Nullable
    public synchronized MediaController getMediaController() {
        if (mMediaController == null) {
            try {
                IMediaController controller = mController.getMediaController();
                if (controller != null) {
                    mMediaController = new MediaController(controller);
                }
            } catch (RemoteException e) {
                Logger.e(TAG, "getMediaController", e);
            }
        }
        return mMediaController;
    }

    /** The volume, or -1 when the service can't be reached. */
    public int getVolume() {
        try {
            return mController.getVolume();
        } catch (RemoteException e) {
            Logger.e(TAG, "getVolume", e);
            return -1;
        }
    }

    /** The highest volume, or -1 when the service can't be reached. */
    public int getVolumeMax() {
        try {
            return mController.getVolumeMax();
        } catch (RemoteException e) {
            Logger.e(TAG, "getVolumeMax", e);
            return -1;
        }
    }

    /** Registers the callback once; a second registration of the same callback is ignored. */
    public void registerCallback(@NonNull AudioDeviceCallback callback, @Nullable Handler handler) {
        CallbackStub stub = new CallbackStub(callback, HandlerCompat.orMain(handler));
        if (mCallbacks.putIfAbsent(callback, stub) != null) {
            return;
        }
        try {
            mController.registerDeviceChangeListener(stub);
        } catch (RemoteException e) {
            mCallbacks.remove(callback);
            Logger.e(TAG, "registerCallback", e);
        }
    }

    public void unregisterCallback(@NonNull AudioDeviceCallback callback) {
        CallbackStub stub = mCallbacks.remove(callback);
        if (stub == null) {
            return;
        }
        try {
            mController.unregisterDeviceChangeListener(stub);
        } catch (RemoteException e) {
            Logger.e(TAG, "unregisterCallback", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioDevice && mDeviceId.equals(((AudioDevice) o).mDeviceId);
    }

    @Override
    public int hashCode() {
        return mDeviceId.hashCode();
    }

    /** Hands the service's device events on to one client callback. */
    private final class CallbackStub extends IDeviceChangeListener.Stub {
        private final AudioDeviceCallback mCallback;
        private final Handler mHandler;

        CallbackStub(AudioDeviceCallback callback, Handler handler) {
            mCallback = callback;
            mHandler = handler;
        }

        @Override
        public void onDeviceInfoChange(DeviceInfo deviceInfo) {
            mDeviceInfo = deviceInfo;
            mHandler.post(() -> mCallback.onDeviceInfoChange(deviceInfo));
        }

        @Override
        public void onDeviceConnectionStateChange(int deviceConnectionState) {
        }

        @Override
        public void onDeviceSelectStatusChange(int selectStatus) {
        }

        @Override
        public void onVolumeChange(int volume, int flag) {
            int maxVolume = getVolumeMax();
            mHandler.post(() -> mCallback.onVolumeChange(volume, maxVolume));
        }
    }
}
