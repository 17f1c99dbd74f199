/*
 * Puts the camera usage state and a device list into the broadcast extras, and can stamp the
 * system UI action, permission and target package onto any builder.
 */
package com.xiaomi.dist.camera.kit.broadcast;

import android.content.Context;

import androidx.annotation.NonNull;

public class CameraUsageStateBroadcastBuilder extends CameraBroadcast.Builder {

    public CameraUsageStateBroadcastBuilder(Context context) {
        super(context);
    }

    /**
     * Stores the varargs array itself; no arguments give an empty array, while an explicit null
     * array stores null, which send later skips.
     */
    public final CameraUsageStateBroadcastBuilder setDeviceList(String... deviceList) {
        params.extras.put("HARDWARE_INFO_DEVICE_LIST", deviceList);
        return this;
    }

    public final CameraUsageStateBroadcastBuilder setUsageState(int usageState) {
        // Boxed so that the Integer branch in send writes it as an int extra.
        params.extras.put("CAMERA_USAGE_STATE", Integer.valueOf(usageState));
        return this;
    }

    @NonNull
    public final CameraBroadcast.Builder applyTo(@NonNull CameraBroadcast.Builder builder) {
        CameraBroadcast.Params targetParams = builder.params;
        targetParams.action = "com.mi.systemui.ACTION_CAMERA_STATE_UPDATE";
        targetParams.permission = "com.mi.systemui.permission.SEND_CAMERA_BROADCAST";
        targetParams.packageName = "com.android.systemui";
        return builder;
    }
}
