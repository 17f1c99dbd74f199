/*
 * Implements the local camera controller binder stub by forwarding both calls unchanged to the
 * controller held in the public field. prepare passes every argument through, and the state
 * callback comes straight from that delegate.
 */
package com.xiaomi.dist.camera.kit.controller;

import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.dist.camera.kit.ILocalCameraController;
import com.xiaomi.dist.camera.kit.ILocalCameraPrepareCallback;
import com.xiaomi.dist.camera.kit.ILocalCameraStateCallback;

public class CarLocalCameraController extends ILocalCameraController.Stub {
    /**
     * Must be assigned before either method is called, because both dereference it without a null
     * check.
     */
    public ILocalCameraController controller;

    @Override
    public final void prepare(String remoteDeviceId, String localCameraId, ILocalCameraPrepareCallback callback,
            int bindingId, Bundle param) throws RemoteException {
        // Any RemoteException from the delegate propagates to the caller unchanged.
        this.controller.prepare(remoteDeviceId, localCameraId, callback, bindingId, param);
    }

    @Override
    public final ILocalCameraStateCallback getLocalCameraStateCallback() throws RemoteException {
        return this.controller.getLocalCameraStateCallback();
    }
}
