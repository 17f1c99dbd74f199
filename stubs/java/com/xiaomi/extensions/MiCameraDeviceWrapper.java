// Stand-in for the vendor camera extensions library (com.xiaomi.extensions.MiCameraDeviceWrapper):
// the device's camera algorithm and lens queries. No vendor camera stack is here: algorithms are
// off and supported nowhere, no camera id or lens type is known, and no sizes are offered.
package com.xiaomi.extensions;

import android.content.Context;
import android.util.Size;

import java.util.Collections;
import java.util.List;

public class MiCameraDeviceWrapper {
    public MiCameraDeviceWrapper(Context context) {
    }

    public boolean isAlgoEnable() {
        return false;
    }

    public boolean isAlgoSupported(int sessionOperation, String cameraId, int algoType) {
        return false;
    }

    public String getCameraIdByType(int cameraType) {
        return null;
    }

    public int getCameraLensType(String cameraId) {
        return -1;
    }

    public List<Size> getCaptureSize(int videoMode, String cameraId) {
        return Collections.emptyList();
    }

    public List<Size> getPreviewSize(int videoMode, String cameraId) {
        return Collections.emptyList();
    }
}
