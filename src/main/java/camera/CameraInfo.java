package camera;

import android.os.Bundle;

import com.xiaomi.dist.hardware.data.HardwareInfo;

/**
 * The remote camera hardware a virtual camera is associated with, with the session it was opened
 * in and the extras of the open request (null when the request carried none).
 */
public final class CameraInfo {
    public final String deviceId;
    public final String sessionId;
    public final Bundle extras;
    private final HardwareInfo hardwareInfo;

    public CameraInfo(HardwareInfo hardwareInfo, String sessionId, Bundle extras) {
        this.hardwareInfo = hardwareInfo;
        this.deviceId = hardwareInfo.getDeviceId();
        this.sessionId = sessionId;
        this.extras = extras;
    }

    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }
}
