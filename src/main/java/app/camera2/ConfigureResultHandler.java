/*
 * Delivers a configure outcome to a CameraDevice2 only after a readiness condition opens. It holds
 * the device weakly, so this handler does not keep the device alive.
 */
package app.camera2;

import android.os.ConditionVariable;

import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.utils.VcsLog;

import camera.CameraDevice2;

import java.lang.ref.WeakReference;

public final class ConfigureResultHandler {

    public ConfigureResultHandler(CameraDevice2 device2, ConditionVariable conditionVariable) {
        this.readyCondition = conditionVariable;
        this.deviceRef = new WeakReference<>(device2);
    }

    /**
     * Blocks the calling thread for up to 30000 ms on readyCondition when one is set. A timeout
     * turns the result into failure: success true with a timeout reports false. With no condition,
     * ready stays true. If the device has been collected, the result is dropped with a warning.
     */
    public final void onConfigureResult(boolean success, ConfigureResult result) {
        boolean ready = true;
        VcsLog.debug("P2PConfigureResult", "onConfigureResult " + success);
        if (this.readyCondition != null) {
            ready = this.readyCondition.block(30000);
            if (!ready) {
                VcsLog.error("P2PConfigureResult", "error!!! waiting p2p channel timeout");
            }
        }
        CameraDevice2 device = (CameraDevice2) this.deviceRef.get();
        if (device != null) {
            device.onCompleteConfigure(success && ready, result);
        } else {
            VcsLog.warn("P2PConfigureResult", "!!!error CameraConfigureResult2 : device is cleaned");
        }
    }

    public final WeakReference deviceRef;
    public final ConditionVariable readyCondition;
}
