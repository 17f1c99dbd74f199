/*
 * Reports the result of configuring streams on a remote camera session back to
 * VirtualAppCameraController as messages. If the controller was released in the meantime, it
 * closes the session instead.
 */
package app.virtualcamera;

import android.text.TextUtils;

import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;

import callback.CameraResultCallback;
import camera.DistCameraApi;

public final class ConfigureStreamCallback implements CameraResultCallback {
    public final VirtualAppCameraController controller;
    public final DistCameraApi session;
    public final StreamParam[] streamParams;

    public ConfigureStreamCallback(VirtualAppCameraController controller, DistCameraApi session, StreamParam[] streamParams) {
        this.controller = controller;
        this.session = session;
        this.streamParams = streamParams;
    }

    @Override
    public final void onError(int i, String str) {
        // Message 22 carries the error code, plus a fallback text when the error gives none.
        this.controller.sendMessageWithArgs(22, i, -1, TextUtils.isEmpty(str) ? "config rpc onError" : str);
    }

    @Override
    public final void onResult(Object obj) {
        ConfigureResult result = (ConfigureResult) obj;
        // A released controller gets no configure result; the session is closed instead.
        if (this.controller.released) {
            VirtualAppCameraController controller = this.controller;
            DistCameraApi session = this.session;
            session.close(new CloseCameraCallback(controller));
            return;
        }
        // Message 21 passes the requested stream parameters on.
        this.controller.sendMessageWithArgs(21, 1, 0, this.streamParams);
    }
}
