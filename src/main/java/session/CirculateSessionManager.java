package session;

import android.content.Context;

import circulate.logutil.CirculateLog;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.util.BluetoothUtil;

/**
 * Process-wide holder of the circulate media session state, created on first use with the
 * application context.
 */
public class CirculateSessionManager {
    private static final String TAG = "CirculateSessionManager";

    private static volatile CirculateSessionManager sInstance;

    private final Context context;

    private CirculateSessionManager(Context context) {
        this.context = context;
    }

    public static CirculateSessionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CirculateSessionManager.class) {
                if (sInstance == null) {
                    sInstance = new CirculateSessionManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void onCirculateStart() {
        CirculateLog.logInfo(TAG, "onCirculateStart");
    }

    public void onCirculateToLocal(CirculateDeviceInfo localDevice) {
        CirculateLog.logInfo(TAG, "onCirculateToLocal");
        switchToLocal();
    }

    /**
     * Routes the media audio back to this device.
     */
    public void switchToLocal() {
        CirculateLog.logInfo(TAG, "switchToLocal");
        BluetoothUtil.connectAudio(context, false);
    }

    /**
     * Routes the media audio to the given device; the protocol type names its kind.
     */
    public void switchToDevice(CirculateDeviceInfo device, int protocolType) {
        CirculateLog.logInfo(TAG, "switchToDevice, protocolType=" + protocolType);
        BluetoothUtil.connectAudio(context, true);
    }

    /**
     * Routes the media audio to the headset at address, whose media route is routeId.
     */
    public void switchRoute(CirculateDeviceInfo device, String address, String routeId) {
        CirculateLog.logInfo(TAG, "switchRoute, address=" + CirculateLog.maskMacAddress(address));
        BluetoothUtil.connectAudio(context, true);
    }
}
