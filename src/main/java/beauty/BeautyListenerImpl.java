package beauty;

import camera.CameraFragment;
import camera.LocalCameraManager;

import com.xiaomi.vtcamera.activities.CameraServerActivity;
import com.xiaomi.vtcamera.view.PreviewBeautyView;

/** Applies the beauty slider's value to the camera the fragment's activity serves. */
public final class BeautyListenerImpl implements PreviewBeautyView.BeautyListener {
    private final CameraFragment fragment;

    public BeautyListenerImpl(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public void applyBeautyValue(int value) {
        CameraServerActivity activity = fragment.getHostActivity();
        if (activity != null) {
            LocalCameraManager.getInstance().applyBeautyLater(activity.deviceId, activity.cameraId, value);
        }
    }
}
