// Stand-in for the vendor camera extensions library's VendorTagHelper
// (com.xiaomi.extensions.vendortag.VendorTagHelper): reads and writes vendor tags through the
// camera2 API, answering null or skipping the write when the camera does not know the tag.
package com.xiaomi.extensions.vendortag;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

public final class VendorTagHelper {
    private static final String TAG = "VendorTagHelper";

    private VendorTagHelper() {
    }

    public static <T> T getValueSafely(CameraCharacteristics characteristics, CameraCharacteristics.Key<T> key) {
        try {
            return characteristics.get(key);
        } catch (RuntimeException e) {
            Log.w(TAG, "getValueSafely: " + key.getName() + " not supported", e);
            return null;
        }
    }

    public static <T> void setValueSafely(CaptureRequest.Builder builder, CaptureRequest.Key<T> key, T value) {
        try {
            builder.set(key, value);
        } catch (RuntimeException e) {
            Log.w(TAG, "setValueSafely: " + key.getName() + " not supported", e);
        }
    }
}
