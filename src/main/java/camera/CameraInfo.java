package camera;

import android.os.Bundle;

import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.vtcamera.rpc.rmicontract.MetaParser;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaData;

/**
 * The remote camera hardware a virtual camera is associated with, with the session it was opened
 * in and the extras of the open request (null when the request carried none). metaData holds the
 * camera attributes the hardware's attr JSON describes (null when it has none).
 */
public final class CameraInfo {
    public final String deviceId;
    public final String sessionId;
    public final String hardwareId;
    public final Bundle extras;
    public final MetaData metaData;
    private final HardwareInfo hardwareInfo;

    public CameraInfo(HardwareInfo hardwareInfo, String sessionId, Bundle extras) {
        this.hardwareInfo = hardwareInfo;
        this.deviceId = hardwareInfo.getDeviceId();
        this.sessionId = sessionId;
        this.hardwareId = hardwareInfo.getDhId();
        this.extras = extras;
        this.metaData = MetaParser.fromJson(hardwareInfo.getDhAttr());
    }

    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }
}
