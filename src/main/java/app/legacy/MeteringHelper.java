package app.legacy;

import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;

import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.ArrayList;
import java.util.List;

/** Converts camera2 request controls to the legacy Camera.Parameters form. */
public final class MeteringHelper {
    private static final String TAG = "LegacyRequestMapper";
    /** The legacy coordinate space runs from -1000 to 1000 over the preview crop. */
    private static final int LEGACY_MIN = -1000;
    private static final int LEGACY_MAX = 1000;

    private MeteringHelper() {
    }

    /**
     * Maps the weighted regions into the legacy space of the preview crop, keeping at most
     * maxAreas. With no usable region, or no areas allowed, the whole frame with weight 1 is used.
     */
    public static List<Camera.Area> buildRegions(Rect activeArray, ZoomCropHelper.ZoomCropResult zoom,
                                                 MeteringRectangle[] regions, int maxAreas, String name) {
        List<Camera.Area> areas = new ArrayList<>();
        if (regions != null && maxAreas > 0) {
            Rect crop = zoom.previewCrop;
            for (MeteringRectangle region : regions) {
                if (areas.size() >= maxAreas) {
                    VcsLog.warn(TAG, "Too many " + name + " regions, ignoring the rest");
                    break;
                }
                if (region.getMeteringWeight() == MeteringRectangle.METERING_WEIGHT_DONT_CARE) {
                    continue;
                }
                Rect rect = new Rect(region.getRect());
                if (!rect.intersect(crop)) {
                    continue;
                }
                Rect legacy = new Rect(
                        toLegacy(rect.left - crop.left, crop.width()),
                        toLegacy(rect.top - crop.top, crop.height()),
                        toLegacy(rect.right - crop.left, crop.width()),
                        toLegacy(rect.bottom - crop.top, crop.height()));
                areas.add(new Camera.Area(legacy, region.getMeteringWeight()));
            }
        }
        if (areas.isEmpty()) {
            areas.add(new Camera.Area(new Rect(LEGACY_MIN, LEGACY_MIN, LEGACY_MAX, LEGACY_MAX), 1));
        }
        return areas;
    }

    /**
     * The request's value for key, or defaultValue when unset. When the legacy camera does not
     * support the control, any value other than allowedValue is dropped for allowedValue.
     */
    public static <T> Object resolveControl(CaptureRequest request, CaptureRequest.Key<T> key, T defaultValue,
                                            boolean supported, T allowedValue) {
        T value = request.get(key);
        if (value == null) {
            value = defaultValue;
        }
        if (!supported && !value.equals(allowedValue)) {
            VcsLog.warn(TAG, "Ignoring unsupported " + key.getName() + " = " + value);
            return allowedValue;
        }
        return value;
    }

    private static int toLegacy(int offset, int length) {
        int value = LEGACY_MIN + Math.round((float) offset * (LEGACY_MAX - LEGACY_MIN) / length);
        return Math.max(LEGACY_MIN, Math.min(LEGACY_MAX, value));
    }
}
