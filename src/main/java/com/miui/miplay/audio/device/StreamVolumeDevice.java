/*
 * Device whose volume is the system music stream: setVolume and getVolume convert between a 0–100
 * percentage and stream steps, using the stream maximum read once at construction. Playback, mute,
 * seek and rate hooks do nothing here, and the metadata is a MediaMetaData created at construction
 * that this class never changes. Log lines show the full id only for the local speaker and the
 * last five characters for any other device.
 */
package com.miui.miplay.audio.device;

import android.media.AudioManager;

import com.miui.miplay.audio.data.MediaMetaData;
import com.xiaomi.melmeza.audioshare.impl.AudioSharedVolumeInterceptHelper;

import app.melmeza.util.DeviceIdUtils;
import app.melmeza.util.Logger2;

public abstract class StreamVolumeDevice extends AudioDevice2 {
    private final String tag;
    private final int maxVolume;
    private final AudioManager audioManager;
    private MediaMetaData metaData = new MediaMetaData();

    public StreamVolumeDevice(String deviceId, AudioManager audioManager) {
        super(deviceId);
        this.tag = this.getClass().getSimpleName();
        this.audioManager = audioManager;
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    public void onMute() {
    }

    public void onUnmute() {
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public void setPlayRate(float speedRatio) {
    }

    @Override
    public void setVolume(int volume, int flags) {
        AudioSharedVolumeInterceptHelper.enableVolumeUpdate();
        if (DeviceIdUtils.isLocalSpeaker(getDeviceId())) {
            Logger2.info(tag, "setVolume:" + getDeviceId() + ", volume:" + volume);
        } else {
            Logger2.info(tag, "setVolume:" + DeviceIdUtils.getLastFiveChars(getDeviceId()) + ", volume:" + volume);
        }
        // percent to stream volume
        volume = (int) (maxVolume * (volume / 100f) + 0.5f);
        if (DeviceIdUtils.isLocalSpeaker(getDeviceId())) {
            Logger2.info(tag, "setVolumeFinal:" + getDeviceId() + ", volume:" + volume);
        } else {
            Logger2.info(tag, "setVolumeFinal:" + DeviceIdUtils.getLastFiveChars(getDeviceId()) + ", volume:" + volume);
        }
        // FLAG_REMOVE_SOUND_AND_VIBRATE applies the change without any sound or vibration.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    @Override
    public MediaMetaData getMediaMetaData() {
        return metaData;
    }

    @Override
    public int getVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (DeviceIdUtils.isLocalSpeaker(getDeviceId())) {
            Logger2.info(tag, "getVolumeSource: " + getDeviceId() + ", volume:" + volume);
        } else {
            Logger2.info(tag, "getVolumeSource: " + DeviceIdUtils.getLastFiveChars(getDeviceId()) + ", volume:" + volume);
        }
        // Converts back to a percentage with rounding: step 8 of 15 is 53.33 and returns 53, so a
        // set value of 50 reads back as 53; step 7 is 46.67 and returns 47.
        float percent = volume * 1.0f / maxVolume * 100;
        if (DeviceIdUtils.isLocalSpeaker(getDeviceId())) {
            Logger2.info(tag, "getVolume: " + getDeviceId() + ", volume:" + percent);
        } else {
            Logger2.info(tag, "getVolume: " + DeviceIdUtils.getLastFiveChars(getDeviceId()) + ", volume:" + percent);
        }
        return (int) (percent + 0.5f);
    }

    @Override
    public int getMaxVolume() {
        // Stream steps, not the 0–100 scale used by setVolume and getVolume; the minimum below is
        // 0 steps.
        return maxVolume;
    }

    @Override
    public int getMinVolume() {
        return 0;
    }
}
