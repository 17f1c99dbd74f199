// Stand-in for the vendor camera extensions library's characteristics vendor tags
// (com.xiaomi.extensions.vendortag.CameraCharacteristicsVendorTags). The tag names are this
// stand-in's own; no camera here carries them, so reading them gives null.
package com.xiaomi.extensions.vendortag;

import android.hardware.camera2.CameraCharacteristics;

public final class CameraCharacteristicsVendorTags {
    public static final CameraCharacteristics.Key<String> MIVI_VERSION =
            new CameraCharacteristics.Key<>("com.xiaomi.extensions.miviVersion", String.class);
    public static final CameraCharacteristics.Key<float[]> SAT_ZOOM_RATIO_RANGE =
            new CameraCharacteristics.Key<>("com.xiaomi.extensions.satZoomRatioRange", float[].class);

    private CameraCharacteristicsVendorTags() {
    }
}
