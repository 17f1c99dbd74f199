package callback;

import app.camera2.CameraSessionController;

/**
 * Open state of a local camera device.
 */
public interface CameraOpenListener {
    void onOpened(CameraSessionController camera);

    void onDisconnected(CameraSessionController camera);

    void onError(CameraSessionController camera, int error);
}
