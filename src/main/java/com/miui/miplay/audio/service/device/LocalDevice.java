/*
 * Device backed by the local music stream. Volume is exposed on a 0 to 100 scale and mapped to and
 * from AudioManager's stream range. Playback commands do nothing, and the state getters return
 * fixed values.
 */
package com.miui.miplay.audio.service.device;

import android.media.AudioManager;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;

public class LocalDevice extends AbsDevice {

    private final AudioManager mAudioManager;
    private MediaMetaData mMediaMetaData = new MediaMetaData();

    private final int mMaxVolume;

    public LocalDevice(String id, AudioManager audioManager) {
        super(id);

        mAudioManager = audioManager;
        // Read once; every later volume conversion uses this stream maximum.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void previous() {

    }

    @Override
    public void next() {

    }

    @Override
    public void seekTo(long position) {

    }

    @Override
    public int getVolume() {
        // Scales to 0 to 100 with truncation: with a maximum of 15 and a stream volume of 7, 7 /
        // 15 * 100 = 46.67, returned as 46.
        return (int) (1.0f * mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mMaxVolume * 100);
    }

    @Override
    public int getVolumeMax() {
        return 100;
    }

    @Override
    public int getVolumeMin() {
        return 0;
    }

    @Override
    public void setStreamVolume(int volume, int flag) {
        // Inverse scaling, also truncated: 50 with a maximum of 15 gives 7.5, which is set as 7
        // and then read back by getVolume as 46. The call always uses
        // FLAG_REMOVE_SOUND_AND_VIBRATE rather than the flag argument.
        final int targetVolume = (int) (mMaxVolume * (volume / 100f));
        mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                targetVolume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return null;
    }

    @Override
    public int getPlaybackState() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setMediaMetaData(MediaMetaData mediaMetaData) {

    }

    @Override
    public MediaMetaData getMediaMetaData() {
        // Always the instance created with the object; setMediaMetaData leaves it unchanged.
        return mMediaMetaData;
    }
}
