/*
 * Gives the cast video controller a small facade for the device whose id is the fixed string
 * "local_device_id". Its four local-device methods forward that id to inherited per-device calls:
 * position, next, pause and play rate. Metadata is read per device id from the inherited
 * mediaMetaByDevice map.
 */
package melmeza.device;

import com.xiaomi.melmeza.audioclient.MediaMetaData;

import app.sellero.VideoControl;

import app.playqueue.PlayRequestQueue;

public class MelmeZaDeviceAdapter extends MelmeZaVideoController {
    public MelmeZaDeviceAdapter(PlayRequestQueue playRequestQueue, VideoControl castDeviceControl) {
        super(playRequestQueue, castDeviceControl);
    }

    @Override
    public void release() {
        super.release();
    }

    public MediaMetaData getMediaMetaData(String str) {
        return (MediaMetaData) this.mediaMetaByDevice.get(str);
    }

    public long getLocalDeviceLongValue() {
        return super.getVideoPosition("local_device_id");
    }

    public int getLocalDeviceIntValue() {
        return nextVideo("local_device_id");
    }

    public int getLocalDeviceStatus() {
        // The manager's pauseVideoAfterAudioTakeover calls this to pause local video after an
        // audio takeover.
        return pauseVideo("local_device_id");
    }

    public void setLocalDeviceFloatValue(float playRate) {
        setPlayRate("local_device_id", playRate);
    }

    @Override
    public void getPlayRate(String str, String str2) {
        super.getPlayRate(str, str2);
    }
}
