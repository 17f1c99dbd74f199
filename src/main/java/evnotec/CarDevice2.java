/*
 * Presents a car reached through EvnoTecManager as an AudioDevice2. Selecting or cancelling the
 * device starts or stops media relay through that manager, and volume goes through the manager's
 * per-id percentage cache. Playback controls do nothing, and position, playback state and volume
 * bounds all report zero.
 */
package evnotec;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.device.AudioDevice2;

import app.melmeza.util.Logger2;

public class CarDevice2 extends AudioDevice2 {
    private final EvnoTecManager manager;
    private final DeviceInfo deviceInfo;
    private final MediaMetaData metaData = new MediaMetaData();

    public CarDevice2(String deviceId, DeviceInfo info, EvnoTecManager manager) {
        super(deviceId);
        this.manager = manager;
        this.deviceInfo = info;
    }

    @Override
    public int cancelDevice(int reason, int selectState) {
        // A selectState of 3 returns at once without stopping relay or changing state. Otherwise
        // stopRelay's result picks the new state: 0 gives 4, anything else gives 0. The method
        // returns 0 in both branches.
        if (selectState == 3) {
            Logger2.info("MelmeZaTrace", "cancelSelect reason top view changed, return");
            return 0;
        } else {
            int ret = manager.stopRelay(deviceInfo);
            setSelectState(ret == 0 ? 4 : 0, reason);
            Logger2.info("MelmeZaTrace", "cancel device for car success，ret：" + ret);
            return 0;
        }
    }

    @Override
    public void setPlayRate(float speed) {
    }

    @Override
    public void setVolume(int flags, int volume) {
        Logger2.info("MelmeZaTrace", "SelmeLinCarDevice setStreamVolume  volue:" + flags + ",flag:" + volume);
        // Only the first argument, flags, is forwarded; setCarVolume treats it as a percentage and
        // scales it.
        manager.setCarVolume(flags);
    }

    @Override
    public int getPlaybackState() {
        return 0;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public long getPosition() {
        return 0L;
    }

    @Override
    public int getVolume() {
        // Reads the last percentage the manager cached for this device id, or 0 if no relay volume
        // change for it has arrived.
        return manager.getCurrentVolume(deviceId);
    }

    @Override
    public int getMinVolume() {
        return 0;
    }

    @Override
    public MediaMetaData getMediaMetaData() {
        return metaData;
    }

    @Override
    public void next() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void play() {
    }

    @Override
    public void previous() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void seekTo(long flags) {
    }

    @Override
    public int selectDevice(boolean reason, int i) {
        // A 0 from startRelay sets state 3 and any other result sets 1; the method returns 0
        // regardless.
        int ret = manager.startRelay(deviceInfo);
        setSelectState(ret == 0 ? 3 : 1, 0);
        Logger2.info("MelmeZaTrace", "select device for car success，ret：" + ret);
        return 0;
    }

    @Override
    public int getMaxVolume() {
        return 0;
    }
}
