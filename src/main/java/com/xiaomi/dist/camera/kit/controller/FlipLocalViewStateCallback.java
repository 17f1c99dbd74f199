package com.xiaomi.dist.camera.kit.controller;

import androidx.annotation.NonNull;

import com.xiaomi.dist.camera.kit.ILocalCameraViewStateCallback;

class FlipLocalViewStateCallback extends ILocalCameraViewStateCallback.Stub {
    @Override
    public final void onOpen(@NonNull String deviceId, @NonNull String cameraId) {
        throw null;
    }

    @Override
    public final void onClose(@NonNull String deviceId, @NonNull String cameraId) {
        throw null;
    }

    @Override
    public final void onError(@NonNull String deviceId, @NonNull String cameraId, int errorType, String errorMsg) {
        throw null;
    }
}
