package app.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Capture and preview sizes where the camera extensions library is too old (version 41 or below)
 * to answer: the camera's own stream configuration, whatever the mode. Empty when the camera or
 * its configuration can't be read.
 */
public class LegacyCameraHelper {
    private final CameraManager cameraManager;

    public LegacyCameraHelper(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public List<Size> getCaptureSizes(int videoMode, String cameraId) {
        StreamConfigurationMap map = getStreamConfigurationMap(cameraId);
        return map == null ? Collections.emptyList() : toList(map.getOutputSizes(ImageFormat.JPEG));
    }

    public List<Size> getPreviewSizes(int videoMode, String cameraId) {
        StreamConfigurationMap map = getStreamConfigurationMap(cameraId);
        return map == null ? Collections.emptyList() : toList(map.getOutputSizes(SurfaceTexture.class));
    }

    private StreamConfigurationMap getStreamConfigurationMap(String cameraId) {
        try {
            return cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        } catch (CameraAccessException | IllegalArgumentException e) {
            Log.w("MiCamera", "LegacyCameraHelper: no stream configuration for camera " + cameraId);
            return null;
        }
    }

    private static List<Size> toList(Size[] sizes) {
        return sizes == null ? Collections.emptyList() : Arrays.asList(sizes);
    }
}
