package appcamera;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import app.virtualcamera.VirtualAppCameraController;
import camera.CameraInfo;

import com.xiaomi.dist.camera.kit.IRemoteCameraManager;
import com.xiaomi.dist.camera.kit.data.OutSurfaceOpenOption;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.vtcamera.VirtualAppCameraService;
import com.xiaomi.vtcamera.rpc.CameraKitController;

import java.util.List;

/**
 * One app-camera session of VirtualAppCameraService: the out-surface camera a client connected
 * for cameraId and tag. Its remote camera manager hands the opens, closes and captures meant for
 * it to the session's VirtualAppCameraController as messages.
 */
public final class AppCameraSession {
    public final String cameraId;
    public final String tag;
    /** The service's one binder, RemoteCameraController's app camera helper, runs in this package. */
    public final String clientPackage;
    /** Back facing (1): the client's surfaces and pictures are not mirrored. */
    public final int cameraFacing = 1;
    public final VirtualAppCameraService.AppCameraClient client;
    public final RemoteCamera remoteCamera = new RemoteCamera();
    public final Connection connection = new Connection();
    public final VirtualAppCameraController controller;

    public AppCameraSession(Context context, String cameraId, String tag, VirtualAppCameraService.AppCameraClient client) {
        this.cameraId = cameraId;
        this.tag = tag;
        this.clientPackage = context.getPackageName();
        this.client = client;
        this.controller = new VirtualAppCameraController(context, this);
        controller.register();
        CameraKitController.getInstance().registerRemoteCameraManager(remoteCamera);
    }

    public final class RemoteCamera extends IRemoteCameraManager.Stub {
        @Override
        public boolean isAvailable(HardwareInfo hardwareInfo) {
            return true;
        }

        /**
         * Only an open whose out-surface option names this session's camera id and tag is taken;
         * its stream configurations follow the open.
         */
        @Override
        public void openCamera(HardwareInfo hardwareInfo, String sessionId, String token, Bundle extras) {
            if (hardwareInfo == null || extras == null) {
                return;
            }
            extras.setClassLoader(OutSurfaceOpenOption.class.getClassLoader());
            OutSurfaceOpenOption option = extras.getParcelable("key_out_surface_open_option");
            if (option == null || !TextUtils.equals(option.getTag(), tag)
                    || !cameraId.equals(String.valueOf(option.getDefaultCameraId()))) {
                return;
            }
            controller.sendMessageWithObj(10, new CameraInfo(hardwareInfo, sessionId, extras));
            controller.sendMessageWithObj(20, option.getStreamConfigs());
        }

        @Override
        public void closeCamera(HardwareInfo hardwareInfo, String sessionId, boolean switchDevice) {
            if (hardwareInfo != null) {
                controller.sendMessageWithObj(-1, new CameraInfo(hardwareInfo, sessionId, null));
            }
        }

        /** A capture request takes a picture into the session's JPEG stream. */
        @Override
        public void startCapture(List<Surface> surfaces) {
            controller.sendWhat(40);
        }
    }

    public final class Connection {
        /** Stops and closes the camera on the controller's thread, then releases the session. */
        public void disconnect() {
            controller.messageHandler.post(() -> {
                controller.stopPreview();
                controller.closeCamera();
                controller.release();
            });
        }
    }
}
