package app.audio2;

import android.media.AudioManager;
import android.os.Bundle;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.device.q_2;

import app.melmeza.util.Logger2;

public class WiredAudioDevice extends q_2 {

    private static final String TAG = "WiredDevice";

    private final DeviceInfo deviceInfo;

    public WiredAudioDevice(final String address,
                            final int type,
                            final AudioManager mAudioManager) {
        // Every instance uses the fixed identifier "WiredDevice" for both the base and its
        // DeviceInfo.
        super("WiredDevice", mAudioManager);
        deviceInfo = new DeviceInfo("WiredDevice", null, type, new Bundle());
    }

    @Override
    public synchronized boolean C(int type, int action) {
        return super.C(type, action);
    }

    @Override
    public int c(int type) {
        // Returns the base state unchanged; this override only adds logging.
        int result = super.c(type);
        Logger2.debug(TAG, "getConnectionState:" + result);
        return result;
    }

    @Override
    public String d() {
        return a;
    }

    @Override
    public DeviceInfo e() {
        return deviceInfo;
    }


    @Override
    public int f(int type) {
        int status = super.f(type);
        Logger2.debug(TAG, "getStatus:" + status);
        return status;
    }

    @Override
    public int h() {
        return 0;
    }

    @Override
    public long i() {
        return 0L;
    }

}
