package app.legacy;

import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;

import java.util.List;

/** Reads the flattened legacy Camera.Parameters a client sends, and applies its zoom to a camera2 request. */
public final class ParameterCodec {

    private ParameterCodec() {
    }

    /** Null for a null or empty string. */
    public static Camera.Parameters parse(String flattened) {
        if (TextUtils.isEmpty(flattened)) {
            return null;
        }
        Camera.Parameters params = Camera.getEmptyParameters();
        params.unflatten(flattened);
        return params;
    }

    /**
     * The legacy zoom step decides the zoom: as CONTROL_ZOOM_RATIO clamped to zoomRange when the
     * camera has a zoom ratio range, otherwise as the matching crop of the active array. Without
     * legacy zoom, currentZoom is applied.
     */
    public static void apply(CaptureRequest.Builder builder, CameraCharacteristics characteristics,
                             Camera.Parameters params, Size previewSize, float currentZoom, Range zoomRange) {
        List<Integer> ratios = params.isZoomSupported() ? params.getZoomRatios() : null;
        if (ratios == null || ratios.isEmpty()) {
            builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, currentZoom);
            return;
        }
        int index = Math.max(0, Math.min(params.getZoom(), ratios.size() - 1));
        if (zoomRange != null) {
            Range<Float> range = (Range<Float>) zoomRange;
            builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, range.clamp(ratios.get(index) / 100.0f));
            return;
        }
        Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeArray == null) {
            return;
        }
        Rect arrayRect = new Rect(0, 0, activeArray.width(), activeArray.height());
        List<Rect> crops = ZoomCropHelper.cropRegions(params, arrayRect, new Size(arrayRect.width(), arrayRect.height()));
        builder.set(CaptureRequest.SCALER_CROP_REGION, crops.get(Math.min(index, crops.size() - 1)));
    }
}
