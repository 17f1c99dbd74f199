/*
 * Receives camera state callbacks and only logs them under the IDistCameraClient tag, keeping no
 * state.
 */
package com.xiaomi.vtcamera;

import callback.CameraStateCallback;

import com.xiaomi.vtcamera.utils.VcsLog;

public final class DistCameraCallback implements CameraStateCallback {
    @Override
    public final void customCallback(String type, int value, int extraValue, String extra) {
        // Only the deviceOrientation type is recognised, and extraValue and extra are ignored even
        // for it.
        if ("deviceOrientation".equals(type)) {
            ConcatLogHelper.log("onDeviceOrientationChanged: ", value, "IDistCameraClient");
        } else {
            VcsLog.debug("IDistCameraClient", "unknown callback type: " + type);
        }
    }

    @Override
    public final void callback(int message) {
        ConcatLogHelper.log("message received: ", message, "IDistCameraClient");
    }
}
