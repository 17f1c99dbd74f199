/*
 * Implements the camera controller binder stub with every method ending in throw null, which
 * raises a NullPointerException. As a result no controller object is ever returned and no prompt
 * is ever shown. None of the arguments passed to these methods is read or stored.
 */
package com.xiaomi.dist.camera.kit.controller;

import android.os.RemoteException;

import com.xiaomi.dist.camera.kit.ICameraController;
import com.xiaomi.dist.camera.kit.ICameraUsageStateCallback;
import com.xiaomi.dist.camera.kit.ILocalCameraController;
import com.xiaomi.dist.camera.kit.ILocalCameraManager;
import com.xiaomi.dist.camera.kit.ILocalCameraViewController;
import com.xiaomi.dist.camera.kit.ILocalCameraViewStateCallback;
import com.xiaomi.dist.camera.kit.IRemoteCameraController;
import com.xiaomi.dist.camera.kit.IRemoteCameraInfoCallback;
import com.xiaomi.dist.camera.kit.IRemoteCameraManager;
import com.xiaomi.dist.camera.kit.IRemoteCameraViewController;
import com.xiaomi.dist.camera.kit.IRemoteCameraViewStateCallback;

public class FlipCameraController extends ICameraController.Stub {

    /**
     * The manager argument is not read before the exception is raised.
     */
    @Override
    public final IRemoteCameraController getRemoteCameraController(IRemoteCameraManager manager)
            throws RemoteException {
        throw null;
    }

    @Override
    public final IRemoteCameraViewController getRemoteCameraViewController(
            IRemoteCameraInfoCallback remoteCameraInfoCallback, IRemoteCameraViewStateCallback cameraViewStateCallback,
            ICameraUsageStateCallback usageStateCallback) throws RemoteException {
        throw null;
    }

    @Override
    public final ILocalCameraController getLocalCameraController(ILocalCameraManager manager) throws RemoteException {
        throw null;
    }

    @Override
    public final ILocalCameraViewController getLocalCameraViewController(ILocalCameraViewStateCallback callback)
            throws RemoteException {
        throw null;
    }

    @Override
    public final void showPrompt(String promptMsg) throws RemoteException {
        throw null;
    }
}
