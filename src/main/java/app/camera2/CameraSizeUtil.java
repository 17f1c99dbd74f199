/*
 * Resolves the output sizes for a stream type on a camera. It asks the virtual device's session
 * controller first and falls back to the sizes the Android camera service reports for that camera
 * id. Stream types are small integers: 1 preview, 2 and 4 to 6 image formats, and 3 media
 * recording.
 */
package app.camera2;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;

import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;

import camera.CameraDevice2;
import camera.LocalCameraManager;

import java.util.Arrays;
import java.util.List;

public abstract class CameraSizeUtil {
    /**
     * Returns null when the characteristics lookup fails; the exception is logged under
     * "CameraInfo".
     */
    public static List getAndroidSupportedSizes(int streamType, int id){
        final CameraManager cm = (CameraManager) MiVirtualCameraServiceApp.getAppContext().getSystemService("camera");

        CameraCharacteristics characteristics = null;
        try {
            characteristics = cm.getCameraCharacteristics(String.valueOf(id));
        }catch (final Exception e) {
            ExceptionLogger.logException(e, MessageBuilder.newBuilder("error!!! getAndroidSupportedSizes"), "CameraInfo");
            return null;
        }
        final StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Each type selects an output class or image format for the query. Any type outside 1 to 6
        // falls through to the null below.
        switch (streamType){
            case 1:
                return Arrays.asList(configs.getOutputSizes(SurfaceTexture.class));
            case 2:
                return Arrays.asList(configs.getOutputSizes(256));
            case 3:
                return Arrays.asList(configs.getOutputSizes(MediaRecorder.class));
            case 4:
                return Arrays.asList(configs.getOutputSizes(ImageFormat.YUV_420_888));
            case 5:
                return Arrays.asList(configs.getOutputSizes(ImageFormat.RAW_SENSOR));
            case 6:
                return Arrays.asList(configs.getOutputSizes(ImageFormat.HEIC));
        }
        return null;

    }

    /**
     * Returns null when no device is registered under cameraName and virCameraId. Type 1 uses the
     * controller's preview sizes, while types 2, 4, 5 and 6 use its video sizes. An empty or null
     * list falls back to getAndroidSupportedSizes. Type 3 returns null even when a device exists,
     * because it is in neither branch.
     */
    public static List getSupportedSizes(int streamType, int id, int virCameraId, String cameraName){
        CameraDevice2 fakeCamera2 = LocalCameraManager.getInstance().getDevice(cameraName, String.valueOf(virCameraId));
        if (fakeCamera2 != null){
            CameraSessionController dev = fakeCamera2.cameraDevice;
            if (streamType == 1) {
                List sizes = dev.getPreviewSizes(String.valueOf(id));
                if (sizes !=null && !sizes.isEmpty()){
                    return sizes;
                }
                return getAndroidSupportedSizes(streamType, id);
            }
            else if(streamType == 2||streamType == 4||streamType == 5 || streamType == 6){
                List sizes = dev.getVideoSizes(String.valueOf(id));
                if (sizes !=null && !sizes.isEmpty()){
                    return sizes;
                }
                return getAndroidSupportedSizes(streamType, id);
            }
        }
        return null;
    }
}
