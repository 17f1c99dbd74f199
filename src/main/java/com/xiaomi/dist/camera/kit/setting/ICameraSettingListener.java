/*
 * Callbacks for a change of the global sharing switch and of one device's status.
 */
package com.xiaomi.dist.camera.kit.setting;

import androidx.annotation.NonNull;

public interface ICameraSettingListener {
    void onMainSwitchChanged(final boolean open);

    void onCameraStatusChanged(@NonNull final String deviceId, final int newStatus);
}
