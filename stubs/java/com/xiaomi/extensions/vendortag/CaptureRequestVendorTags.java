// Stand-in for the vendor camera extensions library's capture-request vendor tags
// (com.xiaomi.extensions.vendortag.CaptureRequestVendorTags). The tag names are this stand-in's
// own; no camera here knows them, so VendorTagHelper skips writing them.
package com.xiaomi.extensions.vendortag;

import android.hardware.camera2.CaptureRequest;

public final class CaptureRequestVendorTags {
    public static final CaptureRequest.Key<Integer> SESSION_OPERATION =
            new CaptureRequest.Key<>("com.xiaomi.extensions.sessionOperation", Integer.class);
    public static final CaptureRequest.Key<Integer> PREVIEW_MIRROR =
            new CaptureRequest.Key<>("com.xiaomi.extensions.previewMirror", Integer.class);
    public static final CaptureRequest.Key<int[]> PREVIEW_FULL_SIZE =
            new CaptureRequest.Key<>("com.xiaomi.extensions.previewFullSize", int[].class);
    public static final CaptureRequest.Key<Integer> UHDR_ENABLED =
            new CaptureRequest.Key<>("com.xiaomi.extensions.uhdrEnabled", Integer.class);
    public static final CaptureRequest.Key<Integer> BEAUTY_SKIN_SMOOTH =
            new CaptureRequest.Key<>("com.xiaomi.extensions.beautySkinSmooth", Integer.class);
    public static final CaptureRequest.Key<Integer> BEAUTY_SLIM_FACE_RATIO =
            new CaptureRequest.Key<>("com.xiaomi.extensions.beautySlimFaceRatio", Integer.class);

    private CaptureRequestVendorTags() {
    }
}
